/*
 * Plain stand-in for the video SDK's video level (the SDK is not served by any registry).
 */
package com.baijiayun.bjyrtcsdk.Common;

public class VideoLevelInfo {
    public String name;
    public int width;
    public int height;
    public int minFramerate;
    public int maxFramerate;
    public int minBitrate;
    public int maxBitrate;
    public int maxAudioBitrate;

    public VideoLevelInfo(String name, int width, int height, int minFramerate, int maxFramerate,
                          int minBitrate, int maxBitrate, int maxAudioBitrate) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.minFramerate = minFramerate;
        this.maxFramerate = maxFramerate;
        this.minBitrate = minBitrate;
        this.maxBitrate = maxBitrate;
        this.maxAudioBitrate = maxAudioBitrate;
    }
}
