/*
 * Sign-up tests on the course detail page. One covers a free course signed up for while logged
 * out, which goes through login, a page reload and then the sign-up itself; the other covers a
 * type-5 course whose sign-up opens a dialog instead of enrolling.
 */
package com.belnovo.bjdnmba.course;

import android.content.Intent;
import android.widget.EditText;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.activity.CourseDetailsActivity;
import com.belnovo.bjdnmba.activity.LoginActivity;
import com.belnovo.bjdnmba.player.DetailControlActivity;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends CourseTest {

    /**
     * Free sign-up: logged out, 免费报名 asks for a login; after it the page reloads, and the sign-up makes
     * the course bought (catalogue first). Commenting and playing still work on the reloaded page.
     */
    @Test
    public void signUpFreeCourse() throws Exception {
        CourseDetailsActivity a = open("1");
        assertEquals("免费报名", text(a, R.id.tv_ljbm));
        CommonTabLayout tabs = (CommonTabLayout) a.findViewById(R.id.tl_6);
        tab(a, 2);
        // Tab 2 must first show its count of 0; the test then switches to tab 1 so it can later
        // see the reload reset the page to tab 0.
        waitFor(() -> "评论(0)".equals(tabs.getTitleView(2).getText().toString()));
        tab(a, 1);
        click(a, R.id.btn_ljgm);
        // While logged out, the sign-up button starts LoginActivity with extra text = "yes"
        // instead of signing up.
        Intent login = started(a);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("yes", login.getStringExtra("text"));

        loginAs("13800000001", "123456");
        // Result 200 is the code a successful LoginActivity returns (see StartTest). The page then
        // reloads behind a loading dialog and comes back on tab 0.
        shadowOf(a).receiveResult(login, 200, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, tabs.getCurrentTab());
        click(a, R.id.btn_ljgm);
        waitFor(() -> shown(a, R.id.fab));
        // The second tap enrolls: the buy bar hides, the pager jumps to the catalogue at index 1,
        // the server's is_buy turns true and the buyer count is updated.
        assertEquals("报名成功", toast());
        assertFalse(shown(a, R.id.ll_bettom_gm));
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.vp)).getCurrentItem());
        assertTrue(call("select/courseDetail?id=1", null).getJSONObject("data").getBoolean("is_buy"));
        assertEquals("已有129人购买", text(a, R.id.tv_ljbm_num));

        tab(a, 2);
        ((EditText) a.findViewById(R.id.et_task_place)).setText("讲得清楚");
        click(a, R.id.tv_send);
        waitFor(() -> "评论(1)".equals(tabs.getTitleView(2).getText().toString()));

        // Once enrolled, lesson 0 of chapter 0 starts DetailControlActivity with a video URL built
        // from the server base.
        tapLesson(a, 0, 0);
        Intent play = started(a);
        assertEquals(DetailControlActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.base().replace("mobile/", "video/101.mp4"), play.getStringExtra("url"));
    }

    /** A type-5 course's sign-up answers with the 联系助教 dialog. */
    @Test
    public void signUpRules() throws Exception {
        loginAs("13800000002", "abc123");

        CourseDetailsActivity a = open("4");
        // All shown dialogs are searched, rather than only the latest one, for the
        // GoodGmSuccessDialog.
        click(a, R.id.btn_ljgm);
        waitFor(() -> shown(a, R.id.fab));
        android.app.Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof com.belnovo.bjdnmba.dialog.GoodGmSuccessDialog).findFirst().get();
        assertTrue(dialog.isShowing());
        assertEquals("联系助教", ((android.widget.TextView) dialog.findViewById(R.id.tv_go)).getText().toString());
    }
}
