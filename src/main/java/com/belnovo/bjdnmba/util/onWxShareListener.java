package com.belnovo.bjdnmba.util;

/**
 * Told by WXEntryActivity when a WeChat share succeeded.
 */
public interface onWxShareListener {
    void onSuccessed();
}
