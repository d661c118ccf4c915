package com.baijiayun.bjyrtcengine;

import android.view.SurfaceView;
import android.view.ViewGroup;

import com.baijiayun.bjyrtcsdk.VideoPlayer;

/** The engine's public types. */
public class BJYRtcEngine {

  /**
   * A video view made by createVideoCanvas: the caller puts mCanvas into its layout; mSurfaceView
   * (a VideoPlayer inside it) shows the local preview or a remote user.
   */
  public static class BJYVideoCanvas {
    public SurfaceView mSurfaceView;
    public ViewGroup mCanvas;

    /** Releases the renderer and takes it out of the canvas. */
    public void dispose() {
      if (mSurfaceView instanceof VideoPlayer) {
        ((VideoPlayer) mSurfaceView).release();
      }
      if (mCanvas != null) {
        mCanvas.removeAllViews();
      }
    }
  }
}
