/*
 * Plain stand-in for the video SDK's camera and microphone stream (the SDK is not served by any
 * registry). The camera captures while it previews or is published and video is on.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import com.baijiayun.bjyrtcsdk.VideoPlayer;

public class LocalStream extends AbstractStream {
    private boolean publishingVideo;

    public LocalStream() {
        super(0xFF2E7D32);
    }

    /** Shows the camera on this view; null stops the preview. */
    public void setPreview(VideoPlayer player) {
        renderer = player;
        show();
    }

    public void setPublishingVideo(boolean publishingVideo) {
        this.publishingVideo = publishingVideo;
    }

    public boolean isVideoCapturing() {
        return isVideoEnabled() && (renderer != null || publishingVideo);
    }
}
