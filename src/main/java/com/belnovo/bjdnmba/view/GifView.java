/*
 * setMovieResource reads a whole raw resource into memory and decodes it with Glide's GIF decoder,
 * which draws frames into bitmaps from Glide's pool. It then starts mNext, a runnable that steps
 * to the next frame, keeps it for onDraw and posts itself again after that frame's delay.
 * Detaching from the window stops the loop and attaching restarts it. removeCallbacks before each
 * post keeps at most one step pending.
 */
package com.belnovo.bjdnmba.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF from a raw resource (setMovieResource), scaled to the view's size, frame
 * after frame while the view is attached to a window.
 */
public class GifView extends View {
    private GifDecoder mDecoder;
    private Bitmap mFrame;
    private final Rect mDst = new Rect();
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            mDecoder.advance();
            mFrame = mDecoder.getNextFrame();
            invalidate();
            // Delays shorter than 20 ms are raised to 20, so a frame with delay 0 still waits 20
            // ms before the next one.
            postDelayed(this, Math.max(mDecoder.getNextDelay(), 20));
        }
    };

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int rawRes) {
        removeCallbacks(mNext);
        mDecoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(getContext()).getBitmapPool()));
        try (InputStream in = getResources().openRawResource(rawRes)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the copy loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            mDecoder.read(out.toByteArray());
        } catch (IOException e) {
            // On a read failure the decoder is dropped and the earlier loop has already been
            // removed, so the view keeps drawing the last frame it had.
            mDecoder = null;
            return;
        }
        post(mNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDecoder != null) {
            removeCallbacks(mNext);
            post(mNext);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFrame != null) {
            // The frame is stretched to the view's full width and height, so the GIF's aspect
            // ratio is not kept.
            mDst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mFrame, null, mDst, null);
        }
    }
}
