package com.belnovo.bjdnmba.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date formats for the server's times (seconds since 1970, as strings), lesson lengths, logging and
 * the QQ client check.
 */
public class Utils {

    private static String format(String pattern, String seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000L));
    }

    /** "2026-03-01" */
    public static String dateFormat(String seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    /** "03月01日 19:30", the start of a live lesson. */
    public static String dateFormatHM(String seconds) {
        return format("MM月dd日 HH:mm", seconds);
    }

    /** "03月01日 19:30-21:00", the span of a live lesson. */
    public static String dateFormatSe(String start, String end) {
        return format("MM月dd日 HH:mm", start) + "-" + format("HH:mm", end);
    }

    /** A length in seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String getTime(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static boolean isQQClientAvailable(Context context) {
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : infos) {
            if ("com.tencent.mobileqq".equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }
}
