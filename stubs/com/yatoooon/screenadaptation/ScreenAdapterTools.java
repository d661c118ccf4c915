/*
 * Small working replacement for the screen-adaptation library (not served by any registry).
 * init() reads the manifest meta-data designwidth, designdpi, fontsize and unit; loadView() scales
 * a view tree's fixed sizes, margins, paddings and text sizes from the design width to the width
 * of this screen. A view is scaled once, however often it is handed in.
 */
package com.yatoooon.screenadaptation;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ScreenAdapterTools {
    private static ScreenAdapterTools instance;
    private final float scale;
    private final float fontScale;
    private final Set<View> scaled = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private ScreenAdapterTools(float scale, float fontScale) {
        this.scale = scale;
        this.fontScale = fontScale;
    }

    public static void init(Context context) {
        Bundle meta = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (meta == null) {
            meta = new Bundle();
        }
        float designWidth = number(meta, "designwidth", 375);
        float designDpi = number(meta, "designdpi", 160);
        String unit = String.valueOf(meta.get("unit"));
        // The design's width in dp: a px design at designdpi is designwidth * 160 / designdpi dp wide.
        float designWidthDp = "px".equals(unit) ? designWidth * 160f / designDpi : designWidth;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float screenWidthDp = Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
        instance = new ScreenAdapterTools(screenWidthDp / designWidthDp, number(meta, "fontsize", 1f));
    }

    private static float number(Bundle meta, String key, float def) {
        Object v = meta.get(key);
        return v == null ? def : Float.parseFloat(String.valueOf(v));
    }

    public static ScreenAdapterTools getInstance() {
        return instance;
    }

    public void loadView(View view) {
        if (view == null || !scaled.add(view)) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = px(lp.width);
            }
            if (lp.height > 0) {
                lp.height = px(lp.height);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
                mp.setMargins(px(mp.leftMargin), px(mp.topMargin), px(mp.rightMargin), px(mp.bottomMargin));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(px(view.getPaddingLeft()), px(view.getPaddingTop()), px(view.getPaddingRight()),
                px(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale * fontScale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                loadView(group.getChildAt(i));
            }
        }
    }

    private int px(int size) {
        return Math.round(size * scale);
    }
}
