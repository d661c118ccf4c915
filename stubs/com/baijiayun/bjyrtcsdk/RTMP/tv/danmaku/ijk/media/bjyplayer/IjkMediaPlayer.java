/*
 * Plain stand-in for the video SDK's RTMP player (a native media player in the SDK, not served by
 * any registry). It fetches nothing: it becomes prepared on the main looper and writes each step
 * to the log (tag bjyrtc-IjkMediaPlayer).
 */
package com.baijiayun.bjyrtcsdk.RTMP.tv.danmaku.ijk.media.bjyplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = "bjyrtc-IjkMediaPlayer";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Uri uri;
    private OnPreparedListener onPrepared;
    private boolean playing;

    @Override
    public void setDataSource(Context context, Uri uri) {
        this.uri = uri;
    }

    @Override
    public void prepareAsync() {
        handler.post(() -> {
            Log.i(TAG, "prepared " + uri);
            if (onPrepared != null) {
                onPrepared.onPrepared(this);
            }
        });
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void start() {
        playing = true;
        Log.i(TAG, "start " + uri);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        Log.i(TAG, "volume " + leftVolume + " " + rightVolume);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        Log.i(TAG, "display " + uri);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void stop() {
        playing = false;
        Log.i(TAG, "stop " + uri);
    }

    @Override
    public void release() {
        playing = false;
        handler.removeCallbacksAndMessages(null);
        Log.i(TAG, "release " + uri);
    }
}
