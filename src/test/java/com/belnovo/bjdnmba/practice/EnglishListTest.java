/*
 * Tests the English list inside MainActivity's 刷题 tab: how its rows follow login and the answers
 * stored on the test server, which screens its rows and entry buttons start, and how it behaves
 * under failed, repeated and re-created loads. Rows are compared as the pipe-joined texts of their
 * visible views (PracticeSupport.child), so hiding a view changes the expected strings. Answers
 * are posted straight to the server with answer(), and reloads are triggered by passing result
 * codes back through receiveResult, so each assertion depends on the post or result just before
 * it.
 */
package com.belnovo.bjdnmba.practice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.ServerTest;
import com.belnovo.bjdnmba.activity.LoginActivity;
import com.belnovo.bjdnmba.activity.MainActivity;
import com.belnovo.bjdnmba.brushing.activity.EnglishAnswerSelectActivity;
import com.belnovo.bjdnmba.brushing.activity.EnglishLnztActivity;
import com.belnovo.bjdnmba.brushing.activity.FanYiActivity;
import com.belnovo.bjdnmba.brushing.activity.FanYiResultActivity;
import com.belnovo.bjdnmba.brushing.activity.LnztActivity;
import com.belnovo.bjdnmba.fragment.StEnglishFragment;
import com.belnovo.bjdnmba.fragment.TabThreePagerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.widget.ListView;

import java.util.List;

