/*
 * Plain stand-in for the video SDK's connect failure (the SDK is not served by any registry).
 */
package com.baijiayun.bjyrtcsdk.Exceptions;

public class SessionConnectException extends Exception {
    public SessionConnectException(String message) {
        super(message);
    }
}
