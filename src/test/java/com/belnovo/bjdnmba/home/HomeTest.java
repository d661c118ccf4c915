/*
 * Robolectric tests of the home tab of MainActivity against the inherited test server's seed data.
 * home() starts the screen, waits for the first load and then lays the window out so pagers and
 * lists create child views the tests read by index. Tests check the rendered headline, banner,
 * live cards, course sections and type icons, drive pull-to-refresh through pull(), and change
 * server.seed or the bjdnmba.api property before a load to test single-picture banners and failed
 * refreshes. Taps are followed by inherited started() to read the launched intent.
 */
package com.belnovo.bjdnmba.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.ServerTest;
import com.belnovo.bjdnmba.activity.BkzxActivity;
import com.belnovo.bjdnmba.activity.CourseDetailsActivity;
import com.belnovo.bjdnmba.activity.LoginActivity;
import com.belnovo.bjdnmba.activity.MainActivity;
import com.belnovo.bjdnmba.activity.MyGoldActivity;
import com.belnovo.bjdnmba.activity.SubjectListActivity;
import com.belnovo.bjdnmba.activity.WebviewH5Activity;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends ServerTest {

    /** Starts the main screen and waits until the home tab has shown the server's reply. */
    private MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView days = main.findViewById(R.id.tabtwo_pagerfragment_tv_title);
        // The days title is filled from the reply, and the loading dialog closes only after the
        // reply has been handled.
        waitFor(() -> days.getText().length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        View root = main.getWindow().getDecorView();
        // Exact measure and layout at 720 by 1440 make the ListView and ViewPagers create their
        // child views; livePage, the banner loop and performItemClick all read children by index.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1440);
        return main;
    }

    /** What the frame does when pulled far enough (a real drag animates on a clock that stands still here). */
    private static void pull(MainActivity main) throws Exception {
        PtrFrameLayout ptr = main.findViewById(R.id.material_style_ptr_frame);
        // The handler is a private field of PtrFrameLayout, read by reflection; renaming it in the
        // library makes this throw NoSuchFieldException.
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        handler.setAccessible(true);
        ((PtrHandler) handler.get(ptr)).onRefreshBegin(ptr);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The home page: title, headline, banner, live cards, course sections, types; a refresh reloads without stacking. */
    @Test
    public void homePageShowsTheServerData() throws Exception {
        MainActivity main = home();
        // Only the first load's dialog has been shown so far.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Computed the same way as the screen does: whole days from today to the seed's date, so
        // the assertion holds on any day.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2027-12-25"));
        assertEquals(days + "", text(main.getWindow().getDecorView(), R.id.tabtwo_pagerfragment_tv_title));
        assertEquals("2027年管理类联考网上报名时间公布", text(main.getWindow().getDecorView(), R.id.tv_one));

        MZBannerView banner = main.findViewById(R.id.banner_normal);
        // Two pictures with two dots but more than two adapter pages show the banner looping;
        // compare the single-picture test where the count is 1.
        assertTrue(banner.getViewPager().getAdapter().getCount() > 2);
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.llPointGroup)).getChildCount());

        ViewPager live = main.findViewById(R.id.viewpager);
        View now = livePage(live, "正在直播");
        assertEquals("342人在看", text(now, R.id.tv_time));
        // A live card has a green title, a visible animation and no reserve button; an upcoming
        // card shows reservations, 预约 and an INVISIBLE animation that keeps its space.
        assertEquals(Color.parseColor("#0a8412"), ((TextView) now.findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(View.VISIBLE, now.findViewById(R.id.view_gif).getVisibility());
        assertEquals(View.GONE, now.findViewById(R.id.tv_num).getVisibility());
        View soon = livePage(live, "面试技巧直播课");
        assertEquals("77人已预约", text(soon, R.id.tv_time));
        assertEquals("预约", text(soon, R.id.tv_num));
        assertEquals(View.INVISIBLE, soon.findViewById(R.id.view_gif).getVisibility());

        LinearLayout sections = main.findViewById(R.id.ll_add_more);
        assertEquals(3, sections.getChildCount());
        View first = sections.getChildAt(0);
        assertEquals("管综名师课", text(first, R.id.tv_title));
        ListView rows = first.findViewById(R.id.tab_listview);
        // getView with a null convertView builds each row fresh from the adapter: a free course
        // shows sign-ups and 免费, a paid one shows purchases and the price.
        View free = rows.getAdapter().getView(0, null, rows);
        assertEquals("128人报名", text(free, R.id.kc_math_fragment_item_tv2));
        assertEquals("免费", text(free, R.id.kc_math_fragment_item_tv3));
        View paid = rows.getAdapter().getView(1, null, rows);
        assertEquals("56人购买", text(paid, R.id.kc_math_fragment_item_tv2));
        assertEquals("¥199", text(paid, R.id.kc_math_fragment_item_tv3));
        LinearLayout types = main.findViewById(R.id.ll_addview_hor);
        assertEquals(3, types.getChildCount());
        assertEquals("英语专项", text(types.getChildAt(2), R.id.tv_name));

        // Pull to refresh: the new headline shows, the sections and types are not doubled.
        server.seed.getAsJsonArray("info").get(0).getAsJsonObject().addProperty("title", "新头条");
        pull(main);
        // The refresh shows the loading dialog again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "新头条".equals(text(main.getWindow().getDecorView(), R.id.tv_one)));
        // Counts of 3, 3 and 2 as before show the refresh replaces sections, types and dots
        // instead of appending to them.
        assertEquals(3, sections.getChildCount());
        assertEquals(3, types.getChildCount());
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.llPointGroup)).getChildCount());
    }

    /** A reply without data or a network failure on refresh: the page stays and the dialog closes. */
    @Test
    public void failedRefreshKeepsThePage() throws Exception {
        MainActivity main = home();
        // One base answers without data and the other is a loopback port 1 where the connection
        // fails; the page must keep the first load's content in both cases.
        for (String api : new String[]{server.base() + "gone/", "http://127.0.0.1:1/mobile/"}) {
            // The property is set before each pull and is not restored within this test.
            System.setProperty("bjdnmba.api", api);
            pull(main);
            waitForLoadingClosed();
            assertEquals("2027年管理类联考网上报名时间公布", text(main.getWindow().getDecorView(), R.id.tv_one));
            assertEquals(3, ((LinearLayout) main.findViewById(R.id.ll_add_more)).getChildCount());
        }
    }

    private static View livePage(ViewPager pager, String text) {
        // Only pages the ViewPager has already created are searched; a card is matched on its
        // title or its channel text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text.equals(text(page, R.id.tv_title)) || text.equals(text(page, R.id.tv_channel))) {
                return page;
            }
        }
        // Fails the test naming the missing card instead of returning null.
        throw new AssertionError("no live card " + text);
    }

    /** A banner with a single picture does not loop. */
    @Test
    public void singlePictureBannerDoesNotLoop() throws Exception {
        // Removing the second picture before home() leaves one banner page and one dot.
        server.seed.getAsJsonArray("swiper").remove(1);
        MainActivity main = home();
        MZBannerView banner = main.findViewById(R.id.banner_normal);
        assertEquals(1, banner.getViewPager().getAdapter().getCount());
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.llPointGroup)).getChildCount());
    }

    private static Intent open(Activity a, View view) {
        view.performClick();
        return started(a);
    }

    /** Taps on the home page: each opens its screen with the right extras; the gold icon asks for a login first. */
    @Test
    public void tapsOpenTheirScreens() throws Exception {
        MainActivity main = home();
        ListView rows = ((View) ((LinearLayout) main.findViewById(R.id.ll_add_more)).getChildAt(0)).findViewById(R.id.tab_listview);
        // Position 1 is the paid row of the first section, which opens course 2; getChildAt(1)
        // exists only because home() laid the list out.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent course = started(main);
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("2", course.getStringExtra("id"));

        Intent live = open(main, livePage((ViewPager) main.findViewById(R.id.viewpager), "正在直播"));
        assertEquals(CourseDetailsActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("3", live.getStringExtra("id"));

        ViewGroup pages = ((MZBannerView) main.findViewById(R.id.banner_normal)).getViewPager();
        // Pager children are not in adapter order, so each banner is described as class, id and
        // url, and the list is checked with contains.
        List<String> banners = new ArrayList<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            Intent b = open(main, pages.getChildAt(i));
            banners.add(b.getComponent().getShortClassName() + " " + b.getStringExtra("id") + " " + b.getStringExtra("url"));
        }
        assertTrue(banners.toString(), banners.contains(".activity.CourseDetailsActivity 2 null"));
        assertTrue(banners.toString(), banners.contains(".activity.WebviewH5Activity null http://www.example/activity"));

        Intent type = open(main, ((LinearLayout) main.findViewById(R.id.ll_addview_hor)).getChildAt(1));
        assertEquals(SubjectListActivity.class.getName(), type.getComponent().getClassName());
        assertEquals("2", type.getStringExtra("id"));
        // The type at index 1 opens its subject list with id 2, and the headline row opens
        // BkzxActivity.
        assertEquals(BkzxActivity.class.getName(), open(main, main.findViewById(R.id.ll_text)).getComponent().getClassName());

        // Without a login the gold icon opens the login screen; after loginAs the same tap opens
        // MyGoldActivity, and the main screen stays open.
        assertEquals(LoginActivity.class.getName(), open(main, main.findViewById(R.id.iv_mygold)).getComponent().getClassName());
        loginAs("13800000001", "123456");
        assertEquals(MyGoldActivity.class.getName(), open(main, main.findViewById(R.id.iv_mygold)).getComponent().getClassName());
        assertFalse(main.isFinishing());
    }
}
