/*
 * Plain stand-in for the video SDK's peer stats reporter (the SDK is not served by any registry).
 * Once a second it takes the frame rate each remote stream is receiving, feeds them into VideoQuality and
 * writes the report line to the log (tag bjyrtc-PeerStats), as there are no log servers here.
 */
package com.baijiayun.bjyrtcsdk.Common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baijiayun.bjyrtcsdk.Stream.RemoteStream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeerStatsReport implements Runnable {
    private static final String TAG = "bjyrtc-PeerStats";
    private final PeerStatsReportParams params;
    private final List<RemoteStream> streams;
    private final Map<RemoteStream, VideoQuality> qualities = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean enabled = true;

    public PeerStatsReport(PeerStatsReportParams params, List<RemoteStream> streams) {
        this.params = params;
        this.streams = streams;
        handler.postDelayed(this, 1000);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        for (RemoteStream stream : streams) {
            VideoQuality quality = qualities.get(stream);
            if (quality == null) {
                quality = new VideoQuality();
                qualities.put(stream, quality);
            }
            int fps = stream.receivedFps();
            quality.addVideoInfo(0, 0f, RemoteStream.WIDTH, RemoteStream.HEIGHT, fps);
            if (enabled) {
                Log.i(TAG, "room " + params.roomId + " user " + params.localUserId + " from "
                        + stream.getUserId() + " fps " + fps + " quality " + quality.getSubjectQuality());
            }
        }
        handler.postDelayed(this, 1000);
    }
}
