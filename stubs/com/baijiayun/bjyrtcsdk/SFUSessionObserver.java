/*
 * Plain stand-in for the video SDK's session events (the SDK is not served by any registry).
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

public interface SFUSessionObserver {
    void onConnected(Enums.BJYSessionType type);

    void onPublished(Enums.BJYSessionType type);

    /** A user in the room, the local one included. */
    void onUserJoined(Enums.BJYSessionType type, String uid);

    void onRemoteStreamAdded(Enums.BJYSessionType type, String uid, RemoteStream stream);

    void onRemoteStreamRemoved(Enums.BJYSessionType type, String uid);
}
