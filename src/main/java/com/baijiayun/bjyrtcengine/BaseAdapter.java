/*
 * Declares every operation the engine offers its caller, each one abstract and left to a subclass,
 * together with the fields that subclasses share. The observer is where events go. The token and
 * the two user ids identify the local participant. The boolean flags start out as nothing
 * published, nothing attached and the front camera. The appendMode arguments use the same
 * session-mode number that the observer callbacks report, so a caller can pass a callback's value
 * straight back in.
 */
package com.baijiayun.bjyrtcengine;

import android.view.SurfaceView;

import com.baijiayun.bjyrtcsdk.Common.VideoLevelInfo;

import java.util.Map;

/**
 * The engine's contract: the calls BJYRtcAdapter implements over the SDK, and the state it keeps
 * for the caller (publish and attach flags, camera side, room user, video level and size).
 */
public abstract class BaseAdapter {
  protected BJYRtcEventObserver mRtcEventObserver;
  protected String mToken;
  protected String mLocalUserId;
  protected String mUserNumber;
  /**
   * All four flags start out as nothing published, no camera or microphone attached, and the front
   * camera selected.
   */
  protected boolean mSelfPublished = false;
  protected boolean isVideoAttached = false;
  protected boolean isAudioAttached = false;
  protected boolean bFrontCamera = true;
  /** Index of the video level in Enums.BJYResolutionGroup that sessions start with. */
  protected int mVideoLevel = 0;
  /** The size of the level last chosen by changeVideoResolutionByLevel. */
  protected VideoLevelInfo videoResolution = new VideoLevelInfo("", 0, 0, 0, 0, 0, 0, 0);

  public abstract boolean isPublished();

  public abstract boolean initEngine(Map<String, Object> engineInfo);

  public abstract String getSdkVersion();

  public abstract void dispose();

  public abstract boolean isH264VideoCodecSupported();

  public abstract String getMediaServers();

  public abstract boolean switchMediaServer(String mediaServer);

  public abstract int joinRoom(Map<String, Object> roomInfo);

  public abstract void publish(boolean publishAudio, boolean publishVideo);

  public abstract void unpublish();

  public abstract boolean getRemoteStreamStatus(String uid, int appendMode);

  public abstract void subscribe(String uid, boolean audio, boolean video, int appendMode);

  public abstract void unsubscribe(String uid, int appendMode);

  public abstract void playAV(String uid, String url, boolean audio, boolean video, SurfaceView view,
                              int type);

  public abstract void playAVClose(String uid, int type);

  /**
   * The canvas is where the remote user's video is drawn, and appendMode selects which session
   * that user belongs to.
   */
  public abstract void play(String uid, BJYRtcEngine.BJYVideoCanvas remoteVideoView, int appendMode);

  public abstract int muteLocalMic(boolean mute);

  public abstract int muteLocalCamera(boolean mute);

  public abstract int enableSpeakerphone(boolean enable);

  public abstract int switchCamera();

  public abstract void setRtcEngineObserver(BJYRtcEventObserver observer);

  public abstract void startPreview(BJYRtcEngine.BJYVideoCanvas localView);

  public abstract void stopPreview();

  public abstract BJYRtcEngine.BJYVideoCanvas createVideoCanvas();

  public abstract void muteRemoteAudio(String uid, boolean mute, int appendMode);

  public abstract void muteRemoteVideo(String uid, boolean mute, int appendMode);

  /**
   * Unlike muteRemoteVideo, this takes a canvas, which gives the video a view to render into again
   * when it is turned back on.
   */
  public abstract void unmuteRemoteVideo(String uid, BJYRtcEngine.BJYVideoCanvas remoteVideoView,
                                         int appendMode);

  public abstract void muteAllRemoteAudio(boolean mute);

  public abstract void muteAllRemoteVideo(boolean mute);

  public abstract int enableMultiStreamMode(boolean enableMultiStream);

  public abstract void changeVideoResolutionByLevel(int level);

  public abstract void saveScreenshot(String uid, int appendMode);

  public abstract boolean isVideoAttached();

  public abstract void enableLogReport(boolean enable);
}
