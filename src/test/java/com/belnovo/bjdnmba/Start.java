package com.belnovo.bjdnmba;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovo.bjdnmba.activity.GuideActivity;
import com.belnovo.bjdnmba.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): starts the stand-in API server, points the app at it, launches
 * the launcher under Robolectric, goes through the first-run guide to MainActivity, saves
 * screenshots under target/ and prints the texts on screen (the home tab once it has loaded).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start extends ServerTest {

    @Test
    public void start() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        show(guide, "target/start-guide.png");
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        guide.findViewById(R.id.tv_start).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(guide)).setup().get();
        // The home tab has loaded from the stand-in server once the days-to-exam title is filled
        // in; the pictures (Glide) follow a moment later.
        TextView days = main.findViewById(R.id.tabtwo_pagerfragment_tv_title);
        waitFor(() -> days.getText().length() > 0);
        ImageView banner = main.findViewById(R.id.banner_image);
        long end = System.currentTimeMillis() + 5000;
        while (banner.getDrawable() == null && System.currentTimeMillis() < end) {
            waitFor(() -> true);
            Thread.sleep(50);
        }
        show(main, "target/start-main.png");
    }

    static void show(Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1440);
        Bitmap bitmap = Bitmap.createBitmap(720, 1440, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
