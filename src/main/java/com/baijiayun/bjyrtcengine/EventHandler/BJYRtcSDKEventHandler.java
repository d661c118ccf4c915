package com.baijiayun.bjyrtcengine.EventHandler;

import com.baijiayun.bjyrtcengine.BJYRtcAdapter;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.SFUSessionObserver;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

/**
 * Listens to one SFUSession (one per token name): keeps the adapter's remote streams up to date
 * and tells the caller's observer. Nothing is told while the adapter is being disposed.
 */
public class BJYRtcSDKEventHandler implements SFUSessionObserver {
  private final BJYRtcAdapter mAdapter;
  private BJYRtcEventObserver mObserver;
  private String mLocalUserId;

  public BJYRtcSDKEventHandler(BJYRtcAdapter adapter) {
    mAdapter = adapter;
  }

  public void setLocalUserId(String localUserId) {
    mLocalUserId = localUserId;
  }

  public void setRtcEngineObserver(BJYRtcEventObserver observer) {
    mObserver = observer;
  }

  private BJYRtcEventObserver observer() {
    return mAdapter.isDisposing() ? null : mObserver;
  }

  @Override
  public void onConnected(Enums.BJYSessionType type) {
    if (observer() != null) {
      observer().onJoinedRoom(Enums.SessionTypeToInteger(type));
    }
  }

  @Override
  public void onPublished(Enums.BJYSessionType type) {
    if (observer() != null) {
      observer().onLocalStreamPublished(Enums.SessionTypeToInteger(type));
    }
  }

  @Override
  public void onUserJoined(Enums.BJYSessionType type, String uid) {
    // The room's user list includes the local user, who is not a remote one.
    if (!uid.equals(mLocalUserId) && observer() != null) {
      observer().onRemoteUserJoined(uid, Enums.SessionTypeToInteger(type));
    }
  }

  @Override
  public void onRemoteStreamAdded(Enums.BJYSessionType type, String uid, RemoteStream stream) {
    mAdapter.updateBJYRemoteStream(uid, stream, type);
    if (observer() != null) {
      observer().onRemoteStreamAvailable(uid, Enums.SessionTypeToInteger(type));
    }
  }

  @Override
  public void onRemoteStreamRemoved(Enums.BJYSessionType type, String uid) {
    mAdapter.updateBJYRemoteStream(uid, null, type);
  }
}
