/*
 * Review of the drill just reported: LjBrushingActivity.questionlist in a pager of question pages
 * with the user's pick, the right answer and the analysis (ItemAdapter, bj "2").
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.adapter.ItemAdapter;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

/**
 * Builds no list of its own: it shows whatever LjBrushingActivity.questionlist holds, so it has to
 * open after a drill has loaded that list.
 */
public class LjErrorActivity extends FragmentActivity {

    private TextView tv_sequence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the drill's layout; the clock is hidden below because nothing is timed here.
        setContentView(R.layout.activity_lj_brushing);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        ImageView iv_back = (ImageView) findViewById(R.id.btnBack1);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("答案解析");
        findViewById(R.id.tv_time).setVisibility(View.GONE);
        tv_sequence = (TextView) findViewById(R.id.tv_sequence);
        // The counter starts at "1", or reads "0/0" for an empty list.
        tv_sequence.setText(LjBrushingActivity.questionlist.isEmpty() ? "0" : "1");
        ((TextView) findViewById(R.id.tv_total_count)).setText("/" + LjBrushingActivity.questionlist.size());
        ViewPager vp = (ViewPager) findViewById(R.id.vp);
        // Mode "2", where the drill uses "1".
        vp.setAdapter(new ItemAdapter(getSupportFragmentManager(), "2"));
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Unlike the drill, the counter is not capped at the list size; it shows the page
                // index plus one.
                tv_sequence.setText((i + 1) + "");
            }
        });
    }
}
