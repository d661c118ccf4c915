/*
 * Plain stand-in for the video SDK's session with the media server (neither is served by any
 * registry). connect needs a signalling URL; it then "connects" and announces the room's users:
 * the local one and one remote user, 2001, whom it can subscribe to. Events come on the main
 * looper, except the removals of dispose, which come at once.
 */
package com.baijiayun.bjyrtcsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baijiayun.bjyrtcsdk.Common.Enums;
import com.baijiayun.bjyrtcsdk.Exceptions.SessionConnectException;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import java.util.LinkedHashMap;
import java.util.Map;

public class SFUSession {
    private static final String TAG = "bjyrtc-SFUSession";
    private static final String REMOTE_USER = "2001";

    public static class SFUSessionOptions {
        String area;
        String mediaServer;
        int videoLevel;
        String userNumber;
        String signalingURL;

        public void setArea(String area) {
            this.area = area;
        }

        public void setMediaServer(String mediaServer) {
            this.mediaServer = mediaServer;
        }

        public void setVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public void setUserNumber(String userNumber) {
            this.userNumber = userNumber;
        }

        public void setSignalingURL(String signalingURL) {
            this.signalingURL = signalingURL;
        }
    }

    private final String token;
    private final String localUserId;
    private final SFUSessionOptions options;
    private final LivePlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, RemoteStream> streams = new LinkedHashMap<>();
    private Enums.BJYSessionType type;
    private SFUSessionObserver observer;
    private boolean connected;
    private boolean published;
    private boolean logReport;

    public SFUSession(String token, String localUserId, SFUSessionOptions options, LivePlayer player) {
        this.token = token;
        this.localUserId = localUserId;
        this.options = options;
        this.player = player;
    }

    public void setSessionType(Enums.BJYSessionType type) {
        this.type = type;
    }

    public void addObserver(SFUSessionObserver observer) {
        this.observer = observer;
    }

    public void connect(int timeoutMs) throws SessionConnectException {
        String url = options.signalingURL;
        if (url == null || url.isEmpty() || url.equals("null")) {
            throw new SessionConnectException("no signalling server");
        }
        connected = true;
        Log.i(TAG, "connected to " + url + " with token " + token
                + (options.mediaServer == null ? "" : " at " + options.area + " " + options.mediaServer));
        handler.post(() -> {
            observer.onConnected(type);
            observer.onUserJoined(type, localUserId);
            observer.onUserJoined(type, REMOTE_USER);
        });
    }

    boolean isConnected() {
        return connected;
    }

    /** Called by LivePlayer.publish. */
    void publish() {
        published = true;
        log("published " + localUserId);
        handler.post(() -> observer.onPublished(type));
    }

    public boolean isPublished() {
        return published;
    }

    public void unpublish() {
        published = false;
        log("unpublished " + localUserId);
    }

    public void subscribe(String uid, boolean audio, boolean video) {
        if (!connected || !uid.equals(REMOTE_USER) || streams.containsKey(uid)) {
            return;
        }
        RemoteStream stream = new RemoteStream(uid, audio && !player.remoteAudioMuted, video);
        streams.put(uid, stream);
        player.remoteStreams.add(stream);
        log("subscribed " + uid);
        handler.post(() -> observer.onRemoteStreamAdded(type, uid, stream));
    }

    public void unsubscribe(String uid) {
        RemoteStream stream = streams.remove(uid);
        if (stream != null) {
            player.remoteStreams.remove(stream);
            observer.onRemoteStreamRemoved(type, uid);
        }
    }

    /** The media servers by area, as JSON. */
    public String getmMediaServersAddress() {
        return "{\"bj\":[\"media-bj.example:443\"],\"sh\":[\"media-sh.example:443\"]}";
    }

    public void enableLogReport(boolean enable) {
        logReport = enable;
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
        for (String uid : streams.keySet().toArray(new String[0])) {
            unsubscribe(uid);
        }
        connected = false;
        published = false;
        log("disposed");
    }

    private void log(String text) {
        if (logReport) {
            Log.i(TAG, text);
        }
    }
}
