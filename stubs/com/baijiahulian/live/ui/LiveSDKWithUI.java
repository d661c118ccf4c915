/*
 * Plain stand-in for the live-class SDK's room UI (not served by any registry): there is no live
 * room here. enterRoom records and logs the room, sign and user it was given (lastRoomId,
 * lastSign, lastUser).
 */
package com.baijiahulian.live.ui;

import android.content.Context;
import android.util.Log;

import com.baijiayun.livecore.context.LPConstants;

public class LiveSDKWithUI {
    public static long lastRoomId;
    public static String lastSign;
    public static LiveRoomUserModel lastUser;

    public interface LiveSDKEnterRoomListener {
        void onError(String msg);
    }

    public static void enterRoom(Context context, long roomId, String sign, LiveRoomUserModel user,
                                 LiveSDKEnterRoomListener listener) {
        lastRoomId = roomId;
        lastSign = sign;
        lastUser = user;
        Log.i("LiveSDKWithUI", "live room stand-in: room " + roomId + ", sign " + sign + ", user "
                + user.userNumber + " " + user.userName + " " + user.userAvatar + " " + user.userType);
    }

    public static class LiveRoomUserModel {
        public final String userName;
        public final String userAvatar;
        public final String userNumber;
        public final LPConstants.LPUserType userType;

        public LiveRoomUserModel(String userName, String userAvatar, String userNumber, LPConstants.LPUserType userType) {
            this.userName = userName;
            this.userAvatar = userAvatar;
            this.userNumber = userNumber;
            this.userType = userType;
        }
    }
}
