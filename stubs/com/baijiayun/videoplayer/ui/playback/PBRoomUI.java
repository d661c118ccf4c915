/*
 * Plain stand-in for the video SDK's playback room UI (not served by any registry): there is no
 * playback room here. enterPBRoom records and logs the room, token and session it was given.
 */
package com.baijiayun.videoplayer.ui.playback;

import android.content.Context;
import android.util.Log;

public class PBRoomUI {
    public static String lastRoomId;
    public static String lastToken;
    public static String lastSessionId;

    public interface OnEnterPBRoomFailedListener {
        void onEnterPBRoomFailed(String msg);
    }

    public static void enterPBRoom(Context context, String roomId, String roomToken, String sessionId,
                                   OnEnterPBRoomFailedListener listener) {
        lastRoomId = roomId;
        lastToken = roomToken;
        lastSessionId = sessionId;
        Log.i("PBRoomUI", "playback room stand-in: room " + roomId + ", token " + roomToken + ", session " + sessionId);
    }
}
