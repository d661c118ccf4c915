/*
 * Drives BJYRtcAdapter as a caller would through joining a room, publishing, subscribing and
 * playing, muting, screenshots, RTMP playback, stats logging, phone-call handling and disposal.
 * Each job is checked through the event lines recorded by RtcExample.Events, the background colour
 * of a canvas's surface, or Robolectric's log by tag. Every test starts from a new adapter with
 * its observer already set in startEngine; most call join() first, and idle() follows calls whose
 * effects are posted. Native graphics mode lets the saved screenshots be decoded as real bitmaps.
 */
package com.belnovo.bjdnmba.rtc;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baijiayun.bjyrtcengine.BJYRtcAdapter;
import com.baijiayun.bjyrtcengine.BJYRtcEngine;
import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.belnovo.bjdnmba.rtc.RtcExample.idle;
import static com.belnovo.bjdnmba.rtc.RtcExample.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job of the video SDK's engine adapter, driven as a caller would, over the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class RtcAdapterTest {
    /**
     * The remote user the room announces on join, as the "user 2001 0" event shows.
     */
    private static final String REMOTE = "2001";
    private final Context context = RuntimeEnvironment.getApplication();
    private final RtcExample.Events events = new RtcExample.Events(false);
    private BJYRtcAdapter rtc;

    @Before
    public void startEngine() {
        rtc = new BJYRtcAdapter(context);
        rtc.initEngine(new HashMap<>());
        rtc.setRtcEngineObserver(events);
        idle();
    }

    private void join() {
        // joinRoom returns 0 when accepted and -1 when refused, as errorPaths shows.
        assertEquals(0, rtc.joinRoom(room("t1")));
        idle();
    }

    /** Joins, subscribes to the remote user and plays them on a new canvas. */
    private BJYRtcEngine.BJYVideoCanvas joinAndPlayRemote() {
        join();
        rtc.subscribe(REMOTE, true, true, 0);
        idle();
        BJYRtcEngine.BJYVideoCanvas canvas = rtc.createVideoCanvas();
        rtc.play(REMOTE, canvas, 0);
        return canvas;
    }

    private static int shown(BJYRtcEngine.BJYVideoCanvas canvas) {
        // Video shows on the canvas as the surface's ColorDrawable background: black while muted,
        // and back to the earlier colour on unmute.
        return ((ColorDrawable) canvas.mSurfaceView.getBackground()).getColor();
    }

    private static Bitmap png(String path) throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get(path));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void joinRoomConnectsAndAnnouncesTheOtherUsers() {
        assertTrue(events.lines.contains("ready"));
        join();
        // Joining adds "joined 0" and then announces the remote user already in the room.
        assertEquals(List.of("ready", "joined 0", "user 2001 0"), events.lines);
        // A second join while in a room is refused with -1.
        assertEquals("one room at a time", -1, rtc.joinRoom(room("t2")));
    }

    @Test
    public void errorPaths() {
        rtc.publish(true, true);
        assertTrue(events.lines.get(1).startsWith("error NULL_OBJECTS"));
        assertEquals(-1, rtc.joinRoom(room("")));
        assertTrue(events.lines.get(2).startsWith("error NOT_FOUND_TOKEN"));
        Map<String, Object> noUser = room("t1");
        noUser.remove("uid");
        // The missing-uid and missing-token joins add NOT_FOUND_TOKEN lines at 3 and 4; index 4 is
        // removed first so that index 3 still points at its own line, leaving three lines.
        assertEquals(-1, rtc.joinRoom(noUser));
        Map<String, Object> noToken = room("t1");
        noToken.remove("token");
        noToken.remove("webrtc_info");
        assertEquals(-1, rtc.joinRoom(noToken));
        assertTrue(events.lines.remove(4).startsWith("error NOT_FOUND_TOKEN"));
        assertTrue(events.lines.remove(3).startsWith("error NOT_FOUND_TOKEN"));

        // A room with no signalling server: the session does not connect, so publishing fails
        // in the SDK and its error comes through DYNAMIC_ERROR.
        Map<String, Object> room = room("t1");
        ((Map<String, Object>) room.get("webrtc_info")).remove("webrtc_signal_uri");
        assertEquals(0, rtc.joinRoom(room));
        rtc.publish(true, true);
        idle();
        assertEquals("error DYNAMIC_ERROR(2001, 会话未连接，无法发布, server 0)", events.lines.get(3));

        // Stream type 1 has no session here, so subscribing reports NULL_OBJECTS.
        rtc.subscribe(REMOTE, true, true, 1);
        assertTrue("no screen session", events.lines.get(4).startsWith("error NULL_OBJECTS"));
        // A canvas not made by createVideoCanvas is rejected by startPreview with INVALID_PARAMS.
        BJYRtcEngine.BJYVideoCanvas plain = new BJYRtcEngine.BJYVideoCanvas();
        plain.mSurfaceView = new SurfaceView(context);
        rtc.startPreview(plain);
        assertTrue(events.lines.get(5).startsWith("error INVALID_PARAMS"));
        // User 3003 has no stream, so play reports NULL_OBJECTS.
        rtc.play("3003", rtc.createVideoCanvas(), 0);
        assertTrue("no such stream", events.lines.get(6).startsWith("error NULL_OBJECTS"));
    }

    @Test
    public void switchMediaServerRejoinsAtThatServer() {
        join();
        rtc.getMediaServers();
        assertTrue(rtc.switchMediaServer("media-sh.example:443"));
        // 500 ms of looper time lets the rejoin at the chosen server happen before the session log
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<String> sessions = log("bjyrtc-SFUSession");
        assertTrue(sessions.toString(), sessions.get(sessions.size() - 1)
                .endsWith("with token t1 at sh media-sh.example:443"));
    }

    @Test
    public void publishAndUnpublish() {
        join();
        assertFalse(rtc.isPublished());
        rtc.publish(true, true);
        idle();
        assertTrue(rtc.isPublished());
        assertTrue(events.lines.contains("published 0"));
        // Publishing attaches video and unpublishing detaches it.
        assertTrue(rtc.isVideoAttached());
        rtc.unpublish();
        assertFalse(rtc.isPublished());
        assertFalse(rtc.isVideoAttached());
    }

    @Test
    public void muteAndUnmuteLocalMicAndCamera() {
        join();
        rtc.publish(true, true);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Muting the mic returns 0 and also mutes the device microphone, as AudioManager shows.
        assertEquals(0, rtc.muteLocalMic(true));
        assertTrue(audio.isMicrophoneMute());
        rtc.muteLocalCamera(true);
        assertFalse(rtc.isVideoAttached());
        rtc.muteLocalMic(false);
        rtc.muteLocalCamera(false);
        assertFalse(audio.isMicrophoneMute());
        assertTrue(rtc.isVideoAttached());
    }

    @Test
    public void previewShowsTheCameraOnTheCanvas() {
        BJYRtcEngine.BJYVideoCanvas canvas = rtc.createVideoCanvas();
        // createVideoCanvas puts its surface as the canvas's first child.
        assertEquals(canvas.mSurfaceView, canvas.mCanvas.getChildAt(0));
        rtc.startPreview(canvas);
        idle();
        assertEquals("preview BJY_PREVIEW_ACCEPTED 0", events.lines.get(1));
        int camera = shown(canvas);
        rtc.muteLocalCamera(true);
        // A muted camera shows black, and unmuting brings back exactly the earlier colour.
        assertEquals(Color.BLACK, shown(canvas));
        rtc.muteLocalCamera(false);
        assertEquals(camera, shown(canvas));
    }

    @Test
    public void subscribeAndPlayARemoteUser() {
        join();
        assertFalse(rtc.getRemoteStreamStatus(REMOTE, 0));
        rtc.subscribe(REMOTE, true, true, 0);
        idle();
        assertEquals("stream 2001 0", events.lines.get(3));
        assertTrue(rtc.getRemoteStreamStatus(REMOTE, 0));
        BJYRtcEngine.BJYVideoCanvas canvas = rtc.createVideoCanvas();
        // A canvas has no background until a stream is played on it.
        assertNull(canvas.mSurfaceView.getBackground());
        rtc.play(REMOTE, canvas, 0);
        assertTrue(shown(canvas) != Color.BLACK);
        rtc.unsubscribe(REMOTE, 0);
        assertFalse(rtc.getRemoteStreamStatus(REMOTE, 0));
    }

    @Test
    public void muteRemoteAudioAndVideo() {
        BJYRtcEngine.BJYVideoCanvas canvas = joinAndPlayRemote();
        int picture = shown(canvas);
        // The stream is fetched first so that its audio flag can be checked after the mutes.
        RemoteStream stream = rtc.findBJYRemoteStream(REMOTE, 0);
        rtc.muteRemoteVideo(REMOTE, true, 0);
        assertEquals(Color.BLACK, shown(canvas));
        rtc.muteRemoteAudio(REMOTE, true, 0);
        assertFalse(stream.isAudioEnabled());
        // The all-user unmutes undo the per-user mutes made just before.
        rtc.muteAllRemoteAudio(false);
        rtc.muteAllRemoteVideo(false);
        assertTrue(stream.isAudioEnabled());
        assertEquals(picture, shown(canvas));
    }

    @Test
    public void screenshotsOfLocalAndRemoteVideoAreSavedAsPng() throws Exception {
        joinAndPlayRemote();
        rtc.saveScreenshot(REMOTE, 0);
        // The screenshot arrives on a worker thread, so the test waits up to 5 seconds for it.
        assertTrue(events.screenshot.await(5, TimeUnit.SECONDS));
        assertTrue(events.screenshotPath.endsWith("/bjy_video_screenshot_2001_0.png"));
        Bitmap remote = png(events.screenshotPath);
        assertEquals(320, remote.getWidth());

        RtcExample.Events local = new RtcExample.Events(false);
        rtc.setRtcEngineObserver(local);
        rtc.saveScreenshot("0", 0);
        assertTrue(local.screenshot.await(5, TimeUnit.SECONDS));
        // The fresh observer's first line names the local screenshot file, and its pixels differ
        // from the remote frame's.
        assertTrue(local.lines.get(0).endsWith("/bjy_local_video_screenshot.png"));
        assertTrue(png(local.screenshotPath).getPixel(0, 0)
                != remote.getPixel(0, 0));

        // Two at once: each file is named after its own stream.
        Looper writer = null;
        // The screenshot writer's looper is found by its thread name.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("VideoScreenshotThread")) {
                writer = looper;
            }
        }
        // Pausing the writer queues both requests before either file is written, which is the case
        // where names could get mixed up.
        shadowOf(writer).pause();
        rtc.saveScreenshot(REMOTE, 0);
        rtc.saveScreenshot("0", 0);
        shadowOf(writer).unPause();
        // Polls for at most 250 × 20 ms, about 5 seconds, until both new lines have arrived.
        for (int i = 0; i < 250 && local.lines.size() < 3; i++) {
            Thread.sleep(20);
        }
        assertTrue(local.lines.get(1), local.lines.get(1).endsWith("2001 " + events.screenshotPath));
        assertTrue(local.lines.get(2).endsWith("/bjy_local_video_screenshot.png"));
    }

    @Test
    public void rtmpPlaysMutedOnTheSurfaceAndCloses() {
        SurfaceView view = new SurfaceView(context);
        // The empty URL is replaced by a default stream URL, as the expected log shows.
        rtc.playAV("3001", "", false, true, view, 0);
        idle();
        // The fake surface never creates itself, so its callbacks are called by hand to give the
        // player its display.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        rtc.playAVClose("3001", 0);
        String url = "rtmp://stream.example/live/default-stream";
        // Volume 0.0 on both channels is what playing muted means here.
        assertEquals(List.of("prepared " + url, "start " + url, "volume 0.0 0.0", "display " + url,
                "stop " + url, "release " + url), log("bjyrtc-IjkMediaPlayer"));
    }

    @Test
    public void rtmpPlayerReplacedOrClosedBeforePlayingIsReleasedOnce() {
        rtc.playAV("3001", "rtmp://live.example/a", true, true, new SurfaceView(context), 0);
        // A second playAV for the same user replaces the first player; each is released once, in
        // order, and nothing else is logged.
        rtc.playAV("3001", "rtmp://live.example/b", true, true, new SurfaceView(context), 0);
        rtc.playAVClose("3001", 0);
        rtc.dispose();
        idle();
        assertEquals(List.of("release rtmp://live.example/a", "release rtmp://live.example/b"),
                log("bjyrtc-IjkMediaPlayer"));
    }

    @Test
    public void logReportRatesTheReceivedVideoUntilTurnedOff() {
        joinAndPlayRemote();
        // Nine seconds of looper time give nine stats lines, one per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        List<String> report = log("bjyrtc-PeerStats");
        assertEquals(9, report.size());
        assertEquals("room 20001 user 1001 from 2001 fps 15 quality 1", report.get(0));
        // Quality starts at 1 and reaches 5 by the ninth sample of a steady 15 fps.
        assertTrue("steady 15 fps rates 5 from the ninth sample", report.get(8).endsWith("quality 5"));
        rtc.enableLogReport(false);
        // Three more seconds after turning reporting off add no lines.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(9, log("bjyrtc-PeerStats").size());
    }

    @Test
    public void phoneCallMutesAudioAndRestoresItAfter() {
        joinAndPlayRemote();
        RemoteStream stream = rtc.findBJYRemoteStream(REMOTE, 0);
        TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(stream.isAudioEnabled());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Answering the call keeps remote audio muted until the line is idle again.
        assertFalse("answered: still muted", stream.isAudioEnabled());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(stream.isAudioEnabled());

        // A remote user muted before the call stays muted after the call ends.
        rtc.muteRemoteAudio(REMOTE, true, 0);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse("muted before the call, muted after", stream.isAudioEnabled());
    }

    @Test
    public void disposeReleasesEverything() {
        BJYRtcEngine.BJYVideoCanvas canvas = joinAndPlayRemote();
        rtc.publish(true, true);
        rtc.playAV("3001", "rtmp://live.example/a", true, true, new SurfaceView(context), 0);
        rtc.dispose();
        idle();
        assertFalse(rtc.isPublished());
        assertFalse(rtc.getRemoteStreamStatus(REMOTE, 0));
        // dispose removes the surface from the canvas, and createVideoCanvas returns null
        // afterwards.
        assertEquals(0, canvas.mCanvas.getChildCount());
        assertNull(rtc.createVideoCanvas());
        assertEquals(List.of("release rtmp://live.example/a"), log("bjyrtc-IjkMediaPlayer"));
        // The publish made before dispose never reaches the observer, not even after idle().
        assertFalse("no events after dispose", events.lines.contains("published 0"));
    }
}
