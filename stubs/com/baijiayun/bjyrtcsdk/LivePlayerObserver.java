/*
 * Plain stand-in for the video SDK's player events (the SDK is not served by any registry).
 */
package com.baijiayun.bjyrtcsdk;

import com.baijiayun.bjyrtcsdk.Common.Errors;

public interface LivePlayerObserver {
    void ready();

    void dispose();

    void error(Errors err);

    void cameraSwitchDone(boolean front);

    /** The local preview is showing. */
    void played();

    void phoneCallStateChanged(boolean phoneCalling);
}
