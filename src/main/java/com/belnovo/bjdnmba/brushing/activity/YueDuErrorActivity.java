/*
 * Shows the answer review screen for the reading exercise: a scrollable passage above a pager of
 * questions, both taken from static data in YueDuActivity. onCreate sets the layout, applies
 * screen adaptation and a light transparent status bar, then initView wires every view. The
 * passage's ScrollView height toggles between three fifths and one quarter of the screen, tracked
 * by the height flag. The pager's listener keeps the one-based question number in the heading in
 * step with the page. The back image closes the screen with a slide-right transition.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.adapter.YueDuItemAdapter;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public class YueDuErrorActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTv;
    private ImageView tv_back;
    private ViewPager vp;
    private YueDuItemAdapter pagerAdapter;
    private ScrollView sc_tv;
    private ImageView iv_fx;
    private LinearLayout ll_bt;
    private TextView tv_sqzk;
    /**
     * Toggle flag for the passage panel: 1 means the tall three-fifths height, 0 the short quarter
     * height; it starts at 1 to match the height set in initView.
     */
    private int height = 1;
    public static int currentIndex;
    private TextView tv_sequence;
    private TextView tv_total_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuedu_error);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        //沉浸式状态栏
        StatusBarUtil.transparencyBar(YueDuErrorActivity.this);
        StatusBarUtil.statusBarLightMode(this);
        initView();
    }

    private void initView() {
        sc_tv = (ScrollView) findViewById(R.id.sc_tv);
        mTv = (TextView) findViewById(R.id.mTv);
        tv_sqzk = (TextView) findViewById(R.id.tv_sqzk);
        iv_fx = (ImageView) findViewById(R.id.iv_fx);
        ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
        vp = (ViewPager) findViewById(R.id.vp);

        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        //标题:第几题
        tv_sequence = (TextView) findViewById(R.id.tv_sequence);
        tv_total_count = (TextView) findViewById(R.id.tv_total_count);

        // The passage text and question list both come from static fields of YueDuActivity, so
        // that screen must have filled them before this one opens.
        mTv.setText(YueDuActivity.mStr);
        vp.setCurrentItem(0);

        // currentIndex is static and shared, so the heading starts from its stored value plus one
        // for one-based display.
        tv_sequence.setText(currentIndex + 1 + "");
        pagerAdapter = new YueDuItemAdapter(getSupportFragmentManager(), "2");
        vp.setAdapter(pagerAdapter);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // A position equal to the list size lies past the last question and shows the
                // size, so the heading never exceeds the total; e.g. with 5 questions, positions 4
                // and 5 both show 5.
                if (position == YueDuActivity.questionlist.size()) {
                    tv_sequence.setText(YueDuActivity.questionlist.size() + "");
                } else {
                    tv_sequence.setText((position + 1) + "");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                currentIndex = state;
            }
        });
        tv_total_count.setText("/" + YueDuActivity.questionlist.size());
        ViewGroup.LayoutParams layoutParams = sc_tv.getLayoutParams();
        // Integer division runs first: on a 1920-pixel-high screen 1920 / 5 = 384, times 3 gives
        // 1152 pixels.
        layoutParams.height = getScreenHeight() / 5 * 3;
        sc_tv.setLayoutParams(layoutParams);


        ll_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips between the two heights; on a 1920-pixel screen it goes from
                // 1152 down to 1920 / 4 = 480 pixels and back, swapping label and arrow image with
                // it.
                if (height == 0) {
                    ViewGroup.LayoutParams layoutParams = sc_tv.getLayoutParams();
                    layoutParams.height = getScreenHeight() / 5 * 3;
                    sc_tv.setLayoutParams(layoutParams);
                    tv_sqzk.setText("展开");
                    iv_fx.setImageResource(R.mipmap.sjts);
                    height = 1;
                } else {
                    ViewGroup.LayoutParams layoutParams = sc_tv.getLayoutParams();
                    layoutParams.height = getScreenHeight() / 4;
                    sc_tv.setLayoutParams(layoutParams);
                    tv_sqzk.setText("收起");
                    iv_fx.setImageResource(R.mipmap.sjtx);
                    height = 0;
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                this.finish();
                // Called right after finish so the closing screen uses the slide-right animations
                // instead of the default transition.
                this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    /**
     * 获取屏幕宽度（像素）
     */
    public int getScreenWidth() {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    /**
     * 获取屏幕高度（像素）
     */
    public int getScreenHeight() {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }
}
