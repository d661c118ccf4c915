/*
 * Each test reaches the 我的 tab through meTab, taps its views and checks the intent each tap
 * starts. It often opens that target with open and then hands the target's result code back to the
 * tab with back, the way a startActivityForResult round trip would end. The field main holds the
 * activity from the latest meTab call; back and most checks read it, so meTab must run before
 * them. Server state is prepared directly through post, which sends JSON with the stored token,
 * and answer, which records one answered question. install registers packages with the package
 * manager so the share and copy paths take their installed branches.
 */
package com.belnovo.bjdnmba.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.ServerTest;
import com.belnovo.bjdnmba.activity.ContactCustomerActivity;
import com.belnovo.bjdnmba.activity.CourseDetailsActivity;
import com.belnovo.bjdnmba.activity.LoginActivity;
import com.belnovo.bjdnmba.activity.MainActivity;
import com.belnovo.bjdnmba.activity.MyCourseActivity;
import com.belnovo.bjdnmba.activity.MyErrorActivity;
import com.belnovo.bjdnmba.activity.MyGoldActivity;
import com.belnovo.bjdnmba.activity.MyInformationActivity;
import com.belnovo.bjdnmba.activity.MyLjErrorActivity;
import com.belnovo.bjdnmba.activity.SetUpActivity;
import com.belnovo.bjdnmba.activity.WebviewH5Activity;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab of the started app (MainActivity) and the screens it opens, against the seed data. */
public class MeTabTest extends ServerTest {
    /** The WeChat app's signing certificate, as the served WeChat SDK checks it before it hands a request over. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * Set by meTab; back delivers results to this instance, so it must be the activity the intents
     * were started from.
     */
    private MainActivity main;

    /** Starts the app's main screen on the 我的 tab. */
    private ActivityController<MainActivity> meTab() {
        // setup() drives the activity through create, start and resume, so the tab host and its
        // fragments exist before a tab is chosen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.getFt().setCurrentTabByTag("我的");
        // Runs the tab switch's fragment transaction now, so the 我的 fragment's views can be found
        // on main right after.
        main.getSupportFragmentManager().executePendingTransactions();
        return controller;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Taps the view and returns the screen it started. */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return started(a);
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** What a screen started for result from the tab returns to it. */
    private void back(Intent request, int resultCode) {
        // Delivers resultCode to main as if the screen opened for request had just finished; the
        // data intent is always null.
        shadowOf(main).receiveResult(request, resultCode, null);
    }

    /** A request with the logged-in user's token; returns the reply's errno. */
    private int post(String path, String json) throws Exception {
        // Goes around the app's UI: a new OkHttpClient posts the JSON to the test server with the
        // token the app stored under bjhdn_mba_token, or an empty header when none is stored.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(server.base() + path)
                .addHeader("authorization", SharedPrefUtil.getString(context(), "bjhdn_mba_token", ""))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
        // Only errno is read; the tests expect 0 for an accepted call, and the course 2 sign-up in
        // myCoursesListTheSignUpsAndOpenOne expects 1.
        return new JSONObject(reply).getInt("errno");
    }

    private void answer(int qid, int choice) throws Exception {
        // One answer per call: qid is the question id and choice the picked option index, with
        // qc_time fixed at 5 and rate at 0; the call must return errno 0.
        assertEquals(0, post("question/insertAnswer",
                "{\"answerList\":[{\"q_id\":" + qid + ",\"checkedid\":" + choice + ",\"qc_time\":5,\"rate\":0}]}"));
    }

    private void install(String pkg, String cert) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        // The signature is built from the hex string cert, so code that looks up the package and
        // checks its signature finds this one.
        p.signatures = new Signature[]{new Signature(cert)};
        shadowOf(context().getPackageManager()).installPackage(p);
    }

    @Test
    public void headerFollowsLoginAndTabSwitches() throws Exception {
        meTab();
        assertEquals("登录/注册", text(main, R.id.tv_name));
        // Logged out, card_view_one is hidden and ll_dk shows.
        assertEquals(View.GONE, visibility(main, R.id.card_view_one));
        assertEquals(View.VISIBLE, visibility(main, R.id.ll_dk));
        Intent login = click(main, R.id.iv_photo);
        assertEquals(LoginActivity.class.getName(), target(login));
        LoginActivity la = open(LoginActivity.class, login);
        ((EditText) la.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) la.findViewById(R.id.et_password)).setText("123456");
        la.findViewById(R.id.tv_login).performClick();
        waitFor(la::isFinishing);
        // Both course sign-ups are posted under the new token before the tab hears of the login,
        // so whatever the tab loads on the result already includes them.
        assertEquals(0, post("data/courseReser", "{\"course_id\":\"1\"}"));
        assertEquals(0, post("data/courseReser", "{\"course_id\":\"3\"}"));
        // The login screen's own result code is passed on, so the tab reacts as it would to that
        // screen finishing.
        back(login, shadowOf(la).getResultCode());
        // The name and card_view_two are awaited together, since both change only after the tab
        // handles the login result.
        waitFor(() -> "张小北".equals(text(main, R.id.tv_name)) && visibility(main, R.id.card_view_two) == View.VISIBLE);
        assertEquals(View.GONE, visibility(main, R.id.ll_dk));
        assertEquals("36", text(main, R.id.tabtwo_pagerfragment_tv_title));

