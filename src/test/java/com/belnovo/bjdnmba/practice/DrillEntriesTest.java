/*
 * Walks a subject's three entry buttons on StejActivity to the drills they start, then reads the
 * static LjBrushingActivity.questionlist to check which question ids each entry loads and in what
 * order. The drill helper builds whichever LjBrushingActivity subclass the intent names, so one
 * path serves both MathActivity and the plain drill. load only works because questionlist is
 * refilled by the activity it has just built. In the first test, answering one drill changes what
 * a later 智能练习 load returns, so its steps must keep their order.
 */
package com.belnovo.bjdnmba.practice;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.ServerTest;
import com.belnovo.bjdnmba.activity.StejActivity;
import com.belnovo.bjdnmba.brushing.activity.LjBrushingActivity;
import com.belnovo.bjdnmba.brushing.activity.LnztActivity;
import com.belnovo.bjdnmba.brushing.activity.MathActivity;
import com.belnovo.bjdnmba.brushing.bean.GetQuestionsBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.belnovo.bjdnmba.practice.PracticeSupport.page;
import static com.belnovo.bjdnmba.practice.PracticeSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DrillEntriesTest extends ServerTest {

    /** Starts the drill the intent names and waits for its questions. */
    @SuppressWarnings("unchecked")
    private static LjBrushingActivity drill(Intent intent) throws Exception {
        // The class comes from the intent's component name at run time, so the cast cannot be
        // checked here; a name outside the LjBrushingActivity hierarchy would fail with
        // ClassCastException on the assignment.
        LjBrushingActivity drill = Robolectric.buildActivity((Class<? extends LjBrushingActivity>)
                Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        ViewPager vp = drill.findViewById(R.id.vp);
        waitFor(() -> vp.getAdapter() != null);
        return drill;
    }

    private static List<Integer> load(Intent intent) throws Exception {
        drill(intent);
        List<Integer> ids = new ArrayList<>();
        // questionlist is static and holds whatever the most recently built drill loaded, so it
        // must be read straight after drill(intent) to belong to this intent.
        for (GetQuestionsBean.DataBean q : LjBrushingActivity.questionlist) {
            ids.add(q.getId());
        }
        return ids;
    }

    /** 智能练习 / 学习评估 / 历年真题 of a subject load their questions; 智能练习 puts what is not yet right first. */
    @Test
    public void subjectEntriesLoadTheirQuestions() throws Exception {
        loginAs("13800000001", "123456");
        StejActivity stej = Robolectric.buildActivity(StejActivity.class, new Intent().putExtra("id", "2")).setup().get();
        stej.findViewById(R.id.ll_znlx).performClick();
        // Each intent is taken before the next click, so the three entries' intents cannot be
        // mixed up.
        Intent znlx = started(stej);
        assertEquals(MathActivity.class.getName(), znlx.getComponent().getClassName());
        stej.findViewById(R.id.ll_xxpg).performClick();
        Intent xxpg = started(stej);
        stej.findViewById(R.id.ll_lnzt).performClick();
        LnztActivity papers = Robolectric.buildActivity(LnztActivity.class, started(stej)).setup().get();
        ListView lv = papers.findViewById(R.id.listview);
        // The list must show its single paper row before position 0 can be clicked.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        Intent lnzt = started(papers);
        assertEquals("2019年管综数学真题", lnzt.getStringExtra("title"));
        assertEquals("lnzt", lnzt.getStringExtra("buttonPos"));

        // 智能练习 starts with all three questions, 学习评估 picks 2001 and 2003, and the paper holds 2001
        // and 2002.
        assertEquals(List.of(2001, 2002, 2003), load(znlx));
        assertEquals(List.of(2001, 2003), load(xxpg));
        assertEquals(List.of(2001, 2002), load(lnzt));

        // 2001 right, 2002 wrong: 智能练习 now brings the unanswered 2003, then the wrong 2002.
        LjBrushingActivity drill = drill(lnzt);
        // Each pick moves the pager on, so the second pick lands on 2002 and the submit button is
        // on the page after it.
        pick(drill, 1);
        pick(drill, 0);
        page(drill).getView().findViewById(R.id.tv_submit_result).performClick();
        // The submit is taken as finished once the drill starts its next screen; the later 智能练习
        // load depends on those answers being stored.
        waitFor(() -> shadowOf(drill).peekNextStartedActivity() != null);
        assertEquals(List.of(2003, 2002), load(znlx));
    }

    /** A drill submitted logged out is refused: toast, no report. */
    @Test
    public void submitLoggedOutIsRefused() throws Exception {
        // No loginAs runs in this test, so the drill is built with the point extras a drill
        // normally receives but with no login.
        LjBrushingActivity drill = drill(new Intent().setClassName("com.belnovo.bjdnmba", LjBrushingActivity.class.getName())
                .putExtra("subjectId", "3").putExtra("pointId", "31").putExtra("buttonPos", "").putExtra("position", "0"));
        pick(drill, 1);
        pick(drill, 0);
        page(drill).getView().findViewById(R.id.tv_submit_result).performClick();
        waitFor(() -> "写入答题记录失败".equals(ShadowToast.getTextOfLatestToast()));
        // started returning null shows that no report screen was opened after the refused submit.
        assertNull(started(drill));
    }
}
