package com.belnovo.bjdnmba.english;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.ServerTest;
import com.belnovo.bjdnmba.brushing.activity.EngLnztResultReportActivity;
import com.belnovo.bjdnmba.brushing.activity.EnglishAnswerSelectActivity;
import com.belnovo.bjdnmba.brushing.activity.EnglishLnztActivity;
import com.belnovo.bjdnmba.brushing.activity.EnglishLnztErrorActivity;
import com.belnovo.bjdnmba.brushing.activity.FanYiActivity;
import com.belnovo.bjdnmba.brushing.activity.FanYiResultActivity;
import com.belnovo.bjdnmba.brushing.activity.QuestionCardActivity;
import com.belnovo.bjdnmba.brushing.activity.WanXingErrorActivity;
import com.belnovo.bjdnmba.brushing.activity.WanXingQuestionCardActivity;
import com.belnovo.bjdnmba.brushing.activity.WanXingResultReportActivity;
import com.belnovo.bjdnmba.brushing.activity.YdQuestionCardActivity;
import com.belnovo.bjdnmba.brushing.activity.YueDuActivity;
import com.belnovo.bjdnmba.brushing.activity.YueDuErrorActivity;
import com.belnovo.bjdnmba.brushing.activity.YueDuResultReportActivity;
import com.belnovo.bjdnmba.brushing.fragment.HHWxFragment;
import com.belnovo.bjdnmba.brushing.fragment.HHydFragment;
import com.belnovo.bjdnmba.brushing.view.NoScrollListview;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.English;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EnglishDrillsTest extends ServerTest {
    private static final int GREEN = R.drawable.answer_oval_back_green, ORANGE = R.drawable.answer_oval_back_orign,
            GRAY = R.drawable.answer_oval_back_gray, LINE = R.drawable.answer_oval_line_gray;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeAll() {
        Collections.reverse(opened);
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The ViewPager page (or any view) holding the choice list with this choice, or null. */
    private static NoScrollListview list(View root, String choice) {
        if (root instanceof NoScrollListview) {
            ListAdapter ad = ((NoScrollListview) root).getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) {
                View row = ad.getView(i, null, (ViewGroup) root);
                if (choice.equals(((TextView) row.findViewById(R.id.tv_option)).getText().toString())) {
                    return (NoScrollListview) root;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                NoScrollListview found = list(((ViewGroup) root).getChildAt(i), choice);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the choice with this text, as the user does on a question page. */
    private static void pick(View root, String choice) throws Exception {
        NoScrollListview lv = list(root, choice);
        assertNotNull(choice, lv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (choice.equals(((TextView) row.findViewById(R.id.tv_option)).getText().toString())) {
                lv.performItemClick(row, i, i);
            }
        }
        waitFor(() -> true);
    }

    /** The page root holding that choice: its analysis texts. */
    private static String review(View root, String choice) {
        View page = list(root, choice);
        while (!(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        return ((TextView) page.findViewById(R.id.tv_right)).getText() + "|" + ((TextView) page.findViewById(R.id.tv_error)).getText()
                + "|" + ((TextView) page.findViewById(R.id.tv_tmjx)).getText();
    }

    private static void tapBlank(TextView passage, int n) {
        Spanned s = (Spanned) passage.getText();
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        Arrays.sort(spans, (a, b) -> s.getSpanStart(a) - s.getSpanStart(b));
        spans[n].onClick(passage);
    }

    private static List<Integer> cells(Activity a, int grid) {
        GridView g = a.findViewById(grid);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            out.add(shadowOf(g.getAdapter().getView(i, null, g).getBackground()).getCreatedFromResId());
        }
        return out;
    }

    private List<Boolean> stored(String... qids) {
        List<Boolean> right = new ArrayList<>();
        for (English.Answer a : server.english.answers(1)) {
            if (Arrays.asList(qids).contains(a.qid)) {
                right.add(a.right);
            }
        }
        return right;
    }

    /** The next started activity, opened with the intent it was started with. */
    private <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = started(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    @Test
    public void clozeAnswerCardSubmitReportReviewAndAgain() throws Exception {
        loginAs("13800000001", "123456");
        EnglishAnswerSelectActivity drill = open(EnglishAnswerSelectActivity.class,
                new Intent().putExtra("id", "5101").putExtra("position", "0").putExtra("km", "wx"));
        ViewPager vp = drill.findViewById(R.id.vp);
        waitFor(() -> vp.getAdapter() != null);
        TextView passage = drill.findViewById(R.id.mTv);
        assertEquals("/3", text(drill, R.id.tv_total_count));
        assertTrue(passage.getText().toString().matches("Tom was new .* felt 1_+ because .* girl 2_+ him .* good 3_+\\."));
        tapBlank(passage, 2);
        assertEquals(2, vp.getCurrentItem());
        tapBlank(passage, 0);
        pick(vp, "lonely");
        assertEquals(1, vp.getCurrentItem());
        assertEquals("2", text(drill, R.id.tv_sequence));
        pick(vp, "asked");
        assertTrue(passage.getText().toString().contains("felt 1lonely because"));
        assertTrue(passage.getText().toString().contains("a girl 2asked him"));

        drill.findViewById(R.id.tv_answercard).performClick();
        WanXingQuestionCardActivity card = follow(drill, WanXingQuestionCardActivity.class);
        assertEquals(Arrays.asList(GRAY, GRAY, LINE), cells(card, R.id.gridview));
        card.findViewById(R.id.tv_submit_result).performClick();
        WanXingResultReportActivity report = follow(card, WanXingResultReportActivity.class);
        assertEquals(Arrays.asList(true, false, false), stored("510101", "510102", "510103"));
        assertEquals("总分: 1.5", text(report, R.id.tv_fen_count));
        assertEquals("0.5", text(report, R.id.tv_get_count));
        assertEquals("33%", text(report, R.id.tv_description));
        assertEquals(Arrays.asList(GREEN, ORANGE, GRAY), cells(report, R.id.report_gv));

        report.findViewById(R.id.tv_all_analysis).performClick();
        WanXingErrorActivity review = follow(report, WanXingErrorActivity.class);
        String filled = text(review, R.id.mTv);
        assertTrue(filled, filled.contains("felt 1lonely because") && filled.contains("girl 2invited him") && filled.contains("good 3friends."));
        ViewPager rvp = review.findViewById(R.id.vp);
        rvp.setCurrentItem(1);
        waitFor(() -> list(rvp, "invited") != null);
        assertEquals("正确答案B|您的答案A|invite sb. to do sth. 邀请某人做某事。", review(rvp, "invited"));

        report.findViewById(R.id.tv_agian_analysis).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        shadowOf(card).receiveResult(report.getIntent(), Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        shadowOf(drill).receiveResult(card.getIntent(), Activity.RESULT_OK, null);
        assertTrue(drill.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(drill).getResultCode());
        assertEquals("0", shadowOf(drill).getResultIntent().getStringExtra("position"));
        assertEquals("wx", shadowOf(drill).getResultIntent().getStringExtra("km"));
    }
}
