/*
 * Plain stand-in for the video SDK's session names (the SDK is not served by any registry). A room
 * has a session per token name: "token" for the camera (mode 0), "screen_token" for a shared
 * screen (mode 1). Video levels are named low and high.
 */
package com.baijiayun.bjyrtcsdk.Common;

import java.util.Arrays;

public class Enums {
    public enum BJYSessionType {
        CAMERA,
        SCREEN
    }

    public static final String[] BJYTokenNameGroup = {"token", "screen_token"};
    public static final String[] BJYResolutionGroup = {"low", "high"};

    public static int SessionTypeToInteger(BJYSessionType type) {
        return type.ordinal();
    }

    /** The token name of a mode; null for an unknown one. */
    public static String SessionIntegerTypeToString(int type) {
        return type >= 0 && type < BJYTokenNameGroup.length ? BJYTokenNameGroup[type] : null;
    }

    public static BJYSessionType StringToSessionType(String name) {
        return BJYSessionType.values()[Arrays.asList(BJYTokenNameGroup).indexOf(name)];
    }
}
