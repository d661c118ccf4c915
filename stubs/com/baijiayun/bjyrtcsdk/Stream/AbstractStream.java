/*
 * Plain stand-in for the video SDK's media stream (the SDK is not served by any registry): audio
 * and video switches, the audio state kept over a phone call, and a picture (one colour, black
 * while video is off) shown on its renderer and captured for screenshots.
 */
package com.baijiayun.bjyrtcsdk.Stream;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.baijiayun.bjyrtcsdk.VideoPlayer;

public abstract class AbstractStream {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 240;

    public interface CaptureCallback {
        void onCapture(Bitmap bitmap);
    }

    private final int color;
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private Boolean savedAudioEnabled;
    VideoPlayer renderer;

    AbstractStream(int color) {
        this.color = color;
    }

    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
        show();
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    /** Keeps the audio state for revertAudioEnableState. */
    public void updateAudioEnabledState() {
        savedAudioEnabled = audioEnabled;
    }

    public void revertAudioEnableState() {
        if (savedAudioEnabled != null) {
            audioEnabled = savedAudioEnabled;
            savedAudioEnabled = null;
        }
    }

    public void saveScreenshot(CaptureCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(frameColor());
        callback.onCapture(bitmap);
    }

    void show() {
        if (renderer != null) {
            renderer.renderFrame(frameColor());
        }
    }

    private int frameColor() {
        return videoEnabled ? color : Color.BLACK;
    }
}
