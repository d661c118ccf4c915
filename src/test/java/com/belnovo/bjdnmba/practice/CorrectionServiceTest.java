/*
 * Tests the correction service screen, which open returns once its list holds three rows, and
 * whose row buttons tapRow fires. The first test covers the logged-out taps, the consult overlay,
 * a free sign-up after login and the assessment page. The second makes the service paid by
 * changing the server seed before loading, then checks the extras the order page receives.
 */
package com.belnovo.bjdnmba.practice;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.ServerTest;
import com.belnovo.bjdnmba.activity.ClpgActivity;
import com.belnovo.bjdnmba.activity.GoodGmActivity;
import com.belnovo.bjdnmba.activity.LoginActivity;
import com.belnovo.bjdnmba.activity.WebviewH5Activity;
import com.belnovo.bjdnmba.util.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CorrectionServiceTest extends ServerTest {

    private static ClpgActivity open() throws Exception {
        ClpgActivity page = Robolectric.buildActivity(ClpgActivity.class).setup().get();
        ListView lv = page.findViewById(R.id.listview);
        // Waiting for all three rows makes tapRow(page, 0) through tapRow(page, 2) valid in both
        // tests.
        waitFor(() -> lv.getAdapter().getCount() == 3);
        return page;
    }

    private static void tapRow(ClpgActivity page, int i) {
        ListView lv = page.findViewById(R.id.listview);
        // The row is built through the adapter and only its view_button is clicked, so the row's
        // own listener runs without a laid-out list.
        lv.getAdapter().getView(i, null, lv).findViewById(R.id.view_button).performClick();
    }

    /** The correction service: logged out → login; consult overlay; free sign-up → 报名成功 and bought; assessment page. */
    @Test
    public void signUpConsultAndAssessment() throws Exception {
        ClpgActivity page = open();
        TextView button = page.findViewById(R.id.tv_ljbm);
        assertEquals("免费报名", button.getText().toString());
        button.performClick();
        Intent login = started(page);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        tapRow(page, 0);
        // Logged out, row 0 also leads to LoginActivity.
        assertEquals(LoginActivity.class.getName(), started(page).getComponent().getClassName());

        // Row 1 works logged out and shows the Relv_fz overlay; tv_qzx toasts because
        // com.tencent.mm is not installed, and tv_fq hides the overlay again.
        tapRow(page, 1);
        View overlay = page.findViewById(R.id.Relv_fz);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        page.findViewById(R.id.tv_qzx).performClick();
        assertEquals("您的手机没有安装微信", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_fq).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        loginAs("13800000001", "123456");
        // The login result 200 is handed to the page by hand, so the page takes in the login
        // before row 2 is tapped.
        shadowOf(page).receiveResult(login, 200, null);
        tapRow(page, 2);
        // Row 2 signs up for the free service; success shows 报名成功 and hides the 免费报名 button.
        waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> button.getVisibility() == View.GONE);

        tapRow(page, 0);
        // Logged in, row 0 now opens the assessment webview with the stored token at the end of
        // the url.
        Intent web = started(page);
        assertEquals(WebviewH5Activity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("webview/assess?authorization="
                + SharedPrefUtil.getString(page, "bjhdn_mba_token", "")));
    }

    /** A paid correction service goes to the order page and stays unbought. */
    @Test
    public void paidServiceOpensTheOrderPage() throws Exception {
        // Must run before open(): practice_correct now points at course 2, so the button shows
        // 199元立即报名 instead of 免费报名.
        server.seed.getAsJsonObject("practice_correct").addProperty("course_id", 2);
        loginAs("13800000001", "123456");
        ClpgActivity page = open();
        TextView button = page.findViewById(R.id.tv_ljbm);
        assertEquals("199元立即报名", button.getText().toString());
        button.performClick();
        Intent order = started(page);
        assertEquals(GoodGmActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("2", order.getStringExtra("id"));
        // The order page receives id, price and title as string extras.
        assertEquals("199", order.getStringExtra("price"));
        assertEquals("材料批改", order.getStringExtra("title"));
    }
}
