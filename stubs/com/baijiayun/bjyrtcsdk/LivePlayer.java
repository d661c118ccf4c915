/*
 * Plain stand-in for the video SDK's media engine (camera, microphone, audio routing; the SDK is
 * not served by any registry). It registers AppRTCPhoneListener for the phone's call states and
 * reports their changes through LivePlayerObserver.phoneCallStateChanged; microphone mute and
 * speakerphone go to the system AudioManager; startPeerLogReport starts a PeerStatsReport over the
 * subscribed streams. Events come on the main looper, except dispose, which comes at once.
 */
package com.baijiayun.bjyrtcsdk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCAudioManager;
import com.baijiayun.bjyrtcsdk.AppRTCAudio.AppRTCPhoneListener;
import com.baijiayun.bjyrtcsdk.Common.Errors;
import com.baijiayun.bjyrtcsdk.Common.PeerStatsReport;
import com.baijiayun.bjyrtcsdk.Common.PeerStatsReportParams;
import com.baijiayun.bjyrtcsdk.Common.VideoLevelInfo;
import com.baijiayun.bjyrtcsdk.Stream.LocalStream;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import java.util.ArrayList;
import java.util.List;

public class LivePlayer {
    public enum CodecSupported {
        VP8,
        H264,
        VP9
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LivePlayerObserver> observers = new ArrayList<>();
    private final LocalStream localStream = new LocalStream();
    private final List<VideoLevelInfo> videoLevels = new ArrayList<>();
    final List<RemoteStream> remoteStreams = new ArrayList<>();
    boolean remoteAudioMuted;
    private AppRTCPhoneListener phoneListener;
    private boolean phoneCalling;
    private PeerStatsReport peerStatsReport;
    private boolean logReport = true;
    private boolean frontCamera = true;
    private boolean hwAcceleration;
    private boolean simulcast;
    private CodecSupported videoCodec = CodecSupported.VP8;
    private int videoLevel;

    public LivePlayer(Context context) {
        this.context = context;
    }

    public static String getVersion() {
        return "1.0-stand-in";
    }

    /** No hardware encoder here. */
    public static boolean isH264HwEncodeSupported() {
        return false;
    }

    public void addObserver(LivePlayerObserver observer) {
        observers.add(observer);
    }

    public void setEnableHWAcceleration(boolean enable) {
        hwAcceleration = enable;
    }

    public void init() {
        phoneListener = new AppRTCPhoneListener(context, state -> {
            boolean calling = state != AppRTCPhoneListener.PHONESTATE.PHONE_STATE_HANGUP;
            if (calling != phoneCalling) {
                phoneCalling = calling;
                for (LivePlayerObserver observer : observers) {
                    observer.phoneCallStateChanged(calling);
                }
            }
        });
        telephony().listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        handler.post(() -> {
            for (LivePlayerObserver observer : observers) {
                observer.ready();
            }
        });
    }

    public void dispose() {
        telephony().listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        handler.removeCallbacksAndMessages(null);
        if (peerStatsReport != null) {
            peerStatsReport.stop();
        }
        localStream.setPreview(null);
        for (LivePlayerObserver observer : observers) {
            observer.dispose();
        }
    }

    /** The EGL context renderers share in the SDK; there is no GL here. */
    public Object getEglBaseCtx() {
        return null;
    }

    public void setVideoCodec(CodecSupported codec) {
        videoCodec = codec;
    }

    public LocalStream getLocalStream() {
        return localStream;
    }

    public void setAudioEnabled(boolean enabled) {
        localStream.setAudioEnabled(enabled);
    }

    public void setMicrophoneMute(boolean mute) {
        audio().setMicrophoneMute(mute);
    }

    public AppRTCAudioManager.AudioDevice getSelectedAudioDevice() {
        return audio().isSpeakerphoneOn() ? AppRTCAudioManager.AudioDevice.SPEAKER_PHONE
                : AppRTCAudioManager.AudioDevice.EARPIECE;
    }

    public void setAudioDevice(AppRTCAudioManager.AudioDevice device) {
        audio().setSpeakerphoneOn(device == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
    }

    /** Streams subscribed from now on start with their audio off (or on). */
    public void setAudioMuteRemoteStreamAudio(boolean mute) {
        remoteAudioMuted = mute;
    }

    public void startPeerLogReport(PeerStatsReportParams params) {
        if (peerStatsReport != null) {
            peerStatsReport.stop();
        }
        peerStatsReport = new PeerStatsReport(params, remoteStreams);
        peerStatsReport.setEnabled(logReport);
    }

    public void enableLogReport(boolean enable) {
        logReport = enable;
        if (peerStatsReport != null) {
            peerStatsReport.setEnabled(enable);
        }
    }

    /** Adds the next level (levels are numbered from 0 in the order they come). */
    public void updateVideoLevelInfos(VideoLevelInfo info) {
        videoLevels.add(new VideoLevelInfo(info.name, info.width, info.height, info.minFramerate,
                info.maxFramerate, info.minBitrate, info.maxBitrate, info.maxAudioBitrate));
    }

    public void changeVideoResolutionByLevel(int level, SFUSession session) {
        if (getVideoLevelInfo(level) != null) {
            videoLevel = level;
        }
    }

    public VideoLevelInfo getVideoLevelInfo(int level) {
        return level >= 0 && level < videoLevels.size() ? videoLevels.get(level) : null;
    }

    public void publish(boolean audio, boolean video, String localUserId, SFUSession session) {
        if (!session.isConnected()) {
            Errors err = new Errors(2001, "会话未连接，无法发布", 0);
            handler.post(() -> {
                for (LivePlayerObserver observer : observers) {
                    observer.error(err);
                }
            });
            return;
        }
        localStream.setPublishingVideo(video);
        session.publish();
    }

    public void muteLocalCamera(boolean mute) {
        localStream.setVideoEnabled(!mute);
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        boolean front = frontCamera;
        handler.post(() -> {
            for (LivePlayerObserver observer : observers) {
                observer.cameraSwitchDone(front);
            }
        });
        return 0;
    }

    public void startPreview(VideoPlayer player) {
        localStream.setPreview(player);
        handler.post(() -> {
            for (LivePlayerObserver observer : observers) {
                observer.played();
            }
        });
    }

    public void stopPreview() {
        localStream.setPreview(null);
    }

    public void setSimulcastEnabled(boolean enable) {
        simulcast = enable;
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private AudioManager audio() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
