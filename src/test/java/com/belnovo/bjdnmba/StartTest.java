/*
 * Robolectric tests of the app's entry screens against the test server: the first-run guide, login
 * and the in-app web page. Each test builds an activity, drives its views as a user would, then
 * checks the intent it started, whether it is finishing, its result code, the latest toast or the
 * saved preferences. The first test runs the guide twice, and the second run depends on what the
 * first run left behind, so its steps must stay in this order.
 */
package com.belnovo.bjdnmba;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnovo.bjdnmba.activity.GuideActivity;
import com.belnovo.bjdnmba.activity.LoginActivity;
import com.belnovo.bjdnmba.activity.MainActivity;
import com.belnovo.bjdnmba.activity.WebviewH5Activity;
import com.belnovo.bjdnmba.util.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerTest {

    @Test
    public void guideOnFirstStartOnlyThenMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The guide has three pages and its start button begins GONE, so the test moves to the
        // last page (index 2) before clicking start.
        assertEquals(3, pager.getAdapter().getCount());
        View start = guide.findViewById(R.id.tv_start);
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        start.performClick();
        assertEquals(MainActivity.class.getName(), started(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second launch in the same test goes straight to MainActivity without inflating the
        // pager, so findViewById for the pager returns null.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
        assertNull(again.findViewById(R.id.viewpager));
    }

    /**
     * Opens LoginActivity with extra "text" = "yes", the same extra the course page sends, fills
     * both fields and taps login. It returns without waiting, so each caller waits for the outcome
     * it expects.
     */
    private LoginActivity login(String phone, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("text", "yes")).setup().get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
        return activity;
    }

    @Test
    public void loginStoresTokenAndReturns200() throws Exception {
        final LoginActivity activity = login("13800000001", "123456");
        // The login reply comes from the server, so the test polls until the activity finishes. It
        // then expects result code 200, the is_login flag set and a non-empty token saved.
        waitFor(activity::isFinishing);
        assertEquals(200, shadowOf(activity).getResultCode());
        assertTrue(SharedPrefUtil.getBoolean(activity, "is_login", false));
        assertFalse(SharedPrefUtil.getString(activity, "bjhdn_mba_token", "").isEmpty());
    }

    @Test
    public void wrongPasswordOrEmptyFieldStays() throws Exception {
        final LoginActivity activity = login("13800000001", "wrong");
        // The wrong-password toast appears only after the server answers, hence waitFor. The
        // empty-password case below is refused at once, so its toast is checked right after the
        // click.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(SharedPrefUtil.getBoolean(activity, "is_login", false));

        LoginActivity empty = login("13800000001", "");
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void webPageLoadsItsUrlAndTheBridgeClosesIt() {
        ActivityController<WebviewH5Activity> c = Robolectric.buildActivity(WebviewH5Activity.class,
                new Intent().putExtra("url", "https://www.app.example/mobile/webview/video?id=1").putExtra("title", "招生简章"));
        WebviewH5Activity activity = c.setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // The url and title extras are shown as given. Calling the bridge registered as "android"
        // with "close" finishes the activity only after the main looper is idled.
        assertEquals("https://www.app.example/mobile/webview/video?id=1", shadowOf(webView).getLastLoadedUrl());
        assertEquals("招生简章", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        ((com.belnovo.bjdnmba.adapter.WebViewJavaScriptFunction) bridge).onJsFunctionCalled("close");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Without a title extra the title view stays empty.
        WebviewH5Activity untitled = Robolectric.buildActivity(WebviewH5Activity.class,
                new Intent().putExtra("url", "http://www.example/")).setup().get();
        assertEquals("", ((TextView) untitled.findViewById(R.id.tv_title)).getText().toString());
    }
}
