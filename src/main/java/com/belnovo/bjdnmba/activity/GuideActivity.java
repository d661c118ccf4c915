/*
 * First-run guide: three pages on the first start only, then MainActivity. The pref is_first
 * remembers that the guide was seen.
 */
package com.belnovo.bjdnmba.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.adapter.MyViewpagerAdapter;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of true means a fresh install shows the guide. Once the start button has
        // stored false, every later launch goes straight to MainActivity without inflating the
        // layout.
        if (!SharedPrefUtil.getBoolean(this, "is_first", true)) {
            goMain();
            // Returning here stops a guide from being set up for an activity that goMain has
            // already finished.
            return;
        }
        setContentView(R.layout.activity_guide);
        StatusBarUtil.transparencyBar(GuideActivity.this);
        final List<Integer> list = new ArrayList<>();
        list.add(R.drawable.guide_one);
        list.add(R.drawable.guide_two);
        list.add(R.drawable.guide_three);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        final TextView tv_start = (TextView) findViewById(R.id.tv_start);
        viewPager.setAdapter(new MyViewpagerAdapter(list, this));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the last page shows the start button: with three pages, that is index 2.
                // onPageSelected is not called for the first page shown, so until the user swipes,
                // the button keeps the visibility set in the layout.
                tv_start.setVisibility(position == list.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before leaving, so the guide does not appear again even if
                // MainActivity is closed at once.
                SharedPrefUtil.putBoolean(GuideActivity.this, "is_first", false);
                goMain();
            }
        });
    }

    private void goMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the guide from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }
}
