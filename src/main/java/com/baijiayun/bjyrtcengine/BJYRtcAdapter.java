/*
 * Adapts the engine API onto a LivePlayer plus one SFUSession per token name, keeping remote
 * streams, video canvases and RTMP players in maps that later calls look up. initEngine creates
 * one event handler for each token name, the LivePlayer and a screenshot thread. joinRoom then
 * reads the room info map, builds session options and opens and connects a session for each token
 * it finds. Publishing, resolution changes and server switching go through the session stored
 * under "token". Subscribing picks the session by the name that appendMode maps to.
 * setRtcEngineObserver only reaches handlers that already exist, and dispose needs the thread, so
 * initEngine must run before both.
 */
package com.baijiayun.bjyrtcengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;
import com.baijiayun.bjyrtcengine.EventHandler.BJYRtcSDKEventHandler;
import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Common.PeerStatsReportParams;
import com.baijiayun.bjyrtcsdk.Common.VideoLevelInfo;
import com.baijiayun.bjyrtcsdk.Exceptions.SessionConnectException;
import com.baijiayun.bjyrtcsdk.LivePlayer;
import com.baijiayun.bjyrtcsdk.LivePlayerObserver;
import com.baijiayun.bjyrtcsdk.RTMP.tv.danmaku.ijk.media.bjyplayer.IMediaPlayer;
import com.baijiayun.bjyrtcsdk.RTMP.tv.danmaku.ijk.media.bjyplayer.IjkMediaPlayer;
import com.baijiayun.bjyrtcsdk.SFUSession;
import com.baijiayun.bjyrtcsdk.Stream.AbstractStream;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;
import com.baijiayun.bjyrtcsdk.VideoPlayer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BJYRtcAdapter extends BaseAdapter {
  private static final String TAG = "bjyrtc-BJYRtcAdapter";
  /**
   * Timeout passed to every SFUSession.connect call in joinRoom.
   */
  private static final int mConnTimeout = 3000;

  Context mContext = null;
  private LivePlayer mLivePlayer = null;
  /**
   * Sessions keyed by token name. The "token" entry is the one used for publishing, unpublishing
   * and resolution changes. While the map is not empty, joinRoom refuses to join.
   */
  private HashMap<String, SFUSession> mSFUSessionGroup = new HashMap<String, SFUSession>();
  /**
   * One handler per token name, created in initEngine and registered as observer on the session of
   * the same name.
   */
  private HashMap<String, BJYRtcSDKEventHandler> mEventHandlerGroup =
      new HashMap<String, BJYRtcSDKEventHandler>();
  /**
   * Remote streams keyed by getStreamKey, so one user can hold one stream per session type.
   */
  private HashMap<String, RemoteStream> mRemoteStream = new HashMap<String, RemoteStream>();
  /**
   * Holds every canvas made by createVideoCanvas so dispose can release them.
   */
  private List<BJYRtcEngine.BJYVideoCanvas> mCanvasList = new ArrayList<BJYRtcEngine.BJYVideoCanvas>();
  /**
   * RTMP players keyed by uid alone, so the type argument of playAV and playAVClose does not
   * select among them.
   */
  private ConcurrentHashMap<String, IMediaPlayer> mediaPlayerList = new ConcurrentHashMap<>();
  protected LivePlayer.CodecSupported mVideoCodec = LivePlayer.CodecSupported.VP8;
  private IMediaPlayer mMediaPlayer = null;

  public BJYRtcAdapter(Context context) {
    mContext = context;
  }

  /**
   * Joins uid and type with an underscore. For example, uid "42" and type 1 give "42_1".
   */
  public String getStreamKey(String uid, int type) {
    return uid + "_" + Integer.toString(type);
  }

  /**
   * Converts the enum to its integer first, so this overload yields the same key as the int
   * overload for the same type.
   */
  public String getStreamKey(String uid, Enums.BJYSessionType type) {
    return uid + "_" + Integer.toString(Enums.SessionTypeToInteger(type));
  }

  /**
   * Runs screenshot PNG encoding and file writes off the caller's thread. It is created in
   * initEngine.
   */
  Handler mScreenshotThreadHandler;
  private HandlerThread mScreenshotThread;
  /**
   * Holds the last chosen name. saveScreenshot copies it into a final local so a later call cannot
   * rename a pending write.
   */
  String mScreenshotFileName = "";

  private boolean mIsDisposing = false;

  public boolean isDisposing() {
    return mIsDisposing;
  }

  @Override
  public boolean isPublished() {
    // Once the main session exists, its own state decides. Before joining, the locally kept flag
    // answers.
    SFUSession session = mSFUSessionGroup.get("token");
    if (null != session) {
      return session.isPublished();
    }
    return mSelfPublished;
  }
  /**
   * 更新RemoteStream
   *
   * @param remoteUserId   用户ID
   * @param abstractstream 视频流，为 null 时移除
   * @param sessionType    流类型
   */
  public void updateBJYRemoteStream(String remoteUserId, RemoteStream abstractstream,
                                    Enums.BJYSessionType sessionType) {
    // A null stream removes the entry instead of storing null.
    String streamKey = getStreamKey(remoteUserId, sessionType);
    if (abstractstream == null) {
      mRemoteStream.remove(streamKey);
    } else {
      mRemoteStream.put(streamKey, abstractstream);
    }
  }
  /**
   * 寻找RemoteStream {@link #updateBJYRemoteStream}
   *
   * @param bjyUID      用户ID
   * @param sessionType 流类型
   * @return {@link RemoteStream}
   */
  public RemoteStream findBJYRemoteStream(String bjyUID, int sessionType) {
    // Returns null only when both the uid and the map are empty. Otherwise it does a map lookup,
    // which itself yields null for an unknown key.
    if (!bjyUID.isEmpty() || !mRemoteStream.isEmpty()) {
      return mRemoteStream.get(getStreamKey(bjyUID, sessionType));
    }
    return null;
  }

  /**
   * 返回对应句柄
   *
   * @param name token 名称
   * @return BJYEventHandler 事件回调句柄
   */
  private BJYRtcSDKEventHandler getEventHandler(String name) {
    return mEventHandlerGroup.get(name);
  }

  /**
   * Cached JSON text of the server list, refreshed by getMediaServers and parsed by
   * getMediaServerArea.
   */
  private String mMediaServers = "";
  // The area and media server chosen by switchMediaServer, used by every later joinRoom.
  private SFUSession.SFUSessionOptions mMediaServerOptions;

  @Override
  public boolean initEngine(Map<String, Object> engineInfo) {
    // Handlers must exist before joinRoom fetches them by name and before setRtcEngineObserver
    // hands them the observer.
    for (String tokenName : Enums.BJYTokenNameGroup) {

      mEventHandlerGroup.put(tokenName, new BJYRtcSDKEventHandler(this));
    }

    mLivePlayer = new LivePlayer(mContext);
    mLivePlayer.addObserver(mLivePlayerObserver);

    // A dedicated looper thread, so bitmap encoding and disk writes do not run on the capture
    // callback's thread.
    mScreenshotThread = new HandlerThread("VideoScreenshotThread");
    mScreenshotThread.start();
    mScreenshotThreadHandler = new Handler(mScreenshotThread.getLooper());

    // set whether to turn on the video hardware acceleration
    Object hwAcceleration = engineInfo.get("hw_acceleration");
    if (hwAcceleration != null) {
      // The cast throws if the value is not a Boolean. No catch is in place.
      boolean enable = (boolean) hwAcceleration;
      mLivePlayer.setEnableHWAcceleration(enable);
    }

    // init runs after the hardware-acceleration setting has been applied. Readiness is reported
    // later through the observer's ready callback.
    mLivePlayer.init();
    return true;
  }

  @Override
  public String getSdkVersion() {
    return LivePlayer.getVersion();
  }



  private LivePlayerObserver mLivePlayerObserver = new LivePlayerObserver() {

    @Override
    public void ready() {
      Log.i(TAG, "##### Liveplayer is ready");
      if (mRtcEventObserver != null) {
        mRtcEventObserver.onEngineReady();
      }
    }

    @Override
    public void dispose() {
      Log.v(TAG, "--== receive LivePlayer dispose notify, close all sessions.");
      // Disposes all sessions and releases all RTMP players.
      closeSessions();
    }

    @Override
    public void error(Errors err) {
      if (mRtcEventObserver != null) {
        // DYNAMIC_ERROR is a single enum constant, so each error overwrites the code and
        // descriptions it carries before it is reported.
        BJYRtcErrors errors = BJYRtcErrors.DYNAMIC_ERROR;
        errors.setErrCode(err.num);
        errors.setErrDescription(err.message);
        errors.setServerErrCode(err.remoteNum);
        mRtcEventObserver.onOccurError(errors);
      }
    }

    @Override
    public void cameraSwitchDone(boolean front) {
      // The flag is updated before the observer reads it in the notification below.
      bFrontCamera = front;
      if (mRtcEventObserver != null) {
        mRtcEventObserver.onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode.BJY_PREVIEW_AFTER_SWITCH,
            bFrontCamera);
      }
    }

    @Override
    public void played() {
      if (mRtcEventObserver != null) {
        mRtcEventObserver.onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode.BJY_PREVIEW_ACCEPTED, 0);
      }
    }

    @Override
    public void phoneCallStateChanged(boolean phoneCalling) {
      if (phoneCalling) {
        // the audio is turned off while a phone call is going on,
        // and its previous state is restored when the call is done.
        if (mLivePlayer != null && mLivePlayer.getLocalStream() != null) {
          mLivePlayer.getLocalStream().updateAudioEnabledState();
          mLivePlayer.setAudioEnabled(false);
        }
        // Remote streams get the same save-then-mute treatment as the local stream, one entry at a
        // time.
        for (String uid : mRemoteStream.keySet()) {
          if (mRemoteStream.get(uid) != null) {
            mRemoteStream.get(uid).updateAudioEnabledState();
            mRemoteStream.get(uid).setAudioEnabled(false);
          }
        }
      } else { //  the phone call done.
        if (mLivePlayer != null && mLivePlayer.getLocalStream() != null) {
          // restore the audio state after the phone call.
          mLivePlayer.getLocalStream().revertAudioEnableState();
        }
        for (String uid : mRemoteStream.keySet()) {
          if (mRemoteStream.get(uid) != null) {
            // restore the audio state after the phone call.
            mRemoteStream.get(uid).revertAudioEnableState();
          }
        }
      }
    }
  };

  @Override
  public void dispose() {
    // Set first, so isDisposing reports true during the rest of teardown.
    mIsDisposing = true;

    // Pending screenshot writes are dropped before the thread is asked to quit.
    if (null != mScreenshotThreadHandler)
      mScreenshotThreadHandler.removeCallbacksAndMessages(null);

    // initEngine must have run, since the thread is only created there. join blocks until a write
    // in progress finishes.
    mScreenshotThread.quit();
    try {
      // Wait for all written disk operations to finish.
      mScreenshotThread.join();
    } catch (InterruptedException e) {
      // Restores the interrupt flag that join cleared, then teardown continues without waiting.
      Thread.currentThread().interrupt();
      Log.e(TAG, "Interrupted while waiting for the write to disk(video screenshot) to complete.");
    }

    Log.v(TAG, "---=== release all video renderer(local & remote)");
    // Releases the renderers of every canvas ever created, local and remote alike.
    for (BJYRtcEngine.BJYVideoCanvas canvas : mCanvasList) {
      if (null != canvas) {
        canvas.dispose();
      }
    }
    mCanvasList.clear();

    // Publish and attach flags are reset before the player goes away, so later queries read as
    // unpublished.
    mSelfPublished = false;
    isVideoAttached = false;
    isAudioAttached = false;
    if (null != mLivePlayer) {
      mLivePlayer.dispose();
      mLivePlayer = null;
    }
    Log.v(TAG, "---=== BJYRtcEngine dispose done");
  }

  @Override
  public boolean isH264VideoCodecSupported() {
    // Reports false before initEngine even when the device could encode H264 in hardware.
    if (null == mLivePlayer) {
      return false;
    }

    return LivePlayer.isH264HwEncodeSupported();
  }

  private LivePlayer.CodecSupported getVideoCodec(String strCodec) {
    // VP8 is the fallback for empty and unrecognised names. joinRoom passes String.valueOf, so a
    // missing key arrives as "null" and also ends as VP8.
    LivePlayer.CodecSupported codecSupported = LivePlayer.CodecSupported.VP8;
    if (strCodec != null && !strCodec.isEmpty()) {
      if (strCodec.equalsIgnoreCase(LivePlayer.CodecSupported.H264.toString())) {
        codecSupported = LivePlayer.CodecSupported.H264;
      } else if (strCodec.equalsIgnoreCase(LivePlayer.CodecSupported.VP8.toString())) {
        codecSupported = LivePlayer.CodecSupported.VP8;
      } else if (strCodec.equalsIgnoreCase(LivePlayer.CodecSupported.VP9.toString())) {
        codecSupported = LivePlayer.CodecSupported.VP9;
      }
    } else {
      Log.w(TAG, "Not set video codec, use VP8 by default");
    }

    return codecSupported;
  }

  @Override
  public String getMediaServers() {
    // Needs the "token" session from joinRoom. The result also refreshes the cache that
    // switchMediaServer relies on for finding the area.
    mMediaServers = mSFUSessionGroup.get("token").getmMediaServersAddress();
    return mMediaServers;
  }

  private String getMediaServerArea(String server) {
    String area = null;
    try {
      // A missing value shows up as the text "null", which is treated like empty.
      if (mMediaServers.isEmpty() || mMediaServers.equals("null")) {
        return null;
      }
      if (server.isEmpty() || server.equals("null")) {
        return null;
      }

      // Expects an object mapping each area name to an array of servers. The first area whose
      // array text contains the server wins, and any parse error yields null.
      JSONObject jmediaServers = new JSONObject(mMediaServers);
      for (Iterator iterator = jmediaServers.keys(); iterator.hasNext(); ) {
        String key = (String) iterator.next();
        if (jmediaServers.has(key)) {
          String strJsonArray = jmediaServers.getJSONArray(key).toString();
          // The array text begins with "[", so any match of a server string lies past index 0.
          if (strJsonArray.indexOf(server) > 0) {
            area = key;
            break;
          }
        }
      }
    } catch (Exception excp) {
      excp.printStackTrace();
    }

    return area;
  }

  /**
   * 请求切换至制定媒体服务器
   *
   * @param mediaServer 媒体服务器地址
   * @return 总是返回 true
   */
  @Override
  public boolean switchMediaServer(String mediaServer) {
    // Stops publishing before the delayed rejoin.
    unpublish();

    String mediaServerArea = getMediaServerArea(mediaServer);
    SFUSession.SFUSessionOptions options = new SFUSession.SFUSessionOptions();
    options.setArea(mediaServerArea);
    options.setMediaServer(mediaServer);
    // Kept in a field, so this join and every later one uses this area and server.
    mMediaServerOptions = options;

    // Rejoining is delayed by 500 on the main looper after the unpublish above. It reuses the
    // stored room info and the options above.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // leaveRoom empties the session map. Without it, joinRoom would refuse because sessions
        // still exist.
        leaveRoom();
        joinRoom(mRoomInfo);
      }
    }, 500);

    return true;
  }

  @Override
  public int joinRoom(Map<String, Object> roomInfo) {
    // Stored before any check, so switchMediaServer can rejoin later with the same info even if
    // this call fails.
    if (roomInfo != null) {
      mRoomInfo = roomInfo;
    }

    // Only one room at a time. A caller must leave before joining again.
    if (!mSFUSessionGroup.isEmpty()) {
      Log.w(TAG, "Not empty sfu session group, cannot join another room!");
      return -1;
    }

    if (null == mLivePlayer) {
      Log.w(TAG, "LivePlayer is null!");
      return -1;
    }

    if (roomInfo == null) {
      Log.w(TAG, "Room info is null, cannot join room!");
      return -1;
    }

    // The log server list starts empty on each join and is what the peer stats report receives
    // below.
    mLogServerList.clear();

    // String.valueOf turns a missing key into the text "null", which the checks below test for.
    mToken = String.valueOf(roomInfo.get("token"));
    mRoomId = String.valueOf(roomInfo.get("roomid"));
    mUsername = String.valueOf(roomInfo.get("username"));

    // webrtc_info holds the per-session tokens and, optionally, webrtc_ext with resolution levels.
    Map tokens = (Map) roomInfo.get("webrtc_info");
    if (tokens != null) {
      Map webrtcExt = (Map) tokens.get("webrtc_ext");
      if (webrtcExt != null) {
        parseWebrtcExt(webrtcExt);
      }
    } else {
      // Without webrtc_info, a map holding only "token" is built, so only the main session can be
      // created.
      tokens = new HashMap();
      tokens.put("token", mToken);
    }

    // the bjy_token is higher priority than the webrtc_info.token.
    if (mToken.isEmpty() || mToken.equals("null")) {
      if (tokens != null) {
        mToken = String.valueOf(tokens.get("token"));
      }
    }

    mLocalUserId = String.valueOf(roomInfo.get("uid"));

    // mToken and mLocalUserId cannot be null here because of String.valueOf. A missing uid or
    // token shows up as "null".
    if (mToken == null || mToken.isEmpty() || mToken.equals("null") || mLocalUserId == null
            || mLocalUserId.isEmpty() || mLocalUserId.equals("null")) {
      // The observer must already be set, since it is called here without a null check.
      mRtcEventObserver.onOccurError(BJYRtcErrors.NOT_FOUND_TOKEN);
      return -1;
    }
    Log.i(TAG, "Local user id:" + mLocalUserId);
    mVideoCodec = getVideoCodec(String.valueOf(roomInfo.get("video_codec")));
    mLivePlayer.setVideoCodec(mVideoCodec);

    // A single options object is shared by every session of this join. The stored switch options
    // are reused and updated in place.
    SFUSession.SFUSessionOptions options = mMediaServerOptions != null ? mMediaServerOptions : new SFUSession.SFUSessionOptions();
    options.setVideoLevel(mVideoLevel);
    mUserNumber = String.valueOf(roomInfo.get("usernumber"));
    options.setUserNumber(mUserNumber);

    // The top-level signaling address takes precedence, and the webrtc_info address is the
    // fallback.
    String webrtc_signal_uri = String.valueOf(roomInfo.get("bjy_signal_server"));
    if (webrtc_signal_uri.isEmpty() || webrtc_signal_uri.equals("null")) {
      if (tokens != null) {
        webrtc_signal_uri = String.valueOf(tokens.get("webrtc_signal_uri"));
      }
    }

    options.setSignalingURL(webrtc_signal_uri);

    String token;
    // One session per token name present in the map. String.valueOf never returns null, so only an
    // empty token is skipped.
    for (String tokenName : Enums.BJYTokenNameGroup) {
      if (tokens != null && tokens.get(tokenName) != null) {
        token = String.valueOf(tokens.get(tokenName));
        if (token == null || token.isEmpty()) continue;

        Log.v(TAG, "Found token: " + tokenName);

        // The matching handler learns the local uid before it is registered as the session's
        // observer.
        getEventHandler(tokenName).setLocalUserId(mLocalUserId);

        SFUSession sfuSession = new SFUSession(token, mLocalUserId, options, mLivePlayer);
        sfuSession.setSessionType(Enums.StringToSessionType(tokenName));
        sfuSession.addObserver(getEventHandler(tokenName));
        mSFUSessionGroup.put(tokenName, sfuSession);

        // A failed connect is only printed, and the session stays in the map, so it still counts
        // as joined.
        try {
          sfuSession.connect(mConnTimeout);
        } catch (SessionConnectException e) {
          e.printStackTrace();
        }
      }
    }

    // Reporting defaults to on. Boolean.valueOf gives true only for "true", ignoring case, so any
    // other text turns it off.
    boolean enableLogReport = true;
    if (roomInfo.get("enable_log_report") != null) {
      enableLogReport = Boolean.valueOf(String.valueOf(roomInfo.get("enable_log_report")));
      enableLogReport(enableLogReport);
    }
    else
    {
      enableLogReport(true);
    }

    // The stats report starts only when reporting is on, using the room fields read above.
    if (enableLogReport) {
      PeerStatsReportParams peerStatsparam = new PeerStatsReportParams(mLogServerList,
              mRoomId, mLocalUserId, mToken, mUsername, getSdkVersion());
      mLivePlayer.startPeerLogReport(peerStatsparam);
    }
    return 0;
  }

  /**
   * For each name in BJYResolutionGroup present under "resolution", parses that level and passes
   * it to the player. A zero value keeps the earlier field, so with a width of 320 in one level
   * and 0 in the next, the next level is sent with 320. One VideoLevelInfo instance is reused and
   * passed on every call. A missing key makes getInt throw, which ends all remaining levels.
   */
  private void parseWebrtcExt(Map<String, Object> webrtcExt) {
    try {
      VideoLevelInfo info = new VideoLevelInfo("", 0, 0, 0, 0, 0, 0, 0);
      Map resolution = new HashMap();
      JSONObject obj = new JSONObject(webrtcExt);
      if (obj.has("resolution")) {
        JSONObject resolutionJsonObject = new JSONObject(obj.get("resolution").toString());
        for (Iterator it = resolutionJsonObject.keys(); it.hasNext(); ) {
          String key = (String) it.next();
          resolution.put(key, resolutionJsonObject.getString(key));
        }
        String name;

        for (String strResolution : Enums.BJYResolutionGroup) {
          if (resolution.get(strResolution) != null) {

            String resolutionLevel = String.valueOf(resolution.get(strResolution));
            JSONObject levelJsonObject = new JSONObject(resolutionLevel);
            name = String.valueOf(levelJsonObject.get("name"));
            if (!name.isEmpty()) {
              // An empty name leaves the name from the previous level in place.
              info.name = name;
            }
            int width = levelJsonObject.getInt("width");
            if (width != 0) {
              info.width = width;
            }
            int height = levelJsonObject.getInt("height");
            if (height != 0) {
              info.height = height;
            }
            int max_framerate = levelJsonObject.getInt("max_framerate");
            if (max_framerate != 0) {
              info.maxFramerate = max_framerate;
            }
            // min_bitrate
            int min_bitrate = levelJsonObject.getInt("min_bitrate");
            if (min_bitrate != 0) {
              info.minBitrate = min_bitrate;
            }
            int max_bitrate = levelJsonObject.getInt("max_bitrate");
            if (max_bitrate != 0) {
              info.maxBitrate = max_bitrate;
            }

            int max_audio_bitrate = levelJsonObject.getInt("audio_max_bitrate");
            if (max_audio_bitrate != 0) {
              info.maxAudioBitrate = max_audio_bitrate;
            }
            mLivePlayer.updateVideoLevelInfos(info);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void leaveRoom() {
    // Unpublishes only when the main session is publishing, then closes every session regardless.
    SFUSession session = mSFUSessionGroup.get("token");
    if (null != session && session.isPublished()) {
      unpublish();
      mSelfPublished = false;
    }
    closeSessions();
  }

  private void closeSessions() {
    // Walks the known token names, not the map itself, then clears the map so joinRoom can run
    // again.
    for (String tokenName : Enums.BJYTokenNameGroup) {
      SFUSession session = mSFUSessionGroup.get(tokenName);
      if (session != null) {
        Log.v(TAG, "---=== dispose SFUSession [" + tokenName + "]");
        session.dispose();
      }
    }

    mSFUSessionGroup.clear();

    // RTMP players are released with the sessions and the map is emptied, so playAVClose later
    // finds nothing to release twice.
    if (mediaPlayerList.size() > 0) {
      for (IMediaPlayer mediaPlayer : mediaPlayerList.values()) {
        if (null != mediaPlayer) {
          mediaPlayer.release();
        }
      }
      mediaPlayerList.clear();
    }
  }

  @Override
  public void publish(boolean publishAudio, boolean publishVideo) {
    // Publishing always uses the main "token" session. Calling before joinRoom reports
    // NULL_OBJECTS.
    SFUSession session = mSFUSessionGroup.get("token");
    if (null == session) {
      mRtcEventObserver.onOccurError(BJYRtcErrors.NULL_OBJECTS);
      return;
    }
    if (mLivePlayer != null) {
      mLivePlayer.publish(publishAudio, publishVideo, mLocalUserId, session);
    }

    // Set even when the player is null, so isPublished falls back to true before a session
    // decides.
    mSelfPublished = true;

    // Camera and mic mute follow the publish flags, which also set the attached flags.
    muteLocalCamera(!publishVideo);
    muteLocalMic(!publishAudio);

    isVideoAttached = publishVideo;
    isAudioAttached = publishAudio;

  }

  @Override
  public void unpublish() {
    // Returns quietly when nothing is published, so repeated calls are harmless and leaveRoom can
    // call it freely.
    if (!isPublished()) {
      Log.w(TAG, "### Not publish yet, discard unpublish.");
      return;
    }

    SFUSession session = mSFUSessionGroup.get("token");
    if (null == session) {
      mRtcEventObserver.onOccurError(BJYRtcErrors.NULL_OBJECTS);
      return;
    }
    // The attached flags are cleared after the session unpublishes.
    session.unpublish();
    isVideoAttached = false;
    isAudioAttached = false;
  }

  @Override
  public boolean getRemoteStreamStatus(String uid, int appendMode) {
    // True exactly while updateBJYRemoteStream has stored a stream under this uid and type.
    return mRemoteStream.containsKey(getStreamKey(uid, appendMode));
  }

  @Override
  public void subscribe(String uid, boolean audio, boolean video, int appendMode) {
    // appendMode is mapped to a token name to pick the session. A type with no session reports
    // NULL_OBJECTS.
    SFUSession session = mSFUSessionGroup.get(Enums.SessionIntegerTypeToString(appendMode));
    if (null == session) {
      mRtcEventObserver.onOccurError(BJYRtcErrors.NULL_OBJECTS);
      return;
    }
    session.subscribe(uid, audio, video);
  }

  @Override
  public void unsubscribe(String uid, int appendMode) {
    SFUSession session = mSFUSessionGroup.get(Enums.SessionIntegerTypeToString(appendMode));
    if (null == session) {
      mRtcEventObserver.onOccurError(BJYRtcErrors.NULL_OBJECTS);
      return;
    }

    session.unsubscribe(uid);
  }



  @Override
  public void playAV(final String uid, String url, final boolean audio, final boolean video,
                     SurfaceView view, final int type) {
    try {
      // With neither audio nor video requested, no player is created.
      if (!audio && !video) {
        Log.w(TAG, "Maybe the function should not be called.");
        return;
      }

      // An empty URL is replaced by a fixed default address.
      if (url.equals("")) {
        url = "rtmp://stream.example/live/default-stream";
      }

      // 实例化
      mMediaPlayer = new IjkMediaPlayer();
      // the callbacks below act on this player, not on a later one
      final IMediaPlayer mediaPlayer = mMediaPlayer;
      // Stores the new player under the uid. Any player it replaces is released.
      if (null != mMediaPlayer) {
        // Players are keyed by uid, so a second playAV for the same uid replaces the map entry
        // and releases the earlier player.
        IMediaPlayer earlier = mediaPlayerList.put(uid, mMediaPlayer);
        if (null != earlier) {
          earlier.release();
        }
      }
      // 设置地址
      mMediaPlayer.setDataSource(mContext, Uri.parse(url));
      // 异步准备
      mMediaPlayer.prepareAsync();
      // 设置播放视图
      view.setZOrderOnTop(true);
      // The holder is captured for the surface callback below, which attaches the display.
      final SurfaceHolder surfaceHolder = view.getHolder();
      // start runs only once asynchronous preparation completes. Zero volume gives a silent player
      // when audio was not requested.
      mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer arg0) {
          // 播放
          mediaPlayer.start();
          // 根据需求 设为静音
          if (!audio)
            mediaPlayer.setVolume(0, 0);
        }
      });

      // When video is false, no display is set, so the player only plays sound.
      surfaceHolder.addCallback(new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
          if (!video)
            return;
          mediaPlayer.setDisplay(surfaceHolder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
      });

    } catch (Exception excp) {
      excp.printStackTrace();
    }
  }

  @Override
  public void playAVClose(String uid, int type) {
    // Calls with an empty uid are ignored.
    if (mediaPlayerList == null)
      return;
    if (mediaPlayerList.size() < 0 || uid.equals(""))
      return;

    // Removing first means a concurrent closeSessions cannot also release this player.
    IMediaPlayer mediaplayer = mediaPlayerList.remove(uid);
    if (null != mediaplayer) {
      Log.d(TAG, "close rtmp stream user id:" + uid);
      try {
        // The player is stopped while it is playing and released in every case; its entry leaves
        // the map, so closeSessions does not release it again.
        if (mediaplayer.isPlaying()) {
          mediaplayer.stop();
        }
        mediaplayer.release();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  @Override
  public void play(String uid, BJYRtcEngine.BJYVideoCanvas remoteVideoView, int appendMode) {
    // Only canvases whose view is a VideoPlayer, as made by createVideoCanvas, can render. Other
    // views report INVALID_PARAMS.
    if (!(remoteVideoView.mSurfaceView instanceof VideoPlayer)) {
      mRtcEventObserver.onOccurError(BJYRtcErrors.INVALID_PARAMS);
      return;
    }
    VideoPlayer videoPlayer = (VideoPlayer) remoteVideoView.mSurfaceView;

    // The stream must already have been stored by updateBJYRemoteStream under this uid and type.
    String remoteStreamKey = getStreamKey(uid, appendMode);
    RemoteStream remoteStream = mRemoteStream.get(remoteStreamKey);
    if (null == remoteStream) {
      Log.e(TAG, "Not found this remote stream[" + remoteStreamKey + "], cannot play it.");
      mRtcEventObserver.onOccurError(BJYRtcErrors.NULL_OBJECTS);
      return;
    }

    Log.v(TAG, "play remote stream: " + remoteStreamKey);
    remoteStream.updateVideoRenderer(videoPlayer);
  }

  @Override
  public int muteLocalMic(boolean mute) {
    if (mLivePlayer == null) {
      return -1;
    }
    // Returns -1 without the player, and then the attached flag is left as it was.
    mLivePlayer.setMicrophoneMute(mute);
    isAudioAttached = !mute;
    return 0;
  }

  @Override
  public int muteLocalCamera(boolean mute) {
    if (mLivePlayer != null) {
      // The video flag is updated even without a player, unlike muteLocalMic.
      mLivePlayer.muteLocalCamera(mute);
    }
    isVideoAttached = !mute;
    return 0;
  }



  @Override
  public int enableSpeakerphone(boolean enable) {
    if (mLivePlayer == null) {
      return -1;
    }
    Log.v(TAG,
        "enableSpeakerphone:" + enable + ", current selected audio device:"
            + mLivePlayer.getSelectedAudioDevice());
    // true selects the speakerphone and false the earpiece. No other device is chosen here.
    AppRTCAudioManager.AudioDevice target =
        enable ? AppRTCAudioManager.AudioDevice.SPEAKER_PHONE : AppRTCAudioManager.AudioDevice.EARPIECE;
    mLivePlayer.setAudioDevice(target);
    return 0;
  }

  @Override
  public int switchCamera() {
    if (mLivePlayer != null) {
      return mLivePlayer.switchCamera();
    }
    return -1;
  }

  @Override
  public void setRtcEngineObserver(BJYRtcEventObserver observer) {
    mRtcEventObserver = observer;
    // Only handlers that already exist are updated, so this call must follow initEngine.
    for (Map.Entry<String, BJYRtcSDKEventHandler> entry : mEventHandlerGroup.entrySet()) {
      entry.getValue().setRtcEngineObserver(observer);
    }
  }

  @Override
  public void startPreview(BJYRtcEngine.BJYVideoCanvas localView) {
    // A non-VideoPlayer view reports INVALID_PARAMS and preview does not start.
    if (!(localView.mSurfaceView instanceof VideoPlayer)) {
      mRtcEventObserver.onOccurError(BJYRtcErrors.INVALID_PARAMS);
      return;
    }
    VideoPlayer view = (VideoPlayer) localView.mSurfaceView;
    if (mLivePlayer != null) {
      mLivePlayer.startPreview(view);
    }
  }

  @Override
  public void stopPreview() {
    if (mLivePlayer != null) {
      mLivePlayer.stopPreview();
    }
  }

  @Nullable
  @Override
  public BJYRtcEngine.BJYVideoCanvas createVideoCanvas() {
    // Without a player there is no EGL context to render with, so no canvas is made.
    if (mLivePlayer == null) {
      return null;
    }
    // Wraps a VideoPlayer, set up on the player's shared EGL context, in a centered layout that
    // fills its parent.
    BJYRtcEngine.BJYVideoCanvas canvas = new BJYRtcEngine.BJYVideoCanvas();
    canvas.mSurfaceView = new VideoPlayer(mContext);
    ((VideoPlayer) canvas.mSurfaceView).init(mLivePlayer.getEglBaseCtx(), null);
    canvas.mCanvas = new LinearLayout(mContext);
    canvas.mCanvas.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT));
    ((LinearLayout) canvas.mCanvas).setGravity(Gravity.CENTER);
    ((LinearLayout) canvas.mCanvas).addView(canvas.mSurfaceView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    // Kept so dispose can release its renderer.
    mCanvasList.add(canvas);
    return canvas;
  }

  @Override
  public void muteRemoteAudio(String uid, boolean mute, int appendMode) {
    RemoteStream remoteStream = findBJYRemoteStream(uid, appendMode);
    if (remoteStream != null) {
      // when mute is false, it will enable the audio data from the remote
      // stream
      remoteStream.setAudioEnabled(!mute);
    }
  }

  @Override
  public void muteRemoteVideo(String uid, boolean mute, int appendMode) {
    RemoteStream remoteStream = findBJYRemoteStream(uid, appendMode);
    if (remoteStream != null) {
      // when mute is false, it will enable the video data from the remote
      // stream
      remoteStream.setVideoEnabled(!mute);
    }
  }

  @Override
  @Deprecated
  public void unmuteRemoteVideo(String uid, BJYRtcEngine.BJYVideoCanvas remoteVideoView, int appendMode) {
    // Attaches the given renderer when possible, then re-enables the remote video.
    RemoteStream remoteStream = findBJYRemoteStream(uid, appendMode);
    if (remoteStream != null) {
      if (remoteVideoView.mSurfaceView instanceof VideoPlayer) {
        remoteStream.updateVideoRenderer((VideoPlayer) remoteVideoView.mSurfaceView);
      }
      remoteStream.setVideoEnabled(true);
    }
  }

  @Override
  public void muteAllRemoteAudio(boolean mute) {
    if (null != mLivePlayer) {
      // The player-wide mute is applied even when no remote stream is stored yet.
      mLivePlayer.setAudioMuteRemoteStreamAudio(mute);
    }

    if (mRemoteStream.isEmpty()) {
      return;
    }
    for (String uid : mRemoteStream.keySet()) {
      // Each stream's audio is enabled as the inverse of mute.
      mRemoteStream.get(uid).setAudioEnabled(!mute);
    }
  }

  @Override
  public void muteAllRemoteVideo(boolean mute) {
    if (mRemoteStream.isEmpty()) {
      return;
    }
    for (String uid : mRemoteStream.keySet()) {
      // when mute is true, it will disable the video data from all remote
      // streams
      mRemoteStream.get(uid).setVideoEnabled(!mute);
    }
  }

  @Override
  public int enableMultiStreamMode(boolean enableMultiStream) {
    if (mLivePlayer != null) {
      // Simulcast is switched on the player. Without one, -1 is returned.
      mLivePlayer.setSimulcastEnabled(enableMultiStream);
      return 0;
    }
    return -1;
  }



  @Override
  public void changeVideoResolutionByLevel(int level) {
    // The main session may be null before joining and is passed on anyway.
    SFUSession session = mSFUSessionGroup.get("token");
    if (mLivePlayer != null) {
      mLivePlayer.changeVideoResolutionByLevel(level, session);
      VideoLevelInfo videoInfo = mLivePlayer.getVideoLevelInfo(level);
      // The stored resolution follows the chosen level only when the player knows that level.
      if (videoInfo != null) {
        videoResolution.width = videoInfo.width;
        videoResolution.height = videoInfo.height;
      }


    }
  }

  /**
   * save screenshot for local and remote video
   */
  @Override
  public void saveScreenshot(final String uid, int appendMode) {
    AbstractStream abstractStream = null;
    // A null, empty or "0" uid selects the local stream. For example, uid "42" with type 1 writes
    // "bjy_video_screenshot_42_1.png" instead.
    if (null == uid || uid.isEmpty() || uid.compareTo("0") == 0) {
      if (mLivePlayer != null) {
        abstractStream = mLivePlayer.getLocalStream();
        mScreenshotFileName = "bjy_local_video_screenshot.png";
      }
    } else {
      String streamKey = getStreamKey(uid, appendMode);
      abstractStream = mRemoteStream.get(streamKey);
      mScreenshotFileName = "bjy_video_screenshot_" + streamKey + ".png";
    }

    final String screenshotFileName = mScreenshotFileName;
    // An unknown stream produces no screenshot and no callback.
    if (null != abstractStream) {
      abstractStream.saveScreenshot(new AbstractStream.CaptureCallback() {
        @Override
        public void onCapture(Bitmap bitmap) {

          // The PNG encode and file write run on the screenshot thread, not on the capture
          // callback's thread, under the file name chosen when saveScreenshot was called.
          mScreenshotThreadHandler.post(() -> {
            try {
              if (mContext != null) {
                // Files go to the app's private files directory and are overwritten on each
                // capture of the same stream.
                String fileName = mContext.getFilesDir() + "/" + screenshotFileName;

                FileOutputStream outStream = new FileOutputStream(fileName);
                try {
                  // PNG is lossless, so the quality value has no effect.
                  bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                  outStream.flush();
                  outStream.close();
                  // The observer hears only after a successful write, and it is called on the
                  // screenshot thread.
                  mRtcEventObserver.onScreenshotReady(uid, fileName);
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }

            } catch (FileNotFoundException e) {
              e.printStackTrace();
            }
          });
        }
      });
    }
  }

  @Override
  public boolean isVideoAttached() {
    if (mLivePlayer != null && mLivePlayer.getLocalStream() != null) {
      // Requires both the attached flag and a camera that is actually capturing.
      return isVideoAttached && mLivePlayer.getLocalStream().isVideoCapturing();
    }
    return false;
  }


  /**
   * Server list passed to the peer stats report. It is cleared on each join.
   */
  private ArrayList<String> mLogServerList = new ArrayList<String>();
  /**
   * Last room info given to joinRoom, replayed by switchMediaServer.
   */
  private Map<String, Object> mRoomInfo;
  private String mRoomId;
  private String mUsername;
  private boolean mEnableLogReport = true;

  @Override
  public void enableLogReport(boolean enable) {
    // Applied to the player and to every open session. joinRoom calls it after creating the
    // sessions, so they pick it up.
    mEnableLogReport = enable;
    if (mLivePlayer != null) {
      mLivePlayer.enableLogReport(enable);
    }

    for (String tokenName : Enums.BJYTokenNameGroup) {
      SFUSession session = mSFUSessionGroup.get(tokenName);
      if (null != session) {
        session.enableLogReport(enable);
      }
    }
  }
}
