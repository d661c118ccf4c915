/*
 * Shows English practice questions from the static list EnglishLnztActivity.questionlist, one per
 * ViewPager page via EngLnztItemAdapter, with a running mm:ss timer and a "current/total" counter.
 * Question types 1 and 3 take one number per option and every other type takes one number, so the
 * counter is built by summing over earlier questions. Question pages drive the pager and the
 * counter through two local broadcasts, registered in initView. A Handler that schedules itself
 * each second is the timer; it starts in initView and stops in onDestroy, where the receiver is
 * also removed.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.adapter.EngLnztItemAdapter;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public class EnglishLnztErrorActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager vp;
    private String title;
    private ImageView tv_back, tv_answercard;
    private TextView mTv, tv_time, tv_sequence, tv_total_count;
    private EngLnztItemAdapter pagerAdapter;
    private String mode;
    /**
     * Static, so it is shared across instances and kept after this activity finishes; it is
     * written in onPageScrollStateChanged and read once in initView for the first counter text.
     */
    public static int currentIndex;

    /**
     * Local broadcasts from the question pages: "com.belnovo.jumptonext" advances the pager, and
     * "com.belnovo.setpage" sets the shown number to a sub-question inside the current page.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到跳转消息
            if (intent.getAction().equals("com.belnovo.jumptonext")) {
                jumpToNext();
            } else if (intent.getAction().equals("com.belnovo.setpage")) {
                int index = intent.getIntExtra("index", 0);
                int page = intent.getIntExtra("page", 0);
                // Same rule as onPageSelected: with question 0 of type 1 holding 5 options, index
                // 1 starts at 1 + 5 = 6.
                int sequence = 1;
                for(int i = 0; i < index; i++){
                    if(EnglishLnztActivity.questionlist.get(i).getAnstype()==1){
                        sequence += EnglishLnztActivity.questionlist.get(i).getOptions().size();
                    }else if(EnglishLnztActivity.questionlist.get(i).getAnstype()==3){
                        sequence += EnglishLnztActivity.questionlist.get(i).getOptions().size();
                    }else {
                        sequence ++;
                    }
                }
                // The addition runs before the string append, so index 1 and page 2 in the example
                // above show 8, not "62".
                tv_sequence.setText(sequence + page + "");
            }
        }
    };

    //初始化计数器相关
    int time = 0;
    /**
     * Elapsed seconds since startCounter; minute and second are derived from it on each tick.
     */
    int second = 0;
    int minute = 0;
    String timeStr = "00:00";
    /**
     * Minute tens, minute units, second tens and second units, filled on each tick to build the
     * mm:ss text.
     */
    int iTime[] = {0, 0, 0, 0};
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that builds
     * the activity, and ticks run there.
     */
    Handler handler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                time++;
                second = time % 60;
                minute = time / 60;
                // 判断时间的逻辑
                if (minute <= 99) {
                    // Values under 10 are given a leading zero and larger ones are split into
                    // their two decimal digits; time 754 gives minute 12 and second 34, so
                    // "12:34", and time 65 gives "01:05".
                    if (second < 10 && minute < 10) {
                        iTime[0] = 0;
                        iTime[1] = minute;
                        iTime[2] = 0;
                        iTime[3] = second;
                    } else if (second >= 10 && minute < 10) {
                        iTime[0] = 0;
                        iTime[1] = minute;
                        iTime[2] = (second + "").charAt(0) - '0';
                        iTime[3] = (second + "").charAt(1) - '0';
                    } else if (second < 10 && minute >= 10) {
                        iTime[0] = (minute + "").charAt(0) - '0';
                        iTime[1] = (minute + "").charAt(1) - '0';
                        iTime[2] = 0;
                        iTime[3] = second;
                    } else if (second >= 10 && minute >= 10) {
                        iTime[0] = (minute + "").charAt(0) - '0';
                        iTime[1] = (minute + "").charAt(1) - '0';
                        iTime[2] = (second + "").charAt(0) - '0';
                        iTime[3] = (second + "").charAt(1) - '0';
                    }
                    tv_time.setText(iTime[0] + "" + iTime[1] + ":" + iTime[2] + "" + iTime[3]);
                    // The next tick is queued only while minute is at most 99, so the display
                    // freezes at the last value once more than 99 minutes have passed.
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znlx_english);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        // "1" keeps the answer card and timer icons visible; any other value hides them in
        // initView.
        mode = getIntent().getStringExtra("bj");
        initView();
    }


    private void initView() {
        mTv = (TextView) findViewById(R.id.mTv);
        vp = (ViewPager) findViewById(R.id.vp);
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_answercard = (ImageView) findViewById(R.id.tv_answercard);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // The first tick comes one second after the views are found, so tv_time is already set
        // when handleMessage writes to it.
        startCounter();

        tv_back.setOnClickListener(this);
        tv_answercard.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_sequence = (TextView) findViewById(R.id.tv_sequence);
        tv_total_count = (TextView) findViewById(R.id.tv_total_count);

        if (!mode.equals("1")) {
            tv_answercard.setVisibility(View.INVISIBLE);
            tv_time.setVisibility(View.INVISIBLE);
        }
        vp.setCurrentItem(0);
        tv_sequence.setText((currentIndex + 1) + "");
        // The adapter gets the mode too, so the question pages can use it.
        pagerAdapter = new EngLnztItemAdapter(this, getSupportFragmentManager(), mode);
        vp.setAdapter(pagerAdapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The first number shown on a page is 1 plus the numbers taken by all earlier
                // pages.
                int sequence = 1;
                for(int i = 0; i < position; i++){
                    if(EnglishLnztActivity.questionlist.get(i).getAnstype()==1){
                        sequence += EnglishLnztActivity.questionlist.get(i).getOptions().size();
                    }else if(EnglishLnztActivity.questionlist.get(i).getAnstype()==3){
                        sequence += EnglishLnztActivity.questionlist.get(i).getOptions().size();
                    }else {
                        sequence ++;
                    }
                }
                tv_sequence.setText(sequence + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                currentIndex = state;
            }
        });

        // The same counting rule over the whole list gives the denominator, for example one type-1
        // question with 5 options plus two other questions makes "/7".
        int total = 0;
        for (int i = 0; i < EnglishLnztActivity.questionlist.size(); i++) {
            if (EnglishLnztActivity.questionlist.get(i).getAnstype() == 1) {
                total += EnglishLnztActivity.questionlist.get(i).getOptions().size();
            } else if (EnglishLnztActivity.questionlist.get(i).getAnstype() == 3) {
                total += EnglishLnztActivity.questionlist.get(i).getOptions().size();
            } else {
                total++;
            }
        }
        tv_total_count.setText("/" + total);

        //注册本地广播
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belnovo.jumptonext");
        filter.addAction("com.belnovo.setpage");
        // Only broadcasts sent through LocalBroadcastManager in this app reach this receiver;
        // onDestroy removes it.
        localBroadcastManager.registerReceiver(mMessageReceiver, filter);
    }

    public void jumpToNext() {
        int currentItem = vp.getCurrentItem();
        // The pager ignores a target past the last page, so a jump request on the final question
        // leaves the page unchanged.
        vp.setCurrentItem(currentItem+1);
    }

    //页码跳转
    public void jumpToPage(int nextIndex) {
        // Moves to any page index; onPageSelected then refreshes the sequence text.
        vp.setCurrentItem(nextIndex);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                // The exit animation is set right after finish so it replaces the default one for
                // this close.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.tv_answercard:
                break;
            case R.id.tv_time:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the receiver is registered in every mode, so it is always released
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Clears every queued tick so the Handler stops updating views after the activity is gone.
        stopCounter();
    }

    public void startCounter() {
        // The first tick is delayed one second, so the display first changes to "00:01".
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public void stopCounter() {
        // A null token removes all callbacks and messages of this Handler, which ends the
        // self-scheduling loop.
        handler.removeCallbacksAndMessages(null);
    }
}
