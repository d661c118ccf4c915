/*
 * Plain stand-in for the live-class SDK's settings holder (not served by any registry): keeps the
 * environment prefix that the app sets at start.
 */
package com.baijiayun.livecore;

public class LiveSDK {
    public static String customEnvironmentPrefix;
}
