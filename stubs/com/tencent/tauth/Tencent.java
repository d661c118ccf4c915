/*
 * Plain stand-in for the QQ Open SDK (not served by any registry). shareToQQ hands the share to
 * the QQ app, which is not here: it records the share (lastShare) and leaves the answer to the QQ
 * app's result, which onActivityResultData passes to the listener: RESULT_OK completes it, anything
 * else cancels it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    /** The request code a QQ share's result comes back with. */
    public static final int REQUEST_QQ_SHARE = 10103;
    public static Bundle lastShare;
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShare = params;
        Log.i("Tencent", "QQ stand-in: share for " + appId + ": " + params);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getExtras());
        } else {
            listener.onCancel();
        }
        return true;
    }
}
