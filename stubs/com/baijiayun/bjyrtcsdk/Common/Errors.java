/*
 * Plain stand-in for the video SDK's error report (the SDK is not served by any registry).
 */
package com.baijiayun.bjyrtcsdk.Common;

public class Errors {
    public final int num;
    public final String message;
    /** The media server's own code, 0 for a local error. */
    public final int remoteNum;

    public Errors(int num, String message, int remoteNum) {
        this.num = num;
        this.message = message;
        this.remoteNum = remoteNum;
    }
}
