/*
 * Robolectric tests of the English practice screens against the test server: cloze, reading,
 * translation and past-paper drills, each followed through the answer card, the result report and
 * the review. list() finds the choice list holding a given choice anywhere in a view tree, pick()
 * taps that choice, tapBlank() taps a cloze blank by its position in the passage, and cells()
 * reads grid cell backgrounds to compare with the four oval drawables. follow() chains the screens
 * by opening each started intent, and every activity opened through open() or follow() is recorded
 * in opened and torn down after the test. stored() reads back what the server saved for user 1.
 */
package com.belnovo.bjdnmba.english;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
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
import com.belnovo.bjdnmba.brushing.activity.EnglishStEjActivity;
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
import com.belnovo.bjdnmba.brushing.fragment.HHqtFragment;
import com.belnovo.bjdnmba.brushing.fragment.HHydFragment;
import com.belnovo.bjdnmba.brushing.view.NoScrollListview;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.English;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EnglishDrillsTest extends ServerTest {
    /**
     * Cells are compared by the drawable resource their background was created from. On the answer
     * card GRAY marks an answered question and LINE an unanswered one. On the report GREEN marks a
     * right answer, ORANGE a wrong one and GRAY an unanswered one.
     */
    private static final int GREEN = R.drawable.answer_oval_back_green, ORANGE = R.drawable.answer_oval_back_orign,
            GRAY = R.drawable.answer_oval_back_gray, LINE = R.drawable.answer_oval_line_gray;
    /**
     * Controllers of every activity opened through open(); closeAll tears them down after each
     * test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeAll() {
        // Reversing the list destroys the newest screen first, so each screen goes before the one
        // that started it.
        Collections.reverse(opened);
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * setup() takes the activity through its start-up lifecycle; the controller is recorded so
     * closeAll can destroy it.
     */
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
        // A NoScrollListview matches when any adapter row's tv_option text equals the choice. Rows
        // are built with getView, so rows that are not laid out count too. Other groups are
        // searched depth-first, and the first match wins.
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
        // A missing choice fails with the choice text as the message. Every row whose text matches
        // is clicked, passing its position as both position and id. The trailing waitFor with an
        // always-true condition runs before the caller checks the pager and passage.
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
        // Climbs from the matching list up to the direct child of the ViewPager, which is the
        // page, then joins its tv_right, tv_error and tv_tmjx texts with "|". For an unanswered
        // question the middle part is only its label, as in the cloze test's third blank.
        View page = list(root, choice);
        while (!(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        return ((TextView) page.findViewById(R.id.tv_right)).getText() + "|" + ((TextView) page.findViewById(R.id.tv_error)).getText()
                + "|" + ((TextView) page.findViewById(R.id.tv_tmjx)).getText();
    }

    private static void tapBlank(TextView passage, int n) {
        // The passage's clickable spans are its blanks. Sorting them by start offset makes n the
        // blank's place in the text, so 0 is blank 1.
        Spanned s = (Spanned) passage.getText();
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        Arrays.sort(spans, (a, b) -> s.getSpanStart(a) - s.getSpanStart(b));
        spans[n].onClick(passage);
    }

    private static List<Integer> cells(Activity a, int grid) {
        // Builds every cell through the adapter, so the whole grid is read even if it is not laid
        // out.
        GridView g = a.findViewById(grid);
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            out.add(shadowOf(g.getAdapter().getView(i, null, g).getBackground()).getCreatedFromResId());
        }
        return out;
    }

    private List<Boolean> stored(String... qids) {
        // Gathers the right flag of each of user 1's stored answers whose qid is in qids. The
        // flags come in the server's stored order, not in the order of the arguments.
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
        // Waits until from has started an activity, checks that the intent targets cls, then opens
        // it through open() so it is closed after the test.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = started(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    @Test
    public void clozeAnswerCardSubmitReportReviewAndAgain() throws Exception {
        // Cloze 5101 has three blanks ("/3"). The passage shows each blank as its number followed
        // by underscores until it is filled.
        loginAs("13800000001", "123456");
        EnglishAnswerSelectActivity drill = open(EnglishAnswerSelectActivity.class,
                new Intent().putExtra("id", "5101").putExtra("position", "0").putExtra("km", "wx"));
        ViewPager vp = drill.findViewById(R.id.vp);
        waitFor(() -> vp.getAdapter() != null);
        TextView passage = drill.findViewById(R.id.mTv);
        assertEquals("/3", text(drill, R.id.tv_total_count));
        assertTrue(passage.getText().toString().matches("Tom was new .* felt 1_+ because .* girl 2_+ him .* good 3_+\\."));
        // Tapping blank 3 moves the pager to page 2, and blank 1 moves it back to 0. Each pick
        // fills the blank with the choice right after its number and moves on to the next blank.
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
        // With two of three blanks answered, the card shows GRAY, GRAY, LINE. On submit, the total
        // is 1.5 for 3 blanks, so each is worth 0.5. Only blank 1 is right, which gives 0.5 and 1
        // of 3, shown as 33%.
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
        // The review fills the passage with the correct answers rather than the user's: blank 2
        // shows invited although asked was picked.
        String filled = text(review, R.id.mTv);
        assertTrue(filled, filled.contains("felt 1lonely because") && filled.contains("girl 2invited him") && filled.contains("good 3friends."));
        ViewPager rvp = review.findViewById(R.id.vp);
        rvp.setCurrentItem(1);
        waitFor(() -> list(rvp, "invited") != null);
        assertEquals("正确答案B|您的答案A|invite sb. to do sth. 邀请某人做某事。", review(rvp, "invited"));
        // Blank 3 was never answered, so its middle part is empty and its first choice keeps the
        // LINE background.
        rvp.setCurrentItem(2);
        waitFor(() -> list(rvp, "teachers") != null);
        assertEquals("正确答案C|您的答案|become good friends 成为好朋友。", review(rvp, "teachers"));
        NoScrollListview unanswered = list(rvp, "teachers");
        assertEquals(LINE, shadowOf(unanswered.getAdapter().getView(0, null, unanswered).findViewById(R.id.ctv_name)
                .getBackground()).getCreatedFromResId());

        // tv_agian_analysis passes RESULT_OK back from the report to the card to the drill. The
        // drill then finishes, returning the position and km it was opened with.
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
    @Test
    public void readingAnswerCardSubmitReportReviewAndBack() throws Exception {
        loginAs("13800000001", "123456");
        // Reading 5201 has two questions. The first pick moves the pager to page 1, and the last
        // pick opens the answer card with no tap on tv_answercard.
        YueDuActivity drill = open(YueDuActivity.class,
                new Intent().putExtra("id", "5201").putExtra("position", "1").putExtra("km", "yd"));
        ViewPager vp = drill.findViewById(R.id.vp);
        waitFor(() -> vp.getAdapter() != null);
        assertTrue(text(drill, R.id.mTv).startsWith("Remote work has grown fast"));
        assertEquals("/2", text(drill, R.id.tv_total_count));
        pick(vp, "Money on offices");
        assertEquals(1, vp.getCurrentItem());
        pick(vp, "Longer commutes");
        YdQuestionCardActivity card = follow(drill, YdQuestionCardActivity.class);
        assertEquals(Arrays.asList(GRAY, GRAY), cells(card, R.id.gridview));
        card.findViewById(R.id.tv_submit_result).performClick();
        YueDuResultReportActivity report = follow(card, YueDuResultReportActivity.class);
        // The total is 4 for two questions, so each is worth 2. One right answer gives 2, shown as
        // 50%.
        assertEquals(Arrays.asList(true, false), stored("520101", "520102"));
        assertEquals("总分: 4", text(report, R.id.tv_fen_count));
        assertEquals("2", text(report, R.id.tv_get_count));
        assertEquals("50%", text(report, R.id.tv_description));
        assertEquals(Arrays.asList(GREEN, ORANGE), cells(report, R.id.report_gv));

        // tv_wrong_analysis opens the review, where the wrong question shows its correct answer C
        // against the user's A.
        report.findViewById(R.id.tv_wrong_analysis).performClick();
        YueDuErrorActivity review = follow(report, YueDuErrorActivity.class);
        assertTrue(text(review, R.id.mTv).startsWith("Remote work has grown fast"));
        ViewPager rvp = review.findViewById(R.id.vp);
        waitFor(() -> list(rvp, "Longer commutes") != null);
        assertEquals("正确答案C|您的答案A|末句：teams lose the chance to share ideas face to face。", review(rvp, "Longer commutes"));

        // btn_back makes the report return 999 and the card pass 999 on, but the drill finishes
        // with 888.
        report.findViewById(R.id.btn_back).performClick();
        assertEquals(999, shadowOf(report).getResultCode());
        shadowOf(card).receiveResult(report.getIntent(), 999, null);
        assertEquals(999, shadowOf(card).getResultCode());
        shadowOf(drill).receiveResult(card.getIntent(), 999, null);
        assertTrue(drill.isFinishing());
        assertEquals(888, shadowOf(drill).getResultCode());
    }

    @Test
    public void translationShowsQuestionTimesRefusesEmptyAndSavesAnswer() throws Exception {
        loginAs("13800000001", "123456");
        // Translation 5302 with anstype 2 shows two question views. Its clock ticks on the main
        // looper, so idling it for 2 s shows 00:02.
        FanYiActivity write = open(FanYiActivity.class, new Intent().putExtra("id", "5302").putExtra("anstype", "2"));
        LinearLayout question = write.findViewById(R.id.ll_channel_list);
        waitFor(() -> question.getChildCount() == 2);
        assertTrue(((TextView) question.getChildAt(0)).getText().toString().contains("Travel opens our eyes"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", text(write, R.id.tv_time));
        EditText answer = write.findViewById(R.id.et_xz);
        // Whitespace-only text is refused with a toast. A 12-character answer sets tv_count to
        // 4988, which is 5000 minus 12.
        answer.setText("   ");
        write.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入作业再提交", ShadowToast.getTextOfLatestToast());
        answer.setText("旅行让我们了解新的文化。");
        assertEquals("4988", text(write, R.id.tv_count));
        write.findViewById(R.id.tv_submit).performClick();
        // Submitting saves the answer for user 1 and finishes with 888. It also starts
        // FanYiResultActivity with the same anstype, which shows the saved answer, the passage and
        // a reference translation.
        waitFor(write::isFinishing);
        assertEquals(888, shadowOf(write).getResultCode());
        English.Answer saved = server.english.answers(1).get(0);
        assertEquals("5302", saved.qid);
        assertEquals("旅行让我们了解新的文化。", saved.content);

        FanYiResultActivity result = follow(write, FanYiResultActivity.class);
        assertEquals("2", result.getIntent().getStringExtra("anstype"));
        waitFor(() -> text(result, R.id.my_zuoye).length() > 0);
        assertEquals("旅行让我们了解新的文化。", text(result, R.id.my_zuoye));
        assertTrue(text(result, R.id.mTv).contains("Travel opens our eyes"));
        assertTrue(text(result, R.id.my_jiexi).startsWith("参考译文"));
    }
    /**
     * Returns the view of a fragment of this type that is resumed and has the user-visible hint,
     * which picks the page on screen; otherwise it returns null.
     */
    private static View page(Activity a, Class<? extends Fragment> type) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed() && f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void pastPaperByTypeCardReportReviewAndBlankFilledOnceAfterComingBack() throws Exception {
        // Past paper with bj=1 and fl=lnzt has five pager pages and eight questions ("/8").
        EnglishLnztActivity paper = open(EnglishLnztActivity.class, new Intent().putExtra("title", "2025年管理类联考英语（二）真题")
                .putExtra("bj", "1").putExtra("fl", "lnzt"));
        ViewPager vp = paper.findViewById(R.id.vp);
        waitFor(() -> vp.getAdapter() != null && page(paper, HHWxFragment.class) != null);
        assertEquals(5, vp.getAdapter().getCount());
        assertEquals("/8", text(paper, R.id.tv_total_count));
        // Leaving the cloze page for page 2 and coming back before answering sets up the case the
        // test name describes, a blank filled once after coming back.
        vp.setCurrentItem(2, false);
        waitFor(() -> true);
        vp.setCurrentItem(0, false);
        waitFor(() -> page(paper, HHWxFragment.class) != null);
        View cloze = page(paper, HHWxFragment.class);
        ViewPager blanks = cloze.findViewById(R.id.vp);
        // Inside the cloze fragment's own pager, each pick moves to the next blank while
        // tv_sequence counts across the whole paper. After the third blank the outer pager moves
        // to page 1, the reading page, at question 4.
        pick(blanks, "lonely");
        assertEquals(1, blanks.getCurrentItem());
        assertEquals("2", text(paper, R.id.tv_sequence));
        assertTrue(((TextView) cloze.findViewById(R.id.mTv)).getText().toString().contains("felt 1lonely because"));
        pick(blanks, "invited");
        pick(blanks, "teachers");
        assertEquals(1, vp.getCurrentItem());
        assertEquals("4", text(paper, R.id.tv_sequence));
        waitFor(() -> page(paper, HHydFragment.class) != null);
        View reading = page(paper, HHydFragment.class);
        // The two reading picks move the outer pager to page 2, where picking 会做 moves it on to
        // page 3.
        pick(reading, "Money on offices");
        assertEquals("5", text(paper, R.id.tv_sequence));
        pick(reading, "Less face-to-face sharing");
        assertEquals(2, vp.getCurrentItem());
        pick(vp, "会做");
        assertEquals(3, vp.getCurrentItem());

        paper.findViewById(R.id.tv_answercard).performClick();
        // The card shows six answered GRAY cells and two unanswered LINE cells. The report gives a
        // total of 5.5, a score of 5 and 50%, marking blank 3 ORANGE and the two unanswered cells
        // GRAY.
        QuestionCardActivity card = follow(paper, QuestionCardActivity.class);
        assertEquals(Arrays.asList(GRAY, GRAY, GRAY, GRAY, GRAY, GRAY, LINE, LINE), cells(card, R.id.gridview));
        card.findViewById(R.id.tv_submit_result).performClick();
        EngLnztResultReportActivity report = follow(card, EngLnztResultReportActivity.class);
        assertEquals("总分: 5.5", text(report, R.id.tv_fen_count));
        assertEquals("5", text(report, R.id.tv_get_count));
        assertEquals("50%", text(report, R.id.tv_description));
        assertEquals(Arrays.asList(GREEN, GREEN, ORANGE, GREEN, GREEN, GREEN, GRAY, GRAY), cells(report, R.id.report_gv));

        report.findViewById(R.id.tv_all_analysis).performClick();
        EnglishLnztErrorActivity review = follow(report, EnglishLnztErrorActivity.class);
        // The review is opened with bj 2, although the paper was opened with 1. Its cloze passage
        // shows the correct answers, and blank 3 shows the user's A against the correct C.
        assertEquals("2", review.getIntent().getStringExtra("bj"));
        waitFor(() -> page(review, HHWxFragment.class) != null);
        View answers = page(review, HHWxFragment.class);
        assertTrue(((TextView) answers.findViewById(R.id.mTv)).getText().toString().contains("good 3friends."));
        ViewPager rvp = answers.findViewById(R.id.vp);
        rvp.setCurrentItem(2);
        waitFor(() -> list(rvp, "teachers") != null);
        assertEquals("正确答案C|您的答案A|become good friends 成为好朋友。", review(rvp, "teachers"));
    }
    /** The mixed paper as the practice tab opens it: the "/n" total once its first page is shown. */
    private String mixed(String fl, Class<? extends Fragment> firstPage) throws Exception {
        // Opens the paper with empty position, subjectId, pointId and title, buttonPos znlx and
        // the given fl, and reads the total once the first page is on screen. It is not added to
        // opened, so it is destroyed here.
        ActivityController<EnglishLnztActivity> c = Robolectric.buildActivity(EnglishLnztActivity.class, new Intent()
                .putExtra("position", "").putExtra("subjectId", "").putExtra("pointId", "").putExtra("buttonPos", "znlx")
                .putExtra("title", "").putExtra("bj", "1").putExtra("fl", fl)).setup();
        waitFor(() -> page(c.get(), firstPage) != null);
        String total = text(c.get(), R.id.tv_total_count);
        c.pause().stop().destroy();
        return total;
    }

    @Test
    public void practiceAndAssessmentPapersAndAnswersNeedLogin() throws Exception {
        // While logged out, a type-5 answer fails to save: a toast appears and the screen stays
        // open. After login, the znlx paper counts 3 questions and the xxpg paper 8.
        FanYiActivity write = open(FanYiActivity.class, new Intent().putExtra("id", "5501").putExtra("anstype", "5"));
        waitFor(() -> ((LinearLayout) write.findViewById(R.id.ll_channel_list)).getChildCount() == 1);
        ((EditText) write.findViewById(R.id.et_xz)).setText("Dear Jack, thank you.");
        write.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "写入答题记录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());

        loginAs("13800000001", "123456");
        assertEquals("/3", mixed("znlx", HHWxFragment.class));
        assertEquals("/8", mixed("xxpg", HHWxFragment.class));
    }

    /** Some page of this type, as the fragment manager holds it, shows this choice. */
    private static boolean shows(Activity a, Class<? extends Fragment> type, String choice) {
        // Unlike page(), ignores whether the fragment is resumed or visible, so it also finds
        // pages the pager keeps off screen.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && list(f.getView(), choice) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void drillPagesKeepTheirQuestionWhenRecreated() throws Exception {
        // Each drill is recreated as on a configuration change, and its choices must be there
        // right after recreate() with no further wait.
        ActivityController<EnglishAnswerSelectActivity> cloze = Robolectric.buildActivity(EnglishAnswerSelectActivity.class,
                new Intent().putExtra("id", "5101").putExtra("position", "0").putExtra("km", "wx")).setup();
        opened.add(cloze);
        waitFor(() -> list(cloze.get().findViewById(R.id.vp), "lonely") != null);
        cloze.recreate();
        assertNotNull(list(cloze.get().findViewById(R.id.vp), "lonely"));

        ActivityController<YueDuActivity> reading = Robolectric.buildActivity(YueDuActivity.class,
                new Intent().putExtra("id", "5201").putExtra("position", "1").putExtra("km", "yd")).setup();
        opened.add(reading);
        waitFor(() -> list(reading.get().findViewById(R.id.vp), "Money on offices") != null);
        reading.recreate();
        assertNotNull(list(reading.get().findViewById(R.id.vp), "Money on offices"));

        ActivityController<EnglishLnztActivity> paper = Robolectric.buildActivity(EnglishLnztActivity.class, new Intent()
                .putExtra("title", "2025年管理类联考英语（二）真题").putExtra("bj", "1").putExtra("fl", "lnzt")).setup();
        opened.add(paper);
        waitFor(() -> page(paper.get(), HHWxFragment.class) != null);
        ((ViewPager) paper.get().findViewById(R.id.vp)).setCurrentItem(1, false);
        waitFor(() -> shows(paper.get(), HHqtFragment.class, "会做"));
        paper.recreate();
        assertTrue(shows(paper.get(), HHWxFragment.class, "lonely"));
        assertTrue(shows(paper.get(), HHydFragment.class, "Money on offices"));
        assertTrue(shows(paper.get(), HHqtFragment.class, "会做"));
    }

    /** Closes the screen once loaded; its clock then stands still. */
    private static void clockStopsWithScreen(ActivityController<?> c, Callable<Boolean> loaded) throws Exception {
        // Reads the clock text after destroy, idles the main looper for 2 s and expects the same
        // text. The class name is the failure message, so a failure names the screen.
        waitFor(loaded);
        TextView clock = c.get().findViewById(R.id.tv_time);
        c.pause().stop().destroy();
        String shown = clock.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(c.get().getClass().getSimpleName(), shown, clock.getText().toString());
    }

    @Test
    public void clocksStopWhenTheScreenCloses() throws Exception {
        ActivityController<EnglishAnswerSelectActivity> cloze = Robolectric.buildActivity(EnglishAnswerSelectActivity.class,
                new Intent().putExtra("id", "5101").putExtra("position", "0").putExtra("km", "wx")).setup();
        clockStopsWithScreen(cloze, () -> ((ViewPager) cloze.get().findViewById(R.id.vp)).getAdapter() != null);
        ActivityController<EnglishLnztActivity> paper = Robolectric.buildActivity(EnglishLnztActivity.class, new Intent()
                .putExtra("title", "2025年管理类联考英语（二）真题").putExtra("bj", "1").putExtra("fl", "lnzt")).setup();
        clockStopsWithScreen(paper, () -> ((ViewPager) paper.get().findViewById(R.id.vp)).getAdapter() != null);
        ActivityController<FanYiActivity> write = Robolectric.buildActivity(FanYiActivity.class,
                new Intent().putExtra("id", "5302").putExtra("anstype", "2")).setup();
        clockStopsWithScreen(write, () -> ((LinearLayout) write.get().findViewById(R.id.ll_channel_list)).getChildCount() > 0);
        // The review screen has nothing to wait for, so its load condition is always true.
        clockStopsWithScreen(Robolectric.buildActivity(EnglishLnztErrorActivity.class, new Intent().putExtra("bj", "2")).setup(),
                () -> true);
    }

    @Test
    public void clozeReplyAfterLeavingIsDropped() throws Exception {
        // Only create() runs, so the loading dialog is still up when the activity is destroyed.
        // Once the dialog closes, a jump-to-page broadcast with index 2 must leave the pager at 0.
        ActivityController<EnglishAnswerSelectActivity> c = Robolectric.buildActivity(EnglishAnswerSelectActivity.class,
                new Intent().putExtra("id", "5101").putExtra("position", "0").putExtra("km", "wx")).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        c.destroy();
        waitFor(() -> !loading.isShowing());
        LocalBroadcastManager.getInstance(context()).sendBroadcastSync(new Intent("com.leyikao.jumptopage").putExtra("index", 2));
        assertEquals(0, ((ViewPager) c.get().findViewById(R.id.vp)).getCurrentItem());
    }

    /** Opens the screen; its loading dialog closes. */
    private <T extends Activity> void loadingCloses(Class<T> cls, Intent intent) throws Exception {
        open(cls, intent);
        waitForLoadingClosed();
    }

    @Test
    public void errorReplyWithoutDataClosesTheLoading() throws Exception {
        // When the server answers without data, each screen must still close its loading dialog.
        // The paper shows a network-failure toast instead, so toasts are reset first to keep an
        // earlier toast from matching.
        apiAnswersNoData(true);
        loadingCloses(FanYiResultActivity.class, new Intent().putExtra("id", "5301").putExtra("anstype", "2"));
        loadingCloses(FanYiActivity.class, new Intent().putExtra("id", "5302").putExtra("anstype", "2"));
        loadingCloses(EnglishAnswerSelectActivity.class, new Intent().putExtra("id", "5101").putExtra("position", "0").putExtra("km", "wx"));
        loadingCloses(YueDuActivity.class, new Intent().putExtra("id", "5201").putExtra("position", "1").putExtra("km", "yd"));
        loadingCloses(EnglishStEjActivity.class, new Intent().putExtra("id", "1"));
        ShadowToast.reset();
        open(EnglishLnztActivity.class, new Intent().putExtra("title", "2025年管理类联考英语（二）真题").putExtra("bj", "1").putExtra("fl", "lnzt"));
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
