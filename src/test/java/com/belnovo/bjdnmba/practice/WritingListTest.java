/*
 * Writes one answer through the writing list: opening 写作 in MainActivity's 刷题 tab, starting
 * FanYiActivity from an unanswered row, submitting text, and passing the answer screen's own
 * result code back to MainActivity so that the row turns to 1/1. Clicking the now answered row
 * starts FanYiResultActivity, which must show the submitted text.
 */
package com.belnovo.bjdnmba.practice;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.ServerTest;
import com.belnovo.bjdnmba.activity.MainActivity;
import com.belnovo.bjdnmba.brushing.activity.FanYiActivity;
import com.belnovo.bjdnmba.brushing.activity.FanYiResultActivity;
import com.belnovo.bjdnmba.fragment.TabThreePagerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.belnovo.bjdnmba.practice.PracticeSupport.child;
import static com.belnovo.bjdnmba.practice.PracticeSupport.clickChild;
import static com.belnovo.bjdnmba.practice.PracticeSupport.practiceTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WritingListTest extends ServerTest {

    /** The writing list: 写作 lists the questions; one is answered in FanYiActivity, the list shows it and opens its result. */
    @Test
    public void answeredQuestionShowsAndOpensItsResult() throws Exception {
        loginAs("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabThreePagerFragment tab = practiceTab(main);
        tab.getView().findViewById(R.id.tv_write).performClick();
        ExpandableListView list = tab.getView().findViewById(R.id.lv_write);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // Before any answer the row reads 0/1.
        assertEquals("2019年论证有效性分析|0/1|", child(list, 0, 0));

        clickChild(list, 0, 0);
        Intent write = shadowOf(main).getNextStartedActivity();
        assertEquals(FanYiActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("4001", write.getStringExtra("id"));
        // Writing rows start FanYiActivity with anstype "4", whereas translation rows use "2".
        assertEquals("4", write.getStringExtra("anstype"));
        FanYiActivity answer = Robolectric.buildActivity(FanYiActivity.class, write).setup().get();
        waitFor(() -> true);
        ((EditText) answer.findViewById(R.id.et_xz)).setText("论证中存在以偏概全的问题。");
        answer.findViewById(R.id.tv_submit).performClick();
        waitFor(answer::isFinishing);
        // The answer screen's result code is passed on unchanged, so the list reloads only if that
        // code is one it handles.
        shadowOf(main).receiveResult(write, shadowOf(answer).getResultCode(), null);
        waitFor(() -> child(list, 0, 0).contains("1/1"));

        clickChild(list, 0, 0);
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(FanYiResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen is opened with where set to 1.
        assertEquals(1, result.getIntExtra("where", 0));
        FanYiResultActivity shown = Robolectric.buildActivity(FanYiResultActivity.class, result).setup().get();
        TextView mine = shown.findViewById(R.id.my_zuoye);
        // contentEquals is used because getText returns a CharSequence, not a String.
        waitFor(() -> "论证中存在以偏概全的问题。".contentEquals(mine.getText()));
    }
}
