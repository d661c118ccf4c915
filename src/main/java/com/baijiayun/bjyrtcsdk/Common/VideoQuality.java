/*
 * Collects per-sample video statistics and scores playback smoothness from the frame rate alone.
 * getSubjectQuality asks getFpsStdDev for the standard deviation of fps over recent samples; that
 * call also stores their mean in avg. The ratio of the two, together with the mean, picks a level
 * from 1 to 5. A separate counter records sudden fps jumps between the last two samples, and
 * roundToScale is a decimal rounding helper.
 */
package com.baijiayun.bjyrtcsdk.Common;

import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;

class VideoQuality {
    private static final String TAG = "bjyrtc-VideoQuality";

    private class VideoInfo {
        double jitter = 0.0;
        float packetsLossRate;
        int width,height;
        int fps;

        VideoInfo(double jitter, float packetsLossRate, int width, int height, int fps) {
            this.jitter = jitter;
            this.packetsLossRate = packetsLossRate;
            this.width = width;
            this.height = height;
            this.fps = fps;
        }
    }

    /**
     * Samples are only ever appended, so the list grows for as long as data is added.
     */
    private ArrayList<VideoInfo> videoinfo_list = new ArrayList<VideoInfo>();
    /**
     * Number of most recent samples used once enough data exists; it must be positive, or the
     * windowed mean divides by zero.
     */
    private int fps_window = 30;
    /**
     * Written only by getFpsStdDev, so getSubjectQuality must call that first to read a current
     * mean.
     */
    private float avg;
    private int count;

    private int totalPauseTimes = 0;
    private int frameJitterTimes = 0;

    void addVideoInfo(double jitter, float packetsLossRate, int width, int height, int fps) {
        VideoInfo videoinfo = new VideoInfo(jitter, packetsLossRate, width, height, fps);
        videoinfo_list.add(videoinfo);
    }

    public void setFpsWindow(int fps_window) {
        this.fps_window = fps_window;
    }

    /**
     * With fewer than 9 samples, getFpsStdDev returns 10000 while avg is still 0, so the ratio is
     * infinite and the level is 1. Worked example: mean 8 fps and ratio 0.1 gives 4 - 1 = 3. Mean
     * 4 fps and ratio 0.03 gives 5 - (2 + 2) = 1. Every branch bottoms out at 1.
     */
    int getSubjectQuality() {
        int subjectLevel = 5;

        // coefficient of variation of the fps; getFpsStdDev() also updates avg
        float normalizedFpsVarianceCoefficient = getFpsStdDev()/this.avg;

        boolean screenCond1 = false, screenCond2 = false;
        // Mean at or below 10 fps costs points, and at or below 5 fps costs more; both flags are
        // set for a mean of 5 or less.
        if(avg <= 10) {
            screenCond1 = true;
        }
        if(avg <= 5) {
            screenCond2 = true;
        }
        if(normalizedFpsVarianceCoefficient < 0.06) {
            subjectLevel = 5 - (2 * (screenCond1 ? 1 : 0) + 2 * (screenCond2 ? 1 : 0));
        } else if(normalizedFpsVarianceCoefficient < 0.12) {
            subjectLevel = 4 - ((screenCond1 ? 1 : 0) + 2 * (screenCond2 ? 1 : 0));
        } else if(normalizedFpsVarianceCoefficient < 0.27) {
            subjectLevel = 3 - ((screenCond1 ? 1 : 0) + (screenCond2 ? 1 : 0));
        } else if(normalizedFpsVarianceCoefficient < 0.64) {
            subjectLevel = 2 - ((screenCond2 ? 1 : 0));
        } else {
            subjectLevel = 1;
        }

        return subjectLevel;
    }

    public float getTotalPauseTimes() {
        return frameJitterTimes;
    }

    /**
     * Indices 0 to 7 are always skipped and the deviation is the population form, dividing by n.
     * With window 30 and 20 samples, indices 8 to 19 are used, so n is 12.
     */
    private float getFpsStdDev() {
        count = videoinfo_list.size();
        int p = count - 1;

        if(p < 8) {
            // wait for data.
            return 10000;
        }

        float remean = 0.0f;
        float redev = 0.0f;

        if(count < (8 + fps_window)) {
            // use entire dataset;
            for(int i = 8; i <= p; i++) {
                remean += videoinfo_list.get(i).fps;
            }
            remean /= (count - 8);
            avg = remean;

            for(int i = 8; i <= p; i++) {
                redev += Math.pow(videoinfo_list.get(i).fps - remean, 2);
            }
            redev /= (count - 8);

        } else {
            // use fixed-length window;
            for(int i = p - (fps_window - 1); i <= p; i++) {
                remean += videoinfo_list.get(i).fps;
            }
            remean /= fps_window;
            avg = remean;

            for(int i = p - (fps_window - 1); i <= p; i++) {
                redev += Math.pow(videoinfo_list.get(i).fps - remean, 2);
            }
            redev /= fps_window;

        }
        redev = (float) Math.sqrt(redev);
        return redev;
    }

    /**
     * Needs at least two samples. With criteria 25, a jump of more than 5 fps between the last two
     * samples counts once.
     */
    private void getPauseTimes(float criteria) {
        int p = videoinfo_list.size() - 1;
        float cur_fps = videoinfo_list.get(p).fps;
        float prev_fps = videoinfo_list.get(p-1).fps;

        if (Math.abs(cur_fps - prev_fps) > (criteria * 0.2F)) {
            frameJitterTimes++;
            Log.i(TAG,"frameJitterTimes: "+frameJitterTimes);
        }

    }

    public static float roundToScale(float target, int scale) {
        // Building the decimal from Float.toString keeps the short decimal form. For example,
        // 2.345f at scale 2 rounds half-up to 2.35 instead of being rounded from its binary
        // expansion.
        BigDecimal fpc = new BigDecimal(Float.toString(target));
        fpc = fpc.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return fpc.floatValue();
    }
}
