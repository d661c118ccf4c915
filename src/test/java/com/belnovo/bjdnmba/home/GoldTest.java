/*
 * Robolectric tests of the gold-task screen against the inherited test server: each test logs in,
 * opens the screen with gold(), taps task labels and checks the task label and the balance. Share
 * tasks go through a sheet dialog and come back either by a pause/resume pair (WeChat) or by a
 * delivered activity result (QQ). The profile task round-trips through MyInformationActivity.
 * Because replies arrive asynchronously, every check that follows a reload first waits for the
 * balance text and for the loading dialog to close.
 */
package com.belnovo.bjdnmba.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.ServerTest;
import com.belnovo.bjdnmba.activity.MyGoldActivity;
import com.belnovo.bjdnmba.activity.MyInformationActivity;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoldTest extends ServerTest {

    private ActivityController<MyGoldActivity> gold() throws Exception {
        // setup() drives the activity through create, start and resume, which starts the loads
        // waitLoaded waits for.
        ActivityController<MyGoldActivity> c = Robolectric.buildActivity(MyGoldActivity.class).setup();
        waitLoaded(c.get());
        return c;
    }

    private static void waitLoaded(Activity a) throws Exception {
        // Both parts are needed: the balance can be filled while a reload's loading dialog is
        // still up, and asserting then would read a stale value. The latest dialog is
        // dereferenced, so a dialog must have been shown since the last reset.
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_number)).getText().length() > 0
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the share sheet of a task and taps one of its targets. */
    private static void share(Activity a, int task, int target) {
        a.findViewById(task).performClick();
        // The task's click shows the share sheet, so the latest dialog is that sheet and the
        // target id is looked up inside it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(target).performClick();
    }

    /** The gold tasks 每日打卡 and 分享给好友: a share reports to addGold only when it succeeded; the balance updates. */
    @Test
    public void shareTasksReportAfterASuccessfulShare() throws Exception {
        loginAs("13800000001", "123456");
        ActivityController<MyGoldActivity> c = gold();
        MyGoldActivity a = c.get();
        assertEquals("120", text(a, R.id.tv_number));
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("去打卡", text(a, R.id.tv_daka));

        // WeChat: back on the screen without a successful share, nothing is reported.
        share(a, R.id.tv_daka, R.id.ll_wx);
        // Pausing and resuming stands in for returning from WeChat; the resume is where the screen
        // decides whether to report.
        c.pause().resume();
        // Waits for the reload so that the unchanged balance below is read after it, not before.
        waitLoaded(a);
        assertEquals("120", text(a, R.id.tv_number));
        // Marks the WeChat share as successful so the next resume reports it.
        wechatSharedOk();
        c.pause().resume();
        // The report completes asynchronously, so the label is polled; the balance then goes from
        // 120 to 125.
        waitFor(() -> "已完成".equals(text(a, R.id.tv_daka)));
        assertEquals("125", text(a, R.id.tv_number));
        // The earlier success is not counted again for a share that did not succeed.
        share(a, R.id.tv_share, R.id.ll_wx);
        c.pause().resume();
        waitLoaded(a);
        // The label stays 分享, so the success already used by 每日打卡 is not counted again for this
        // share.
        assertEquals("分享", text(a, R.id.tv_share));

        // QQ: a cancelled share reports nothing, a completed one reports task 4.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers a package with the QQ name so the QQ target sees it installed before it is
        // tapped.
        shadowOf(context().getPackageManager()).installPackage(qq);
        share(a, R.id.tv_share, R.id.ll_qq);
        ShadowActivity shadow = shadowOf(a);
        // Results come back with Tencent.REQUEST_QQ_SHARE as the request code; a cancel is checked
        // at once since nothing is reported.
        shadow.callOnActivityResult(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_CANCELED, null);
        assertEquals("分享", text(a, R.id.tv_share));
        shadow.callOnActivityResult(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_OK, new Intent());
        waitFor(() -> "已完成".equals(text(a, R.id.tv_share)));
        // The completed QQ share raises the balance from 125 to 130.
        assertEquals("130", text(a, R.id.tv_number));
    }

    /** Status and task replies without data close the loading dialog. */
    @Test
    public void loadingClosesOnAReplyWithoutData() throws Exception {
        loginAs("13800000001", "123456");
        MyGoldActivity a = gold().get();
        // From here the API answers without data, first for the QQ share report and then for the
        // fresh screens below.
        apiAnswersNoData(false);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(context().getPackageManager()).installPackage(qq);
        share(a, R.id.tv_share, R.id.ll_qq);
        shadowOf(a).callOnActivityResult(Tencent.REQUEST_QQ_SHARE, Activity.RESULT_OK, new Intent());
        waitForLoadingClosed();
        // Covers both variants the inherited apiAnswersNoData offers, each on a new screen whose
        // startup status and task loads must close the dialog.
        for (boolean json : new boolean[]{true, false}) {
            apiAnswersNoData(json);
            // gold() is not used because its wait needs a balance that a reply without data never
            // fills in.
            Robolectric.buildActivity(MyGoldActivity.class).setup();
            waitForLoadingClosed();
        }
    }

    /** The gold tasks 完善个人信息 and 选一门课程: 去选课 closes the screen; a chosen course and a saved profile show 已完成. */
    @Test
    public void profileAndCourseTasks() throws Exception {
        loginAs("13800000001", "123456");
        MyGoldActivity first = gold().get();
        // Tapping 去选课 while no course is chosen finishes the gold screen.
        first.findViewById(R.id.tv_qxk).performClick();
        assertTrue(first.isFinishing());

        // Chooses a course directly on the server (errno 0 means accepted), so a fresh screen
        // shows the course task done and a balance of 130.
        assertEquals(0, call("data/courseReser", "{\"course_id\":\"1\"}").getInt("errno"));
        MyGoldActivity a = gold().get();
        assertEquals("已完成", text(a, R.id.tv_qxk));
        assertEquals("130", text(a, R.id.tv_number));

        a.findViewById(R.id.tv_qws).performClick();
        // The profile task is started for a result, carrying the extra text set to yes.
        ShadowActivity.IntentForResult profile = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MyInformationActivity.class.getName(), profile.intent.getComponent().getClassName());
        assertEquals("yes", profile.intent.getStringExtra("text"));
        // The information screen is built from the very intent the gold screen sent, so it sees
        // the same extra.
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class, profile.intent).setup().get();
        ((EditText) info.findViewById(R.id.et_name)).setText("李雷");
        info.findViewById(R.id.tv_save).performClick();
        // Saving is asynchronous; the screen finishes once the save is done, and its result code
        // is then handed back below.
        waitFor(info::isFinishing);
        shadowOf(a).receiveResult(profile.intent, shadowOf(info).getResultCode(), null);
        waitFor(() -> "已完成".equals(text(a, R.id.tv_qws)));
        // The saved profile raises the balance from 130 to 150.
        assertEquals("150", text(a, R.id.tv_number));
    }
}
