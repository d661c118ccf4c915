/*
 * Plain stand-in for the video SDK's audio routing (the SDK is not served by any registry): only
 * the devices the engine chooses between. LivePlayer routes through the system AudioManager.
 */
package com.baijiayun.bjyrtcsdk.AppRTCAudio;

public class AppRTCAudioManager {
    public enum AudioDevice {
        SPEAKER_PHONE,
        EARPIECE
    }
}