        // Logged out behind the tab's back: coming back to the tab shows it.
        SharedPrefUtil.putBoolean(main, "is_login", false);
        // Leaving to tab 0 and coming back to 我的 shows the fragment again; the header must then
        // reflect the cleared is_login without any new result.
        main.getFt().setCurrentTab(0);
        main.getSupportFragmentManager().executePendingTransactions();
        main.getFt().setCurrentTabByTag("我的");
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("登录/注册", text(main, R.id.tv_name));
        assertEquals(View.GONE, visibility(main, R.id.card_view_one));
        // The photo is checked by the resource id its drawable was created from, so the default
        // touxiang image must be set again.
        assertEquals(R.mipmap.touxiang, shadowOf(((ImageView) main.findViewById(R.id.iv_photo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsCustomerServiceAndLogout() throws Exception {
        loginAs("13800000001", "123456");
        meTab();
        waitFor(() -> "张小北".equals(text(main, R.id.tv_name)));
        Intent settings = click(main, R.id.iv_setup);
        SetUpActivity setUp = open(SetUpActivity.class, settings);

        // ll_kf on the settings screen opens the customer service screen, whose tv_weixin fills
        // with the id that tv_fz copies.
        ContactCustomerActivity service = open(ContactCustomerActivity.class, click(setUp, R.id.ll_kf));
        waitFor(() -> "bjdn_kefu".equals(text(service, R.id.tv_weixin)));
        service.findViewById(R.id.tv_fz).performClick();
        // With no com.tencent.mm package installed, the copy button only toasts.
        assertEquals("您的手机没有安装微信", ShadowToast.getTextOfLatestToast());
        // Installing com.tencent.mm with WECHAT_CERT switches the same tap to its installed
        // branch: it copies the id to the clipboard, toasts 复制完成 and starts that package's
        // LauncherUI.
        install("com.tencent.mm", WECHAT_CERT);
        Intent wechat = click(service, R.id.tv_fz);
        assertEquals("复制完成", ShadowToast.getTextOfLatestToast());
        assertEquals("bjdn_kefu", ((ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("com.tencent.mm.ui.LauncherUI", target(wechat));

        setUp.findViewById(R.id.tv_logout).performClick();
        assertTrue(setUp.isFinishing());
        // Logout finishes settings with result code 300; reading is_login with a default of true
        // shows the flag was actually written false, not just absent.
        assertEquals(300, shadowOf(setUp).getResultCode());
        assertFalse(SharedPrefUtil.getBoolean(main, "is_login", true));
        // The tab learns of the logout only when this 300 result reaches it; the header, photo,
        // title count and ll_dk must then all return to the logged-out state.
        back(settings, 300);
        assertEquals("登录/注册", text(main, R.id.tv_name));
        assertEquals(R.mipmap.touxiang, shadowOf(((ImageView) main.findViewById(R.id.iv_photo)).getDrawable()).getCreatedFromResId());
        assertEquals("0", text(main, R.id.tabtwo_pagerfragment_tv_title));
        assertEquals(View.VISIBLE, visibility(main, R.id.ll_dk));
    }

    @Test
    public void myCoursesListTheSignUpsAndOpenOne() throws Exception {
        loginAs("13800000001", "123456");
        assertEquals(0, post("data/courseReser", "{\"course_id\":\"3\"}"));
        // The course 3 sign-up is accepted and the course 2 one answers errno 1, so the list must
        // hold a single row.
        assertEquals(1, post("data/courseReser", "{\"course_id\":\"2\"}"));
        meTab();
        MyCourseActivity courses = open(MyCourseActivity.class, click(main, R.id.ll_wdkc));
        ListView lv = courses.findViewById(R.id.lv_course);
        waitFor(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("管综数学周末直播课", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("免费", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
        // performItemClick at position 0 fires the list's item listener; the course id 3 travels
        // as the string extra id.
        lv.performItemClick(row, 0, 0);
        Intent course = started(courses);
        assertEquals(CourseDetailsActivity.class.getName(), target(course));
        assertEquals("3", course.getStringExtra("id"));
    }

    @Test
    public void wrongAnswerBookCountsAndReviews() throws Exception {
        loginAs("13800000001", "123456");
        // Five answers, with question 3003 answered twice (2, then 1); afterwards the book must
        // count one wrong logic question, one wrong math question and no English.
        answer(3001, 0);
        answer(3002, 0);
        answer(3003, 2);
        answer(2001, 0);
        answer(3003, 1);
        meTab();
        MyErrorActivity book = open(MyErrorActivity.class, click(main, R.id.ll_myerror));
        waitFor(() -> "1".equals(text(book, R.id.tv_num_lj)));
        assertEquals("1", text(book, R.id.tv_num_math));
        assertEquals("0", text(book, R.id.tv_num_eng));

        Intent logic = click(book, R.id.ll_lj);
        // The logic row passes subject "3", the same extra loadingClosesOnAReplyWithoutData gives
        // MyLjErrorActivity directly.
        assertEquals("3", logic.getStringExtra("subject"));
        MyLjErrorActivity review = open(MyLjErrorActivity.class, logic);
        ViewPager vp = review.findViewById(R.id.vp);
        // The pager's adapter is awaited, and then it must hold one page, matching the single
        // wrong logic question.
        waitFor(() -> vp.getAdapter() != null);
        assertEquals(1, vp.getAdapter().getCount());
        Fragment page = (Fragment) vp.getAdapter().instantiateItem(vp, 0);
        // finishUpdate commits the adapter's pending fragment transaction, which is what makes
        // page.getView() non-null below.
        vp.getAdapter().finishUpdate(vp);
        View v = page.getView();
        assertEquals("你的答案: A", ((TextView) v.findViewById(R.id.tv_error)).getText().toString());
        assertEquals("正确答案: B", ((TextView) v.findViewById(R.id.tv_right)).getText().toString());
        assertTrue(((TextView) v.findViewById(R.id.tv_tmjx)).getText().toString().startsWith("否定后件"));
        ListView options = v.findViewById(R.id.lv_options);
        // The option picked (index 0, shown as A) gets answer_oval_back_orign and the correct one
        // (index 1, B) gets answer_oval_back_green.
        assertEquals(R.drawable.answer_oval_back_orign, background(options, 0));
        assertEquals(R.drawable.answer_oval_back_green, background(options, 1));
    }

    /** The customer service and wrong-answer screens on a refused reply and on one that is not JSON. */
    @Test
    public void loadingClosesOnAReplyWithoutData() throws Exception {
        // Runs twice: first with a reply refused as JSON, then with a body that is not JSON; each
        // of the three screens must close its loading indicator either way.
        for (boolean json : new boolean[]{true, false}) {
            apiAnswersNoData(json);
            open(ContactCustomerActivity.class, new Intent());
            waitForLoadingClosed();
            open(MyErrorActivity.class, new Intent());
            waitForLoadingClosed();
            open(MyLjErrorActivity.class, new Intent().putExtra("subject", "3"));
            waitForLoadingClosed();
        }
    }

    private static int background(ListView options, int i) {
        // Each call builds row i afresh through the adapter and reads the resource id behind its
        // ctv_name label's background.
        View label = options.getAdapter().getView(i, null, options).findViewById(R.id.ctv_name);
        return shadowOf(label.getBackground()).getCreatedFromResId();
    }

    @Test
    public void assessmentBeforeAndAfterAnswers() throws Exception {
        loginAs("13800000001", "123456");
        ActivityController<MainActivity> controller = meTab();
        main.findViewById(R.id.ll_bjpg).performClick();
        Intent[] page = new Intent[1];
        // The tap starts nothing until a server reply arrives, so the started intent is polled;
        // the one-element array lets the lambda keep it.
        waitFor(() -> (page[0] = started(main)) != null);
        assertEquals(WebviewH5Activity.class.getName(), target(page[0]));
        // Before any answer the tap opens the server's assess webview, with the token passed in
        // the query.
        assertEquals(server.base() + "webview/assess?authorization=" + SharedPrefUtil.getString(main, "bjhdn_mba_token", ""),
                page[0].getStringExtra("url"));

        answer(2002, 1);
        main.findViewById(R.id.ll_bjpg).performClick();
        waitFor(() -> (page[0] = started(main)) != null);
        // After one answered question the same tap opens this fixed url instead.
        assertEquals("http://www.example/assessment.html?id=1&webview=1", page[0].getStringExtra("url"));

        // Left before the reply: it opens nothing.
        main.findViewById(R.id.ll_bjpg).performClick();
        // The activity is destroyed before the reply to the third tap can arrive.
        controller.pause().stop().destroy();
        Thread.sleep(300);
        waitFor(() -> true);
        // The sleep and a condition that is already true give a late reply time to land; nothing
        // may be started after the destroy.
        assertEquals(null, started(main));
    }

    @Test
    public void goldAndProfileNeedLoginAndSavedProfileReloads() throws Exception {
        meTab();
        // Logged out, each of these five entries leads to LoginActivity with the text extra yes.
        for (int id : new int[]{R.id.ll_gold, R.id.ll_grxx, R.id.ll_myerror, R.id.ll_wdkc, R.id.ll_bjpg}) {
            Intent login = click(main, id);
            assertEquals(LoginActivity.class.getName(), target(login));
            assertEquals("yes", login.getStringExtra("text"));
        }
        loginAs("13800000002", "abc123");
        // After loginAs, the gold entry goes straight to MyGoldActivity without a round trip
        // through the tab.
        assertEquals(MyGoldActivity.class.getName(), target(click(main, R.id.ll_gold)));
        Intent info = click(main, R.id.ll_grxx);
        assertEquals(MyInformationActivity.class.getName(), target(info));
        assertEquals("yes", info.getStringExtra("text"));
        MyInformationActivity profile = open(MyInformationActivity.class, info);
        ((EditText) profile.findViewById(R.id.et_name)).setText("李同学");
        profile.findViewById(R.id.tv_save).performClick();
        waitFor(profile::isFinishing);
        // Passing the profile's result code back makes the tab reload, so the header shows the
        // saved name.
        back(info, shadowOf(profile).getResultCode());
        waitFor(() -> "李同学".equals(text(main, R.id.tv_name)));

        // A reload answered without data (a lost session) keeps the header.
        info = click(main, R.id.ll_grxx);
        // The next reload gets a reply without data; after the sleep and wait the header must
        // still show the saved name rather than be cleared.
        apiAnswersNoData(true);
        back(info, 200);
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals("李同学", text(main, R.id.tv_name));
    }

    /** Stands in for the WeChat app's provider that takes the mini-program launch. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static because the content resolver creates its own provider instance, and the test
         * reads the args back through the class.
         */
        static String[] launched;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Keeps the selection args and returns no cursor; the test compares their first two
            // entries.
            launched = args;
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private View shareSheet(int id) {
        // Each call opens a new share sheet from tv_click_dk; the sheet must be showing before the
        // tap on id and closed after it.
        main.findViewById(R.id.tv_click_dk).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View v = sheet.findViewById(id);
        v.performClick();
        assertFalse(sheet.isShowing());
        return v;
    }

    @Test
    public void shareTheAppAndContactTheTeacher() throws Exception {
        meTab();
        shareSheet(R.id.ll_qq);
        assertEquals("您还没有安装QQ，请先安装QQ客户端", ShadowToast.getTextOfLatestToast());
        // With com.tencent.mobileqq installed, the QQ share goes through Tencent, and the bundle
        // it was given is read back from Tencent.lastShare.
        install("com.tencent.mobileqq", "00");
        shareSheet(R.id.ll_qq);
        assertEquals("http://share.example/app", Tencent.lastShare.getString("targetUrl"));
        assertEquals("懂你MBA-个人提升必经之路", Tencent.lastShare.getString("title"));

        install("com.tencent.mm", WECHAT_CERT);
        shareSheet(R.id.ll_wx);
        // The shares to com.tencent.mm start an intent to that package, carrying the same page url
        // for both options.
        Intent friend = started(main);
        assertEquals("com.tencent.mm", friend.getComponent().getPackageName());
        assertEquals("http://share.example/app", friend.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(0, friend.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        shareSheet(R.id.ll_pyq);
        // ll_wx sends scene 0 and ll_pyq scene 1; these two taps differ in nothing else the test
        // checks.
        assertEquals(1, started(main).getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        // Registering WeChatProvider under this authority lets the ll_lxkf launch request reach
        // query, whose first two args must be the two configured ids.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        main.findViewById(R.id.ll_lxkf).performClick();
        assertEquals(Arrays.asList("YOUR_WX_APP_ID", "YOUR_MINI_PROGRAM_ID"), Arrays.asList(WeChatProvider.launched).subList(0, 2));
    }
}
