/*
 * WeChat's reply arrives as an intent, either at creation or through onNewIntent while the
 * activity is still alive, and the SDK parses it and calls onReq or onResp. Every path ends with
 * finish, so the activity never stays on screen.
 */
package com.belnovo.bjdnmba.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.util.onWxShareListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Started by the WeChat app with the answer to a share. A share that succeeded is recorded for
 * the gold tasks (MyApplication.setShareSuccess) and told to the screen that shared (listener).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static, so it outlives any one activity. It is called only on a successful share and holds
     * whichever screen set it last.
     */
    public static onWxShareListener listener;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // handleIntent returns false when the intent holds no WeChat message, and the activity
        // closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this latest reply rather than the one that created the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK counts as success; a cancelled or failed share just closes the activity.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            ((MyApplication) getApplication()).setShareSuccess(true);
            if (listener != null) {
                listener.onSuccessed();
            }
        }
        finish();
    }
}
