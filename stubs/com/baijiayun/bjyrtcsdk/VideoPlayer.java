/*
 * Plain stand-in for the video SDK's renderer view (a GL surface in the SDK, not served by any
 * registry). There is no GL here: a frame is shown as the view's background colour.
 */
package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.view.SurfaceView;

public class VideoPlayer extends SurfaceView {
    public VideoPlayer(Context context) {
        super(context);
    }

    /** Shares the player's GL context in the SDK; nothing to set up here. */
    public void init(Object eglBaseContext, Object rendererEvents) {
    }

    public void renderFrame(int color) {
        setBackgroundColor(color);
    }

    public void release() {
        setBackground(null);
    }
}
