package com.belnovo.bjdnmba.course;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.activity.CourseDetailsActivity;
import com.belnovo.bjdnmba.activity.GoodGmActivity;
import com.belnovo.bjdnmba.dialog.ButtomDialogView;
import com.belnovo.bjdnmba.player.DetailControlActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyShareTest extends CourseTest {

    /** The share sheet the view opened. */
    private static Dialog sheet(CourseDetailsActivity a, int id) {
        a.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ButtomDialogView && d.isShowing());
        return d;
    }

    /** Shares to WeChat from the sheet the view opens; the sheet closes once the picture is loaded. */
    private static void shareWx(CourseDetailsActivity a, int id) throws Exception {
        Dialog d = sheet(a, id);
        d.findViewById(R.id.ll_wx).performClick();
        waitFor(() -> !d.isShowing());
    }

    /** Buying: a paid course opens the order page; the payment answers unpaid, so the course stays locked. */
    @Test
    public void buyPaidCourseStaysUnpaid() throws Exception {
        loginAs("13800000001", "123456");
        CourseDetailsActivity a = open("2");
        click(a, R.id.btn_ljgm);
        Intent order = started(a);
        assertEquals(GoodGmActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("2", order.getStringExtra("id"));
        assertEquals("199", order.getStringExtra("price"));
        assertEquals("管综逻辑冲刺班", order.getStringExtra("title"));
        assertEquals("4", order.getStringExtra("systematics"));

        GoodGmActivity pay = Robolectric.buildActivity(GoodGmActivity.class, order).setup().get();
        assertEquals("¥199", text(pay, R.id.tv_price));
        pay.findViewById(R.id.tv_pay).performClick();
        assertEquals("支付未完成", toast());
        assertFalse(pay.isFinishing());
        assertEquals(0, shadowOf(pay).getResultCode());

        tapLesson(a, 0, 0);
        assertEquals("报名课程,才能观看视频", toast());
        assertTrue(shown(a, R.id.ll_bettom_gm));
    }

    /** Sharing a course: the share sheet shares to WeChat, Moments and QQ; without QQ a toast. A plain share unlocks no lesson. */
    @Test
    public void shareCourse() throws Exception {
        CourseDetailsActivity a = open("2");
        shareWx(a, R.id.iv_fenxiang);
        wechatSharedOk();
        tapLesson(a, 0, 0);
        assertEquals("报名课程,才能观看视频", toast());

        Dialog d = sheet(a, R.id.iv_fenxiang);
        d.findViewById(R.id.ll_pyq).performClick();
        assertFalse(d.isShowing());

        d = sheet(a, R.id.iv_fenxiang);
        d.findViewById(R.id.ll_qq).performClick();
        assertEquals("您还没有安装QQ，请先安装QQ客户端", toast());
        assertFalse(d.isShowing());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(context().getPackageManager()).installPackage(qq);
        sheet(a, R.id.iv_fenxiang).findViewById(R.id.ll_qq).performClick();
        assertEquals("管综逻辑冲刺班", Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals(server.base().replace("mobile/", "img/intro2.png"), Tencent.lastShare.getString(QQShare.SHARE_TO_QQ_IMAGE_URL));
    }

    /** Share to try: after a WeChat share from 分享试看 the first lesson plays for a user who has not bought; the others stay locked. */
    @Test
    public void shareToTry() throws Exception {
        loginAs("13800000002", "abc123");
        CourseDetailsActivity a = open("2");
        // The course's ad opens another course page; back from it, the share unlocks this one.
        ActivityController<CourseDetailsActivity> c = page.pause();
        a.findViewById(R.id.ll_gg).performClick();
        open(started(a).getStringExtra("id"));
        c.resume();
        assertTrue(shown(a, R.id.tv_fxst));
        shareWx(a, R.id.tv_fxst);
        wechatSharedOk();
        assertEquals("感谢分享，第一节已经解锁", toast());

        tapLesson(a, 0, 1);
        assertEquals("报名课程,才能观看视频", toast());
        tapLesson(a, 0, 0);
        Intent play = started(a);
        assertEquals(DetailControlActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.base().replace("mobile/", "video/201.mp4"), play.getStringExtra("url"));
    }
}
