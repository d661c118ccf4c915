/*
 * Drives one BJYRtcAdapter through a caller's whole session and then opens a second adapter that
 * joins with an empty token, printing each return value and each observer callback. The test
 * thread and the observer share state through Events: onRemoteUserJoined stores remoteUser, which
 * run() reads to choose whom to subscribe to and play. onScreenshotReady releases the screenshot
 * latch that run() waits on. After calls whose callbacks go through the main looper, idle() drains
 * it so those callbacks, and the fields they set, are in place before the next step reads them.
 */
package com.belnovo.bjdnmba.rtc;

import android.content.Context;
import android.os.Looper;

import com.baijiayun.bjyrtcengine.BJYRtcAdapter;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcengine.BJYRtcEventObserver;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;
import com.baijiayun.bjyrtcengine.Defines.BJYRtcErrors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's RTC adapter example: drives BJYRtcAdapter as a caller would, over the SDK stand-in,
 * and prints what its observer received. It needs no app, so a plain Application stands in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class RtcExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Passing true makes the observer echo every callback line to standard output as well as
        // keeping it in lines.
        Events events = new Events(true);
        BJYRtcAdapter rtc = new BJYRtcAdapter(context);
        Map<String, Object> engine = new HashMap<>();
        engine.put("hw_acceleration", true);
        rtc.initEngine(engine);
        rtc.setRtcEngineObserver(events);
        System.out.println("joinRoom -> " + rtc.joinRoom(room("demo-token")));
        // Drains the main looper so callbacks queued by the join, such as onRemoteUserJoined, have
        // run before publishing and before remoteUser is read.
        idle();
        rtc.publish(true, true);
        rtc.muteLocalMic(true);
        rtc.muteLocalCamera(true);
        System.out.println("muted, video attached: " + rtc.isVideoAttached());
        rtc.muteLocalMic(false);
        rtc.muteLocalCamera(false);
        System.out.println("unmuted, video attached: " + rtc.isVideoAttached());
        BJYRtcEngine.BJYVideoCanvas local = rtc.createVideoCanvas();
        rtc.startPreview(local);
        idle();
        // This holds the uid from the latest onRemoteUserJoined, or null if none has run yet.
        String remote = events.remoteUser;
        rtc.subscribe(remote, true, true, 0);
        idle();
        BJYRtcEngine.BJYVideoCanvas view = rtc.createVideoCanvas();
        rtc.play(remote, view, 0);
        rtc.saveScreenshot(remote, 0);
        // await gives up after five seconds and returns false rather than throwing. Its result is
        // not checked, so the run goes on to dispose either way.
        events.screenshot.await(5, TimeUnit.SECONDS);
        rtc.dispose();

        Events second = new Events(true);
        BJYRtcAdapter other = new BJYRtcAdapter(context);
        other.initEngine(new HashMap<>());
        other.setRtcEngineObserver(second);
        // The second adapter shares nothing with the first: it gets a fresh observer and empty
        // engine options, and only the token differs from the first room.
        System.out.println("joinRoom with an empty token -> " + other.joinRoom(room("")));
        other.dispose();
    }

    /** A room as the caller's server describes it; the signalling server is the stand-in's. */
    static Map<String, Object> room(String token) {
        // Builds the nested room map room → webrtc_info → webrtc_ext → resolution → low, holding
        // one 640x360 level at 15 fps and 200 to 800 bitrate. The token is written both at the top
        // level and inside webrtc_info.
        Map<String, Object> level = new HashMap<>();
        level.put("name", "360p");
        level.put("width", 640);
        level.put("height", 360);
        level.put("max_framerate", 15);
        level.put("min_bitrate", 200);
        level.put("max_bitrate", 800);
        level.put("audio_max_bitrate", 64);
        Map<String, Object> resolution = new HashMap<>();
        resolution.put("low", level);
        Map<String, Object> ext = new HashMap<>();
        ext.put("resolution", resolution);
        Map<String, Object> webrtc = new HashMap<>();
        webrtc.put("token", token);
        webrtc.put("webrtc_signal_uri", "wss://signal.example/rtc");
        webrtc.put("webrtc_ext", ext);
        Map<String, Object> room = new HashMap<>();
        room.put("token", token);
        room.put("roomid", "20001");
        room.put("username", "学员");
        room.put("uid", "1001");
        room.put("usernumber", "1001");
        room.put("video_codec", "H264");
        room.put("webrtc_info", webrtc);
        return room;
    }

    static void idle() {
        // Under Robolectric's paused main looper, this runs every task due at the current clock
        // time. Tasks posted with a delay, such as a postDelayed of 1000 ms, stay queued unless
        // the clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An observer that keeps one line per callback (and prints it if asked). */
    static class Events extends BJYRtcEventObserver {
        /**
         * The list is synchronized and the fields below are volatile because callbacks may arrive
         * on a thread other than the one running run(), which reads them.
         */
        final List<String> lines = Collections.synchronizedList(new ArrayList<>());
        /**
         * The count is one, so the first onScreenshotReady releases the waiting test. Any later
         * call only decrements further, which has no effect.
         */
        final CountDownLatch screenshot = new CountDownLatch(1);
        volatile String remoteUser;
        volatile String screenshotPath;
        private final boolean print;

        Events(boolean print) {
            this.print = print;
        }

        private void add(String line) {
            lines.add(line);
            if (print) {
                System.out.println("observer: " + line);
            }
        }

        @Override
        public void onEngineReady() {
            add("ready");
        }

        @Override
        public void onOccurError(BJYRtcErrors error) {
            add("error " + error);
        }

        @Override
        public void onVideoPreviewStateChanged_BJY(BJYRtcCommon.BJYStateCode code, Object value) {
            add("preview " + code + " " + value);
        }

        @Override
        public void onScreenshotReady(String uid, String filePath) {
            // The path is stored before countDown, so a thread released from await sees it.
            screenshotPath = filePath;
            add("screenshot " + uid + " " + filePath);
            screenshot.countDown();
        }

        @Override
        public void onJoinedRoom(int appendMode) {
            add("joined " + appendMode);
        }

        @Override
        public void onLocalStreamPublished(int appendMode) {
            add("published " + appendMode);
        }

        @Override
        public void onRemoteUserJoined(String uid, int appendMode) {
            // Each joined user overwrites the last, so with several remote users only the most
            // recent is subscribed.
            remoteUser = uid;
            add("user " + uid + " " + appendMode);
        }

        @Override
        public void onRemoteStreamAvailable(String uid, int appendMode) {
            add("stream " + uid + " " + appendMode);
        }
    }
}
