/*
 * Walks from the exam-news screen through the school list to one school's detail page. It checks
 * the texts each screen shows once its data arrives and the intent each tap starts, then opens the
 * next screen from that same intent. A second test covers schools with fewer tags or missing score
 * lines, an unknown school, and replies that carry no data. The helper detail returns only after
 * the school name is filled, so later assertions read loaded values.
 */
package com.belnovo.bjdnmba.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.ServerTest;
import com.belnovo.bjdnmba.activity.BkzxActivity;
import com.belnovo.bjdnmba.activity.SchooLInformationActivity;
import com.belnovo.bjdnmba.activity.SchoolDetailActivity;
import com.belnovo.bjdnmba.activity.WebviewH5Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SchoolTest extends ServerTest {

    /**
     * Takes any parent view, so the same helper reads fields from list rows and from a screen's
     * decor view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A non-empty school name marks the reply as shown; the tag and score assertions that follow
     * rely on this wait.
     */
    private SchoolDetailActivity detail(String id) throws Exception {
        SchoolDetailActivity a = Robolectric.buildActivity(SchoolDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_school_name).length() > 0);
        return a;
    }

    /** Exam news and schools: headlines, 院校资讯 → school list → school detail with its lines and four info pages. */
    @Test
    public void newsSchoolsAndSchoolDetail() throws Exception {
        BkzxActivity news = Robolectric.buildActivity(BkzxActivity.class).setup().get();
        ListView headlines = news.findViewById(R.id.listview);
        // The headline adapter's items are plain strings, so getItem(1) compares directly with the
        // second title.
        waitFor(() -> headlines.getAdapter().getCount() == 3);
        assertEquals("MBA提前面试：材料准备清单", headlines.getAdapter().getItem(1));
        news.findViewById(R.id.ll_yxzx).performClick();
        Intent toList = started(news);
        assertEquals(SchooLInformationActivity.class.getName(), toList.getComponent().getClassName());

        SchooLInformationActivity list = Robolectric.buildActivity(SchooLInformationActivity.class, toList).setup().get();
        ListView schools = list.findViewById(R.id.listview);
        waitFor(() -> schools.getAdapter().getCount() == 3);
        // Row 0 is built through the adapter with no convertView, which gives a view whose
        // ll_group listener can be fired directly.
        View row = schools.getAdapter().getView(0, null, schools);
        assertEquals("北方理工大学", text(row, R.id.tv_name));
        assertEquals("1952", text(row, R.id.tv_time));
        row.findViewById(R.id.ll_group).performClick();
        Intent toDetail = started(list);
        assertEquals(SchoolDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        // The id extra set by the list row is passed on, so the detail shown is the school that
        // row pointed at.
        SchoolDetailActivity school = detail(toDetail.getStringExtra("id"));
        View v = school.getWindow().getDecorView();
        assertEquals("北方理工大学", text(v, R.id.tv_school_name));
        assertEquals("985 211 双一流", text(v, R.id.tv_bz1) + " " + text(v, R.id.tv_bz2) + " " + text(v, R.id.tv_bz3));
        // The latest year's lines (2026).
        assertEquals("55 110 180", text(v, R.id.tv_yy_point) + " " + text(v, R.id.tv_zh_point) + " " + text(v, R.id.tv_zf_point));
        // rows[i] pairs with pages[i]; each page entry holds a path segment and a title split on
        // the space, e.g. entry 1 gives "video" and 宣讲视频, so the expected url ends in
        // webview/video?id=1.
        int[] rows = {R.id.ll_click1, R.id.ll_click2, R.id.ll_click3, R.id.ll_click4};
        String[] pages = {"school_new 招生简介", "video 宣讲视频", "process 申请流程", "quesstion 常见问题"};
        for (int i = 0; i < 4; i++) {
            school.findViewById(rows[i]).performClick();
            Intent web = started(school);
            assertEquals(WebviewH5Activity.class.getName(), web.getComponent().getClassName());
            String[] p = pages[i].split(" ");
            assertEquals("https://www.app.example/mobile/webview/" + p[0] + "?id=1", web.getStringExtra("url"));
            assertEquals(p[1], web.getStringExtra("title"));
        }
    }

    /** Fewer tags hide the spare tag views; a missing line or a school without lines shows 暂无数据. */
    @Test
    public void missingTagsAndLines() throws Exception {
        // School 2 has fewer than three tags: the first reads 211 and the third tag view is GONE;
        // only its first score line is missing, so only that field shows 暂无数据.
        View two = detail("2").getWindow().getDecorView();
        assertEquals("211", text(two, R.id.tv_bz1));
        assertEquals(View.GONE, two.findViewById(R.id.tv_bz3).getVisibility());
        assertEquals("暂无数据 120 200", text(two, R.id.tv_yy_point) + " " + text(two, R.id.tv_zh_point) + " " + text(two, R.id.tv_zf_point));

        // School 3 has neither tags nor lines: even the first tag view is GONE and all three score
        // fields fall back to 暂无数据.
        View none = detail("3").getWindow().getDecorView();
        assertEquals(View.GONE, none.findViewById(R.id.tv_bz1).getVisibility());
        assertEquals("暂无数据 暂无数据 暂无数据", text(none, R.id.tv_yy_point) + " " + text(none, R.id.tv_zh_point) + " " + text(none, R.id.tv_zf_point));

        // An unknown school is refused without data; a reply that is not JSON neither shows nor hangs.
        Robolectric.buildActivity(SchoolDetailActivity.class, new Intent().putExtra("id", "99")).setup();
        // No assertion on content here; the check is only that the loading indicator closes for id
        // 99 instead of hanging.
        waitForLoadingClosed();
        // From here the API answers without data; false selects a body that is not JSON, and
        // school 1 must still close its loading indicator.
        apiAnswersNoData(false);
        Robolectric.buildActivity(SchoolDetailActivity.class, new Intent().putExtra("id", "1")).setup();
        waitForLoadingClosed();
    }
}
