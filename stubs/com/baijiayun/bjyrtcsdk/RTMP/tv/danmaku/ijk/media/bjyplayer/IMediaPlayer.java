/*
 * Plain stand-in for the video SDK's RTMP player interface (the SDK is not served by any registry).
 */
package com.baijiayun.bjyrtcsdk.RTMP.tv.danmaku.ijk.media.bjyplayer;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    void setDataSource(Context context, Uri uri);

    void prepareAsync();

    void setOnPreparedListener(OnPreparedListener listener);

    void start();

    void setVolume(float leftVolume, float rightVolume);

    void setDisplay(SurfaceHolder holder);

    boolean isPlaying();

    void stop();

    void release();
}
