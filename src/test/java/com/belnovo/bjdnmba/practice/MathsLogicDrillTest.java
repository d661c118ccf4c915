/*
 * Follows one logic point's drill end to end: StejActivity lists the points, a row starts
 * LjBrushingActivity, and answering and submitting leads to ResultReportActivity. From the report,
 * one button opens the LjErrorActivity review and the other hands RESULT_OK back up the chain so
 * StejActivity starts the next point. Each screen is built from the intent the previous one
 * started, and results are passed back by hand with receiveResult, so the calls must run in this
 * order. The test ends by pointing the API at an unreachable address to show that the static
 * question list does not keep the last drill's questions.
 */
package com.belnovo.bjdnmba.practice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.ServerTest;
import com.belnovo.bjdnmba.activity.StejActivity;
import com.belnovo.bjdnmba.brushing.activity.LjBrushingActivity;
import com.belnovo.bjdnmba.brushing.activity.LjErrorActivity;
import com.belnovo.bjdnmba.brushing.activity.ResultReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.belnovo.bjdnmba.practice.PracticeSupport.group;
import static com.belnovo.bjdnmba.practice.PracticeSupport.page;
import static com.belnovo.bjdnmba.practice.PracticeSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MathsLogicDrillTest extends ServerTest {

    /**
     * Two groups in the list is the sign that the points of subject id have loaded.
     */
    private StejActivity points(String id) throws Exception {
        StejActivity stej = Robolectric.buildActivity(StejActivity.class, new Intent().putExtra("id", id)).setup().get();
        ExpandableListView list = stej.findViewById(R.id.my_listview);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        return stej;
    }

    /** Maths/logic drills: a point's drill, answer sheet, submit, report, review, 再来一次 → next point, back → 200. */
    @Test
    public void pointDrillSubmitsReportsReviewsAndChains() throws Exception {
        loginAs("13800000001", "123456");
        StejActivity stej = points("3");
        ExpandableListView list = stej.findViewById(R.id.my_listview);
        // With no stored answers the point reads 0.00% and 0/2.
        assertEquals("假言推理|正确率:  0.00%|0/2|", group(list, 0));

        list.performItemClick(null, 0, 0);
        Intent drillIntent = started(stej);
        assertEquals(LjBrushingActivity.class.getName(), drillIntent.getComponent().getClassName());
        LjBrushingActivity drill = Robolectric.buildActivity(LjBrushingActivity.class, drillIntent).setup().get();
        ViewPager vp = drill.findViewById(R.id.vp);
        waitFor(() -> vp.getAdapter() != null);
        // Three pages: the two questions, plus the page at item 2 that holds the submit button.
        assertEquals(3, vp.getAdapter().getCount());
        assertTrue(((TextView) page(drill).getView().findViewById(R.id.tv_content)).getText().toString().contains("地面没有湿"));
        pick(drill, 1);                      // right
        // Each pick also moves the pager one page on.
        assertEquals(1, vp.getCurrentItem());
        pick(drill, 1);                      // wrong (A is right)
        assertEquals(2, vp.getCurrentItem());
        page(drill).getView().findViewById(R.id.tv_submit_result).performClick();
        waitFor(() -> shadowOf(drill).peekNextStartedActivity() != null);
        Intent reportIntent = started(drill);
        assertEquals(ResultReportActivity.class.getName(), reportIntent.getComponent().getClassName());

        ResultReportActivity report = Robolectric.buildActivity(ResultReportActivity.class, reportIntent).setup().get();
        assertEquals("2", ((TextView) report.findViewById(R.id.tv_get_count)).getText().toString());
        assertEquals("总分: 4", ((TextView) report.findViewById(R.id.tv_fen_count)).getText().toString());
        // One of the two answers is right, which gives 50%.
        assertEquals("50%", ((TextView) report.findViewById(R.id.tv_description)).getText().toString());
        report.findViewById(R.id.tv_wrong_analysis).performClick();
        LjErrorActivity review = Robolectric.buildActivity(LjErrorActivity.class, started(report)).setup().get();
        ViewPager rvp = review.findViewById(R.id.vp);
        // Page 1 is the question answered wrongly, so the review shows both the right answer and
        // the chosen one.
        rvp.setCurrentItem(1);
        View second = page(review).getView();
        assertEquals("正确答案: A", ((TextView) second.findViewById(R.id.tv_right)).getText().toString());
        assertEquals("你的答案: B", ((TextView) second.findViewById(R.id.tv_error)).getText().toString());

        report.findViewById(R.id.tv_agian_analysis).performClick();
        // 再来一次 only sets RESULT_OK on the report; passing that result to the drill finishes it,
        // and the drill's own result intent then makes StejActivity start point 32 at position
        // "1".
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        shadowOf(drill).receiveResult(reportIntent, Activity.RESULT_OK, null);
        assertTrue(drill.isFinishing());
        shadowOf(stej).receiveResult(drillIntent, Activity.RESULT_OK, shadowOf(drill).getResultIntent());
        Intent next = started(stej);
        assertEquals("1", next.getStringExtra("position"));
        assertEquals("32", next.getStringExtra("pointId"));

        // The stored answers make the point's figures: 1 of 2 right, 2 of 2 answered.
        ExpandableListView again = points("3").findViewById(R.id.my_listview);
        // One of two right gives 50.00%, and both answered gives 2/2.
        assertEquals("假言推理|正确率:  50.00%|2/2|", group(again, 0));

        stej.findViewById(R.id.btnBack1).performClick();
        // Leaving StejActivity with its back button sets result code 200.
        assertEquals(200, shadowOf(stej).getResultCode());

        // Server unreachable: the next drill shows none of the last drill's questions.
        System.setProperty("bjdnmba.api", "http://127.0.0.1:1/mobile/");
        Robolectric.buildActivity(LjBrushingActivity.class, next).setup();
        waitFor(() -> "暂无题目".equals(ShadowToast.getTextOfLatestToast()));
        // The static list is empty rather than still holding the questions of the drill above.
        assertTrue(LjBrushingActivity.questionlist.isEmpty());
    }
}
