/*
 * Stand-in for the copy of Glide that the video SDK repackages (not served by any registry): hands
 * on to the real Glide.
 */
package com.baijiayun.glide;

import android.content.Context;

import com.bumptech.glide.RequestManager;

public class Glide {
    public static RequestManager with(Context context) {
        return com.bumptech.glide.Glide.with(context);
    }
}
