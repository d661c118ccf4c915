package com.belnovo.bjdnmba.practice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;

/** Small view helpers the practice tests share. */
final class PracticeSupport {
    private PracticeSupport() {
    }

    /** The texts of a row as the list draws it. */
    static String texts(View row) {
        StringBuilder sb = new StringBuilder();
        collect(row, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    static String group(ExpandableListView list, int g) {
        return texts(list.getExpandableListAdapter().getGroupView(g, false, null, list));
    }

    static String child(ExpandableListView list, int g, int c) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        return texts(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list));
    }

    /** Clicks a child row as a tap on it would. */
    static void clickChild(ExpandableListView list, int g, int c) {
        list.expandGroup(g);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
        list.performItemClick(null, flat, c);
    }

    /** The fragment on the pager's current page. */
    static Fragment page(FragmentActivity activity) {
        ViewPager vp = activity.findViewById(R.id.vp);
        Fragment f = (Fragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem());
        vp.getAdapter().finishUpdate(vp);
        activity.getSupportFragmentManager().executePendingTransactions();
        return f;
    }

    /** Picks option i on the current question page. */
    static void pick(FragmentActivity activity, int i) {
        ListView lv = page(activity).getView().findViewById(R.id.lv_options);
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }
}
