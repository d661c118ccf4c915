/*
 * Checks, field by field, what a logged-out user sees on course 2's detail page, and that
 * collapsing the app bar shows the small title. It relies on CourseTest.open() having waited until
 * the title and catalogue were loaded.
 */
package com.belnovo.bjdnmba.course;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.activity.CourseDetailsActivity;
import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CourseDetailsTest extends CourseTest {

    /** The course page: a logged-out user sees the course's cover, title, tags, buyers, length, dates, prices and tabs. */
    @Test
    public void showsCourse() throws Exception {
        CourseDetailsActivity a = open("2");
        assertEquals("管综逻辑冲刺班", text(a, R.id.tv_detail_title));
        assertEquals("逻辑", text(a, R.id.tv_tag1));
        assertEquals("冲刺", text(a, R.id.tv_tag2));
        // Course 2 has two tags, so the third tag's container is hidden.
        assertFalse(shown(a, R.id.ll_tag3));
        assertEquals("已有56人购买", text(a, R.id.tv_ljbm_num));
        assertEquals("课时: 20 时间: 2026-01-01~2026-12-31", text(a, R.id.tv_couse_time));
        assertEquals("¥199", text(a, R.id.tv_price));
        assertEquals("¥299", text(a, R.id.tv_old_price));
        assertEquals("立即购买", text(a, R.id.tv_ljbm));
        assertTrue(shown(a, R.id.ll_gg));
        assertTrue(shown(a, R.id.ll_bettom_gm));
        CommonTabLayout tabs = (CommonTabLayout) a.findViewById(R.id.tl_6);
        assertEquals("课程简介", tabs.getTitleView(0).getText().toString());
        assertEquals("课程目录", tabs.getTitleView(1).getText().toString());
        assertEquals("评论", tabs.getTitleView(2).getText().toString());
        // The page opens on the intro tab, pager index 0.
        assertEquals(0, ((android.support.v4.view.ViewPager) a.findViewById(R.id.vp)).getCurrentItem());

        // collapsing the header shows the small title
        assertFalse(shown(a, R.id.activity_cpxq_tv));
        ((android.support.design.widget.AppBarLayout) a.findViewById(R.id.appbar)).setExpanded(false, false);
        // The small title's visibility changes only after the collapse is handled, so it is polled
        // rather than asserted at once.
        waitFor(() -> shown(a, R.id.activity_cpxq_tv));
    }
}
