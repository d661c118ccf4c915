/*
 * The app's main screen: a FragmentTabHost over the tabs 首页, 刷题 and 我的. The tab fragments reach
 * the host through getFt(), and results of the screens they start through getActivity() are handed
 * on to them.
 */
package com.belnovo.bjdnmba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.fragment.TabFirstPagerFragment;
import com.belnovo.bjdnmba.fragment.TabFourPagerFrament;
import com.belnovo.bjdnmba.fragment.TabThreePagerFragment;
import com.belnovo.bjdnmba.util.StatusBarUtil;

public class MainActivity extends FragmentActivity {
    private FragmentTabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.transparencyBar(MainActivity.this);
        StatusBarUtil.statusBarLightMode(MainActivity.this);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        addTab("首页", R.drawable.tab_home, TabFirstPagerFragment.class);
        addTab("刷题", R.drawable.tab_practice, TabThreePagerFragment.class);
        addTab("我的", R.drawable.tab_me, TabFourPagerFrament.class);
    }

    private void addTab(String name, int icon, Class<?> fragment) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        ((ImageView) indicator.findViewById(R.id.iv_tab)).setImageResource(icon);
        ((TextView) indicator.findViewById(R.id.tv_tab)).setText(name);
        mTabHost.addTab(mTabHost.newTabSpec(name).setIndicator(indicator), fragment, null);
    }

    public FragmentTabHost getFt() {
        return mTabHost;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super has delivered the results of screens a fragment started itself (their request code
        // carries the fragment above the low 16 bits); those started through getActivity() go to the tabs.
        if ((requestCode >> 16) != 0) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
