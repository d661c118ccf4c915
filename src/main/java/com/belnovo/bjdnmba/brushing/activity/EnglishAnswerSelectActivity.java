/*
 * Shows a passage with blanks in a resizable scroll view and a ViewPager with one page per blank,
 * and keeps the two in step. On create it reads the id, position and km extras, binds the views,
 * starts a one-second timer and requests the questions with OkHttp. The reply goes through
 * mHandler, which fills the static questionlist, mWords and mStr, builds a SpanController over the
 * passage, sets the pager adapter and registers a local broadcast receiver. Page changes, span
 * taps and broadcasts all move the pager, highlight the matching span and scroll the passage to
 * it. The answer card activity's result code decides whether this screen finishes with RESULT_OK
 * and the position and km extras, or with 888.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.brushing.adapter.WanXingItemAdapter;
import com.belnovo.bjdnmba.brushing.bean.WanXingQuestionBean;
import com.belnovo.bjdnmba.brushing.view.ReplaceSpan;
import com.belnovo.bjdnmba.brushing.view.SpanController;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements ReplaceSpan.OnClick so taps on passage spans reach OnClick, and View.OnClickListener
 * for the back, answer card and timer views.
 */
public class EnglishAnswerSelectActivity extends AppCompatActivity implements ReplaceSpan.OnClick, View.OnClickListener {
    private ViewPager vp;
    private TextView mTv;
    public DisplayMetrics mMetrics;
    private SpanController mSpc;
    private ImageView tv_back;
    private TextView tv_sequence;
    private TextView tv_total_count;
    private WanXingItemAdapter pagerAdapter;
    /**
     * Static lists are held by the class rather than the instance; entry i in questionlist is
     * blank i, which is also pager page i and span index i in mSpc.
     */
    public static List<WanXingQuestionBean.DataBean.OptionsBean> questionlist = new ArrayList<>();
    /**
     * Shown as a 1-based sequence number when data loads; the pager's scroll-state callback later
     * overwrites it with the state value.
     */
    public static int currentIndex = 0;
    /**
     * Flattened content of every option's children, in question order, which SpanController lays
     * into the passage together with mStr.
     */
    public static List<String> mWords= new ArrayList<>();
    public static String mStr;
    private Dialog mLoadingDialog;
    private ScrollView sc_tv;
    private int count = 0;
    private ImageView tv_answercard;
    /**
     * 1 means the passage is at its large height (three fifths of the screen), 0 means it is
     * reduced to a quarter; the ll_bt click flips it.
     */
    private int height = 1;
    private TextView tv_sqzk;
    private ImageView iv_fx;
    private LinearLayout ll_bt;
    private String position;
    private String km;
    private String id;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent only after the response has been parsed; questionlist, mWords and mStr are
            // filled from it before the span text and pager are built.
            switch (msg.what) {
                case 1:
                    // A reply that arrives after the screen has gone only closes the dialog.
                    if (isDestroyed()) {
                        cancelDialog();
                        break;
                    }
                    // Both static lists are cleared before they are refilled, so a repeat request
                    // replaces the old question set instead of adding to it.
                    WanXingQuestionBean responseBean = (WanXingQuestionBean) msg.obj;
                    questionlist.clear();
                    mWords.clear();
                    mStr = responseBean.getData().getTopic();
                    // For example, 2 options with 4 children each give 2 entries in questionlist
                    // and 8 words in mWords.
                    for (int i = 0; i < responseBean.getData().getOptions().size(); i++) {
                        questionlist.add(responseBean.getData().getOptions().get(i));
                        for (int j = 0; j < responseBean.getData().getOptions().get(i).getChildren().size(); j++) {
                            mWords.add(responseBean.getData().getOptions().get(i).getChildren().get(j).getContent());
                        }
                    }
                    // Must run after mStr and mWords are filled, because SpanController is built
                    // from them and the page listener below uses mSpc.
                    initData();
                    vp.setCurrentItem(0);
                    tv_sequence.setText(currentIndex + 1 + "");
                    // Created only after questionlist is refilled, so the adapter is built against
                    // the new question set.
                    pagerAdapter = new WanXingItemAdapter(getSupportFragmentManager(), "1");
                    vp.setAdapter(pagerAdapter);
                    vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Page index equal to the list size is one past the last blank; the
                            // counter then shows the total, e.g. 5 blanks show 5 rather than 6.
                            if (position == questionlist.size()) {
                                tv_sequence.setText(questionlist.size() + "");
                            } else {
                                tv_sequence.setText((position + 1) + "");
                                // Colour 2 marks the span of the selected blank and colour 1
                                // resets every other span.
                                for (int i = 0; i < questionlist.size(); i++) {
                                    if (i == position) {
                                        mSpc.setColor(i, 2);
                                    } else {
                                        mSpc.setColor(i, 1);
                                    }
                                }
                                if (position < questionlist.size()) {
                                    // getY gives the span's vertical position inside mTv;
                                    // subtracting 200 leaves it 200 px below the top of the scroll
                                    // view.
                                    sc_tv.scrollTo(0, mSpc.getY(mTv, mSpc.getSpanAll().get(position)) - 200);
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                            currentIndex = state;
                        }
                    });
                    tv_total_count.setText("/" + questionlist.size());
                    LocalBroadcastManager bm = LocalBroadcastManager.getInstance(EnglishAnswerSelectActivity.this);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.leyikao.jumptonext");
                    intentFilter.addAction("com.leyikao.jumptopage");
                    // Registered only on a successful load, so broadcasts arriving before data
                    // exists are not received.
                    bm.registerReceiver(mMessageReceiver, intentFilter);
                    cancelDialog();
                    break;
                // Reached on network failure or when the reply cannot be parsed into a bean with
                // data.
                case 2:
                    Toast.makeText(EnglishAnswerSelectActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    cancelDialog();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_answer_select);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);//透明状态栏
        StatusBarUtil.statusBarLightMode(this);//白底黑字
        Intent intent = getIntent();
        // id goes into the request URL; position and km are only handed back to the caller in
        // onActivityResult.
        id = intent.getStringExtra("id");
        position = intent.getStringExtra("position");
        km = intent.getStringExtra("km");
        initView();
        // Runs after initView because mHandler writes to vp, tv_sequence and tv_total_count once
        // the reply arrives.
        getResponse();
    }

    private void initView() {
        sc_tv = findViewById(R.id.sc_tv);
        mTv = findViewById(R.id.mTv);
        tv_sqzk = findViewById(R.id.tv_sqzk);
        vp = findViewById(R.id.vp);
        tv_back = findViewById(R.id.tv_back);
        iv_fx = findViewById(R.id.iv_fx);
        ll_bt = findViewById(R.id.ll_bt);
        tv_answercard = findViewById(R.id.tv_answercard);
        tv_time = findViewById(R.id.tv_time);
        // The timer starts as soon as the views are bound, independent of whether the questions
        // have loaded.
        startCounter();
        tv_back.setOnClickListener(this);
        tv_answercard.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_sequence = findViewById(R.id.tv_sequence);
        tv_total_count = findViewById(R.id.tv_total_count);
        ViewGroup.LayoutParams layoutParams = sc_tv.getLayoutParams();
        // Integer division runs first: on a 1920 px screen 1920 / 5 = 384, times 3 gives 1152 px;
        // the reduced height below is 1920 / 4 = 480 px.
        layoutParams.height = getScreenHeight() / 5 * 3;
        sc_tv.setLayoutParams(layoutParams);
        ll_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Creates a fresh SpanController bound to mTv for each load, then inflates one key view per
     * word.
     */
    private void initData() {
        mSpc = new SpanController();
        mSpc.makeData(this, mTv, mStr, mWords);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // On a density of 3.0, px(10) gives 30 px of right margin.
        lp.rightMargin = px(10);
        for (int i = 0; i < mWords.size(); i++) {
            addView(lp, mWords.get(i));
        }
    }

    /**
     * On the last blank it opens the answer card with the current timer text instead of advancing;
     * otherwise it moves one page forward.
     */
    public void jumpToNext(){
        int currentItem = vp.getCurrentItem();
        if (currentItem == questionlist.size() - 1){
            Intent intent = new Intent(this, WanXingQuestionCardActivity.class);
            intent.putExtra("time", tv_time.getText().toString());
            startActivityForResult(intent, 100);
        }else{
            vp.setCurrentItem(currentItem + 1);
        }
        // Highlights blank currentItem + 1; on the last blank that index equals the size, so every
        // span gets colour 1 and the scroll below is skipped.
        for (int i = 0; i < questionlist.size(); i++) {
            if (i == currentItem + 1) {
                mSpc.setColor(i, 2);
            } else {
                mSpc.setColor(i, 1);
            }
        }
        int i = currentItem + 1;
        if (i < questionlist.size()) {
            sc_tv.scrollTo(0, mSpc.getY(mTv, mSpc.getSpanAll().get(i)) - 200);
        }
    }

    /**
     * Moves the pager to blank i, highlights only that span and scrolls to it; for an i at or past
     * the list size no span is highlighted and no scroll happens.
     */
    public void jumpToPage(int i){
        vp.setCurrentItem(i);
        for (int i1 = 0; i1 < questionlist.size(); i1++) {
            if (i1 == i) {
                mSpc.setColor(i1, 2);
            } else {
                mSpc.setColor(i1, 1);
            }
        }
        if (i < questionlist.size()) {
            sc_tv.scrollTo(0, mSpc.getY(mTv, mSpc.getSpanAll().get(i)) - 200);
        }
    }

    /**
     * Inflates an answer item and sets the word as both its text and its tag.
     */
    private void addView(ViewGroup.MarginLayoutParams lp, String Key) {
        View view = View.inflate(this, R.layout.ac_item_task_answer, null);
        TextView tv_key = view.findViewById(R.id.mTvKey);
        tv_key.setText(Key);
        tv_key.setTag(Key);
    }

    @Override
    public void OnClick(TextView tv, int position, ReplaceSpan span) {
        jumpToPage(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                // 888 tells the caller the user left without submitting; the same code is sent
                // when the answer card returns 999.
                setResult(888);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.tv_answercard:
                // Request code 100 routes the card's result to onActivityResult; the elapsed time
                // is passed as the timer's display text.
                Intent intent = new Intent(this, WanXingQuestionCardActivity.class);
                intent.putExtra("time", tv_time.getText().toString());
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_time:
                break;
        }
    }

    /**
     * Converts dp to px with rounding and a floor of 1, caching the display metrics on first use;
     * e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public int px(float dpValue) {
        if (mMetrics == null) {
            mMetrics = getResources().getDisplayMetrics();
        }
        final float scale = mMetrics.density;
        int px = (int) (dpValue * scale + 0.5f);
        return (px <= 0) ? 1 : px;
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Writes the chosen answer into the current blank's span, prefixed with its 1-based
            // number, e.g. index 2 with choice "apple" gives "3apple", then advances; getCheckedid
            // is used as an index into the children, so it must be a valid child position.
            if (intent.getAction().equals("com.leyikao.jumptonext")){
                int currentIndex = vp.getCurrentItem();
                mSpc.setData((currentIndex + 1) + questionlist.get(currentIndex).getChildren().get(questionlist.get(currentIndex).getCheckedid()).getContent(), currentIndex, currentIndex);
                jumpToNext();
            }else if (intent.getAction().equals("com.leyikao.jumptopage")){
                // A jumptopage broadcast without an index extra goes to blank 0.
                int index = intent.getIntExtra("index", 0);
                jumpToPage(index);
            }
        }
    };

    /**
     * time counts elapsed seconds; second and minute are derived from it on each tick.
     */
    int time=0;
    int second=0;
    int minute=0;
    String timeStr="00:00";
    int[] iTime = {0, 0, 0, 0};
    private TextView tv_time;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // For example time 754 gives second 34 and minute 12, shown as 12:34; time 65
                // gives 1 and 5, shown as 01:05.
                time++;
                second = time % 60;
                minute = time / 60;
                // Once minute passes 99 (time 6000) the handler returns before rescheduling, so
                // the timer stops and the display stays at 99:59.
                if(minute > 99){
                    return;
                }
                if (second < 10 && minute < 10) {
                    iTime[0] = 0;
                    iTime[1] = minute;
                    iTime[2] = 0;
                    iTime[3] = second;
                } else if (second >= 10 && minute < 10) {
                    iTime[0] = 0;
                    iTime[1] = minute;
                    // Subtracting 48, the code of '0', turns each digit character of the two-digit
                    // number into its value.
                    iTime[2] = (second + "").charAt(0) - 48;
                    iTime[3] = (second + "").charAt(1) - 48;
                } else if (second < 10 && minute >= 10) {
                    iTime[0] = (minute + "").charAt(0) - 48;
                    iTime[1] = (minute + "").charAt(1) - 48;
                    iTime[2] = 0;
                    iTime[3] = second;
                } else if (second >= 10 && minute >= 10) {
                    iTime[0] = (minute + "").charAt(0) - 48;
                    iTime[1] = (minute + "").charAt(1) - 48;
                    iTime[2] = (second + "").charAt(0) - 48;
                    iTime[3] = (second + "").charAt(1) - 48;
                }
                tv_time.setText(iTime[0] + "" + iTime[1] + ":" + iTime[2] + "" + iTime[3]);
                // Each tick schedules the next one, so a single message from startCounter keeps
                // the timer running.
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };


    public void startCounter() {
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public void stopCounter() {
        // Removing every pending message breaks the self-rescheduling chain and stops the timer.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onDestroy() {
        // The receiver is unregistered and the timer stopped before the activity is torn down, so
        // neither keeps calling into this destroyed screen.
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
        bm.unregisterReceiver(mMessageReceiver);
        stopCounter();
        super.onDestroy();
    }

    private void getResponse() {
        showDialog("");
        OkHttpClient client = new OkHttpClient();
        // subject and anstype are fixed at 1; only id varies per request.
        Request request = new Request.Builder().url(MyApplication.api() + "question/getQuestions?subject=1&anstype=1&id=" + id).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure is reported through mHandler, since the toast and dialog must be handled
                // on the UI thread.
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp background thread; the reply is put into the static lists by
                // mHandler, on the UI thread that the pages read them from.
                String string = response.body().string();
                WanXingQuestionBean responseBean = null;
                try {
                    // A syntax error leaves responseBean null, which the check below turns into
                    // the failure message.
                    responseBean = new Gson().fromJson(string, WanXingQuestionBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (responseBean == null || responseBean.getData() == null) {
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                Message message = new Message();
                message.what = 1;
                message.obj = responseBean;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the answer card clears the shared lists and refreshes the adapter before
        // finishing, handing position and km back to the caller.
        if (resultCode == RESULT_OK){
            questionlist.clear();
            mWords.clear();
            if (pagerAdapter != null){
                pagerAdapter.notifyDataSetChanged();
            }
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("km", km);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }else if(resultCode == 999){
            setResult(888);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

        }
    }

    /**
     * 获取屏幕宽度（像素）
     *
     * @return 宽度
     */
    public int getScreenWidth() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * 获取屏幕高度（像素）
     *
     * @return 高度
     */
    public int getScreenHeight() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * Returns the timer's current display text in mm:ss form.
     */
    public String getTime(){
        return tv_time.getText().toString();
    }

    /**
     * The dialog cannot be cancelled by the user, so it stays until cancelDialog runs from
     * mHandler after the reply or failure.
     */
    private void showDialog(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null);
        mLoadingDialog = new Dialog(this, R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }

    /**
     * Safe to call when no dialog was created or it is already closed.
     */
    private void cancelDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }
}
