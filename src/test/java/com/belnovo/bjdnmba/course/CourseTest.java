package com.belnovo.bjdnmba.course;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.ServerTest;
import com.belnovo.bjdnmba.activity.CourseDetailsActivity;
import com.belnovo.bjdnmba.fragment.CourseDetailsMlFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the course screens' tests: open a course as the callers do, tap a lesson, pick a tab. */
abstract class CourseTest extends ServerTest {

    /** The page that open() opened last. */
    protected ActivityController<CourseDetailsActivity> page;

    /** CourseDetailsActivity for course id, as the course list starts it, once its details are shown. */
    protected CourseDetailsActivity open(String id) throws Exception {
        Intent intent = new Intent(context(), CourseDetailsActivity.class).putExtra("id", id);
        page = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup();
        final CourseDetailsActivity a = page.get();
        waitFor(() -> text(a, R.id.tv_detail_title).length() > 0 && catalogue(a) != null);
        return a;
    }

    protected static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The catalogue's list on screen. */
    protected static ExpandableListView catalogue(CourseDetailsActivity a) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CourseDetailsMlFragment && f.isAdded() && f.getView() != null) {
                return (ExpandableListView) f.getView().findViewById(R.id.my_listview);
            }
        }
        return null;
    }

    /** Taps lesson c of chapter g in the catalogue. */
    protected static void tapLesson(CourseDetailsActivity a, int g, int c) {
        ExpandableListView lv = catalogue(a);
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        lv.performItemClick(null, flat, 0);
    }

    /** Clicks the view; then idles until the loading dialog it may open has closed. */
    protected static void click(android.app.Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** Selects tab i of the course page, as a tap on it does. */
    protected static void tab(CourseDetailsActivity a, int i) {
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.tl_6)).getChildAt(0);
        tabs.getChildAt(i).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
