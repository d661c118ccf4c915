package com.belnovo.bjdnmba.practice;

import android.content.Context;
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
import com.belnovo.bjdnmba.activity.MainActivity;
import com.belnovo.bjdnmba.fragment.TabThreePagerFragment;
import com.belnovo.bjdnmba.util.SharedPrefUtil;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Small view helpers the practice tests share. */
final class PracticeSupport {
    private PracticeSupport() {
    }

    /** MainActivity on the 刷题 tab; the tab fragment is returned once its view is up. */
    static TabThreePagerFragment practiceTab(MainActivity main) {
        main.getFt().setCurrentTabByTag("刷题");
        main.getSupportFragmentManager().executePendingTransactions();
        TabThreePagerFragment tab = (TabThreePagerFragment) main.getSupportFragmentManager().findFragmentByTag("刷题");
        tab.getChildFragmentManager().executePendingTransactions();
        return tab;
    }

    /** Stores an answer for the logged-in user, as the drill screens post it. */
    static void answer(Context context, String base, String json) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(base + "question/insertAnswer")
                .addHeader("authorization", SharedPrefUtil.getString(context, "bjhdn_mba_token", ""))
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();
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
