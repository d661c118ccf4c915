package com.belnovo.bjdnmba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belnovo.bjdnmba.util.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a stand-in API server started in-process for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("bjdnmba.api", server.base());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as the seed user with this phone, as LoginActivity would. */
    protected void loginAs(String phone, String password) throws Exception {
        okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.base() + "login")
                .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
                        "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}")).build()).execute();
        String token = new org.json.JSONObject(r.body().string()).getJSONObject("data").getString("token");
        SharedPrefUtil.putString(context(), "bjhdn_mba_token", token);
        SharedPrefUtil.putBoolean(context(), "is_login", true);
    }

    /** Points the app at a path of the server that answers without data: errno 404 as JSON, or (json false) a picture. */
    protected void apiAnswersNoData(boolean json) {
        System.setProperty("bjdnmba.api", json ? server.base() + "gone/" : server.base().replace("/mobile/", "/img/"));
    }

    /** Waits until the latest dialog (a screen's loading dialog) has closed. */
    protected static void waitForLoadingClosed() throws Exception {
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** Idles the main looper until the condition holds (replies arrive on OkHttp threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The next activity that the given one started. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Delivers WeChat's answer "shared" to WXEntryActivity, as the WeChat app does. */
    protected static void wechatSharedOk() {
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp();
        resp.errCode = 0;
        android.os.Bundle b = new android.os.Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent().putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_wxapi_command_type", com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, "com.tencent.mm"));
        org.robolectric.Robolectric.buildActivity(com.belnovo.bjdnmba.wxapi.WXEntryActivity.class, intent).create();
    }

    /** Calls the server as the app does (token of the logged-in user, if any); returns the reply. */
    protected org.json.JSONObject call(String path, String postJson) throws Exception {
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(server.base() + path).addHeader("authorization",
                SharedPrefUtil.getString(context(), "bjhdn_mba_token", ""));
        if (postJson != null) {
            b.post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), postJson));
        }
        return new org.json.JSONObject(new okhttp3.OkHttpClient().newCall(b.build()).execute().body().string());
    }
}