import static com.belnovo.bjdnmba.practice.PracticeSupport.answer;
import static com.belnovo.bjdnmba.practice.PracticeSupport.child;
import static com.belnovo.bjdnmba.practice.PracticeSupport.clickChild;
import static com.belnovo.bjdnmba.practice.PracticeSupport.practiceTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EnglishListTest extends ServerTest {

    /**
     * Two children in group 0 is what counts as loaded; the same check serves the tab's list and
     * the list of the fragment reloaded by hand.
     */
    private static void loaded(ExpandableListView list) throws Exception {
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 2);
    }

    /** The English list: logged out → login (200) reloads; accuracy from stored answers; sets open their drills. */
    @Test
    public void listFollowsLoginAndAnswersAndOpensSets() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabThreePagerFragment tab = practiceTab(main);
        ExpandableListView list = tab.getView().findViewById(R.id.my_listview);
        loaded(list);
        // Five groups are expected, and the first cloze set reads 0.00% and 0/3 while no one is
        // logged in.
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        assertEquals("完形填空·校园生活|正确率: 0.00%|0/3|", child(list, 0, 0));

        clickChild(list, 0, 0);
        // A set clicked while logged out starts LoginActivity instead of the set.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        loginAs("13800000001", "123456");
        // Two of the three cloze answers are right, which gives 66.67% (2 of 3) and 3/3 answered.
        answer(main, server.base(), "{\"answerList\":[{\"q_id\":510101,\"istrue\":1},{\"q_id\":510102,\"istrue\":0},"
                + "{\"q_id\":510103,\"istrue\":1}]}");
        // A stored translation answer is what later turns the translation row to 1/1.
        answer(main, server.base(), "{\"q_id\":\"5301\",\"qc_time\":30,\"content\":\"Technology changes life.\"}");
        // A one-element array lets the anonymous observer below count the writing list's reloads.
        int[] writeReloads = {0};
        ((ExpandableListView) tab.getView().findViewById(R.id.lv_write)).getExpandableListAdapter()
                .registerDataSetObserver(new DataSetObserver() {
                    public void onChanged() {
                        writeReloads[0]++;
                    }
                });
        // Result code 200 from the login screen is what makes the lists reload.
        shadowOf(main).receiveResult(login, 200, null);
        waitFor(() -> child(list, 0, 0).contains("66.67") && writeReloads[0] > 0);
        // The sleep leaves room for a late second reload to arrive before the count is asserted.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, writeReloads[0]);       // once, not again from MainActivity
        assertEquals("完形填空·校园生活|正确率: 66.67%|3/3|", child(list, 0, 0));
        assertEquals("翻译·科技与生活|1/1|", child(list, 2, 0));

        clickChild(list, 0, 0);
        Intent cloze = shadowOf(main).getNextStartedActivity();
        assertEquals(EnglishAnswerSelectActivity.class.getName(), cloze.getComponent().getClassName());
        assertEquals("5101", cloze.getStringExtra("id"));
        // 再来一次 of a cloze set opens the next one.
        shadowOf(main).receiveResult(cloze, Activity.RESULT_OK, new Intent().putExtra("km", "wx").putExtra("position", "0"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("5102", next.getStringExtra("id"));
        assertEquals("1", next.getStringExtra("position"));
        // Back from that set (888) reloads the list.
        answer(main, server.base(), "{\"answerList\":[{\"q_id\":510201,\"istrue\":1},{\"q_id\":510202,\"istrue\":1}]}");
        // Result code 888 from a set reloads the list; 510201 and 510202 are both right, so that
        // set reads 100.00%.
        shadowOf(main).receiveResult(next, 888, null);
        waitFor(() -> child(list, 0, 1).contains("100.00"));

        // The translation group has two rows: the answered set opens FanYiResultActivity, and the
        // second row opens FanYiActivity with anstype "2".
        clickChild(list, 2, 0);
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(FanYiResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("5301", result.getStringExtra("id"));
        clickChild(list, 2, 1);
        Intent write = shadowOf(main).getNextStartedActivity();
        assertEquals(FanYiActivity.class.getName(), write.getComponent().getClassName());
        assertEquals("2", write.getStringExtra("anstype"));
    }

    /** A reply without data closes the dialog; two loads at once leave no dialog open; a re-created list loads once. */
    @Test
    public void failedRepeatedAndRestoredLoads() throws Exception {
        loginAs("13800000001", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The test server is set to answer without data before the tab loads, and
        // waitForLoadingClosed is where this test checks that case.
        apiAnswersNoData(true);
        TabThreePagerFragment tab = practiceTab(controller.get());
        waitForLoadingClosed();

        // The API is pointed back at the test server so that the hand-made loads below get real
        // data.
        System.setProperty("bjdnmba.api", server.base());
        StEnglishFragment english = (StEnglishFragment) tab.getChildFragmentManager().findFragmentById(R.id.fl_english);
        // Two loads are started back to back; afterwards every dialog shown must be closed.
        english.getResponse();
        english.getResponse();
        loaded((ExpandableListView) english.getView().findViewById(R.id.my_listview));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // Re-created by the system while logged in: each English list loads once.
        int before = ShadowDialog.getShownDialogs().size();
        controller.recreate();
        List<Fragment> lists = practiceTab(controller.get()).getChildFragmentManager().getFragments();
        // After recreate the tab holds exactly one child fragment, and exactly one new loading
        // dialog shows that it loaded once.
        assertEquals(1, lists.size());
        assertEquals(1, ShadowDialog.getShownDialogs().size() - before);
        lists.get(0).getView().findViewById(R.id.ll_lnzt).performClick();
        // The restored English fragment still opens 历年真题 with subjectId "1".
        assertEquals("1", started(controller.get()).getStringExtra("subjectId"));
    }

    /** The English entries: 智能练习 and 学习评估 open the mixed paper; 历年真题 lists the papers, a paper opens with its title. */
    @Test
    public void entriesOpenTheMixedPaper() throws Exception {
        loginAs("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabThreePagerFragment tab = practiceTab(main);
        tab.getView().findViewById(R.id.ll_znlx).performClick();
        Intent znlx = shadowOf(main).getNextStartedActivity();
        assertEquals(EnglishLnztActivity.class.getName(), znlx.getComponent().getClassName());
        // The fl extra tells EnglishLnztActivity which entry started it: "znlx", "xxpg" or, for a
        // chosen paper, "lnzt".
        assertEquals("znlx", znlx.getStringExtra("fl"));
        tab.getView().findViewById(R.id.ll_xxpg).performClick();
        assertEquals("xxpg", shadowOf(main).getNextStartedActivity().getStringExtra("fl"));

        tab.getView().findViewById(R.id.ll_lnzt).performClick();
        Intent lnzt = shadowOf(main).getNextStartedActivity();
        assertEquals(LnztActivity.class.getName(), lnzt.getComponent().getClassName());
        LnztActivity papers = Robolectric.buildActivity(LnztActivity.class, lnzt).setup().get();
        ListView lv = papers.findViewById(R.id.listview);
        // Two English papers are listed; the first opens with its title and bj "1".
        waitFor(() -> lv.getAdapter().getCount() == 2);
        lv.performItemClick(null, 0, 0);
        Intent paper = started(papers);
        assertEquals(EnglishLnztActivity.class.getName(), paper.getComponent().getClassName());
        assertEquals("2025年管理类联考英语（二）真题", paper.getStringExtra("title"));
        assertEquals("lnzt", paper.getStringExtra("fl"));
        assertEquals("1", paper.getStringExtra("bj"));
    }
}
