package com.baijiayun.bjyrtcengine;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;

/**
 * What the engine tells its caller. Callbacks come on the main thread, except onScreenshotReady,
 * which comes on the screenshot thread. Override the ones needed.
 */
public abstract class BJYRtcEventObserver {
  /** The engine has started (after initEngine). */
  public void onEngineReady() {
  }

  public void onOccurError(BJYRtcErrors error) {
  }

  /** The preview started (value 0) or the camera switched (value: true for the front one). */
  public void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode code, Object value) {
  }

  public void onScreenshotReady(String uid, String filePath) {
  }

  /** The session of this mode connected to the media server. */
  public void onJoinedRoom(int appendMode) {
  }

  /** The local camera and microphone are on the media server. */
  public void onLocalStreamPublished(int appendMode) {
  }

  /** Another user is in the room; subscribe to receive them. */
  public void onRemoteUserJoined(String uid, int appendMode) {
  }

  /** A subscribed user's stream has arrived; play it on a canvas. */
  public void onRemoteStreamAvailable(String uid, int appendMode) {
  }
}
