/*
 * Displays a cloze passage for review together with one pager page per question. The passage in
 * mTv is built by SpanController from EnglishAnswerSelectActivity.mStr and mWords. Each blank is
 * filled with its question number plus the content of the option flagged correct. Selecting a page
 * scrolls the passage so the matching blank sits 200 px below the top. Tapping a blank, through
 * ReplaceSpan.OnClick, moves the pager to that page. All data comes from static fields of
 * EnglishAnswerSelectActivity, which must be filled before this screen is created. A bottom bar
 * switches the passage height between 3/5 and 1/4 of the screen.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.adapter.WanXingItemAdapter;
import com.belnovo.bjdnmba.brushing.view.ReplaceSpan;
import com.belnovo.bjdnmba.brushing.view.SpanController;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public class WanXingErrorActivity extends AppCompatActivity implements ReplaceSpan.OnClick, View.OnClickListener {
    private android.widget.TextView mTv;
    private android.widget.LinearLayout ll_bt;
    private android.support.v4.view.ViewPager vp;
    private SpanController mSpc;
    private ImageView tv_back;
    private String id;
    public DisplayMetrics mMetrics;
    private TextView tv_sequence;
    /**
     * Height state: 1 means the passage uses 3/5 of the screen height, and 0 means it uses 1/4.
     */
    private int height=1;
    private TextView tv_sqzk;
    private ScrollView sc_tv;
    private TextView tv_total_count;
    private ImageView iv_fx;
    private WanXingItemAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wanxing_error);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        initView();
        initData();
        vp.setCurrentItem(0);
        // currentIndex is static, so the number shown here is whatever value it held before this
        // activity started. It is only ever written in onPageScrollStateChanged.
        tv_sequence.setText("" + (currentIndex + 1));
        // The "2" argument is passed to WanXingItemAdapter as a mode string. This screen gives it
        // no other meaning.
        pagerAdapter = new WanXingItemAdapter(getSupportFragmentManager(), "2");
        vp.setAdapter(pagerAdapter);
        //设置页面变化的监听
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // When position equals the question count, the label shows the count instead of
                // count+1, and no scroll happens because there is no blank for that page.
                if (position == EnglishAnswerSelectActivity.questionlist.size()) {
                    tv_sequence.setText(EnglishAnswerSelectActivity.questionlist.size() + "");
                } else {
                    tv_sequence.setText(position + 1 + "");
                    if (position < EnglishAnswerSelectActivity.questionlist.size()) {
                        // Subtracting 200 px keeps the selected blank a little below the top edge
                        // of the scroll area, instead of flush against it.
                        sc_tv.scrollTo(0, mSpc.getY(mTv, mSpc.getSpanAll().get(position)) - 200);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The value stored is the ViewPager scroll state (idle, dragging or settling), not
                // a page index.
                currentIndex = state;
            }
        });
        tv_total_count.setText("/" + EnglishAnswerSelectActivity.questionlist.size());
    }

    public static int currentIndex;

    private void initView() {
        sc_tv = (ScrollView) findViewById(R.id.sc_tv);
        tv_sqzk = (TextView) findViewById(R.id.tv_sqzk);
        iv_fx = (ImageView) findViewById(R.id.iv_fx);
        ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
        mTv = (TextView) findViewById(R.id.mTv);
        vp = (ViewPager) findViewById(R.id.vp);
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_sequence = (TextView) findViewById(R.id.tv_sequence);
        tv_total_count = (TextView) findViewById(R.id.tv_total_count);
        ViewGroup.LayoutParams layoutParams = sc_tv.getLayoutParams();
        // The division happens first, as integers: a 1920 px screen gives 1920/5*3 = 1152.
        layoutParams.height = getScreenHeight() / 5 * 3;
        sc_tv.setLayoutParams(layoutParams);
        ll_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping switches between the two heights. For example, on a 1920 px screen it
                // goes from 1152 to 480 and back, and the label and arrow icon change with it.
                if (height==0){
                    ViewGroup.LayoutParams layoutParams = sc_tv.getLayoutParams();
                    layoutParams.height = getScreenHeight() / 5 * 3;
                    sc_tv.setLayoutParams(layoutParams);
                    tv_sqzk.setText("展开");
                    iv_fx.setImageResource(R.mipmap.sjts);
                    height=1;
                }else {
                    ViewGroup.LayoutParams layoutParams = sc_tv.getLayoutParams();
                    layoutParams.height = getScreenHeight() / 4;
                    sc_tv.setLayoutParams(layoutParams);
                    tv_sqzk.setText("收起");
                    iv_fx.setImageResource(R.mipmap.sjtx);
                    height=0;
                }

            }
        });
    }

    private int count = 0;

    private void initData() {
        mSpc = new SpanController();
        mSpc.makeData(this, mTv, EnglishAnswerSelectActivity.mStr, EnglishAnswerSelectActivity.mWords);
        for (int i = 0; i < EnglishAnswerSelectActivity.questionlist.size(); i++) {
            for (int j = 0; j < EnglishAnswerSelectActivity.questionlist.get(i).getChildren().size(); j++) {
                if (EnglishAnswerSelectActivity.questionlist.get(i).getChildren().get(j).getIstrue() == 1) {
                    // Only the option flagged istrue 1 fills a blank. Its text is the 1-based
                    // number joined to the content, for example "1apple" for the first question.
                    // The loop index i is passed both as the tag and as the span position.
                    mSpc.setData(i + 1 + EnglishAnswerSelectActivity.questionlist.get(i).getChildren().get(j).getContent(), i, i);
                }
            }

        }
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // Converts 10 dp into pixels with px, so the margin scales with screen density.
        params.rightMargin = px(10);
        for (int i = 0; i < EnglishAnswerSelectActivity.mWords.size(); i++) {
            addView(params, EnglishAnswerSelectActivity.mWords.get(i));
        }

    }

    /**
     * Moves one page past the one currently shown.
     */
    public void jumpToNext() {
        int currentItem = vp.getCurrentItem();
        vp.setCurrentItem((currentItem + 1));
    }

    public void jumpToPage(int position) {
        vp.setCurrentItem(position);
        // Scrolls only when a blank exists for this page, which guards getSpanAll().get(position)
        // against positions at or beyond the question count.
        if (position < EnglishAnswerSelectActivity.questionlist.size()) {
            sc_tv.scrollTo(0, mSpc.getY(mTv, mSpc.getSpanAll().get(position)) - 200);
        }

    }

    private void addView(ViewGroup.MarginLayoutParams params, String string) {

        View inflate = View.inflate(this, R.layout.ac_item_task_answer, null);
        TextView tvKey = (TextView) inflate.findViewById(R.id.mTvKey);
        tvKey.setText(string);
        tvKey.setTag(string);
    }

    public int px(float dpVa) {
        // The display metrics are fetched once, then cached in mMetrics for later calls.
        if (mMetrics == null) {
            mMetrics = getResources().getDisplayMetrics();
        }
        // Adding 0.5 rounds to the nearest pixel, so 10 dp at density 3.0 gives 30.5, which
        // truncates to 30. Any result of 0 or below is raised to 1.
        int px = (int) (dpVa * mMetrics.density + 0.5f);
        return px <= 0 ? 1 : px;
    }

    @Override
    public void OnClick(TextView tv, int position, ReplaceSpan span) {
        jumpToPage(position);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }


    public int getScreenWidth() {
        // Fills a Point from the default display and returns its size in pixels.
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.x;
    }

    //获取屏幕高度
    public int getScreenHeight() {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }

}
