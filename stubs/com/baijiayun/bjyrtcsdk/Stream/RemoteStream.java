/*
 * Plain stand-in for the video SDK's stream of a subscribed user (the SDK is not served by any
 * registry). It receives 15 frames a second while its video is on.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.bjyrtcsdk.VideoPlayer;

public class RemoteStream extends AbstractStream {
    private final String userId;

    public RemoteStream(String userId, boolean audio, boolean video) {
        super(0xFF1565C0);
        this.userId = userId;
        setAudioEnabled(audio);
        setVideoEnabled(video);
    }

    public String getUserId() {
        return userId;
    }

    public void updateVideoRenderer(VideoPlayer player) {
        renderer = player;
        show();
    }

    public int receivedFps() {
        return isVideoEnabled() ? 15 : 0;
    }
}
