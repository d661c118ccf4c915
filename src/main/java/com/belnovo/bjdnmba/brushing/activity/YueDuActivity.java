/*
 * Runs one reading-comprehension exercise: it downloads a passage and its questions, shows the
 * passage in a resizable scroll area and the questions in a ViewPager, and times the session.
 * mHandler fills the static mStr and questionlist from the download (YdQuestionCardActivity reads
 * them directly), then builds the pager and registers for local broadcasts that move to the next
 * question or to a chosen page. Reaching the last question or tapping the answer card opens
 * YdQuestionCardActivity with the current timer text. Result codes that come back are translated
 * for this activity's own caller.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.brushing.adapter.YueDuItemAdapter;
import com.belnovo.bjdnmba.brushing.bean.YueDuQuestionBean;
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

public class YueDuActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager vp;
    private YueDuItemAdapter pagerAdapter;
    private TextView mTv;
    private LinearLayout ll_bt;
    private ImageView tv_answercard, iv_fx;
    private String id;
    /**
     * Passage text; mHandler writes it from the download and shows it.
     */
    public static String mStr;
    /**
     * Static so that YdQuestionCardActivity reads the same questions and the answers recorded on
     * them. It is cleared and refilled on each successful download.
     */
    public static List<YueDuQuestionBean.DataBean.OptionsBeanX> questionlist = new ArrayList<YueDuQuestionBean.DataBean.OptionsBeanX>();
    public static int currentIndex = 0;
    private TextView tv_total_count, tv_sequence, tv_sqzk;
    private String position;
    private String km;
    private ImageView tv_back;
    private ScrollView sc_tv;
    /**
     * Holds 1 while the passage area is 3/5 of the screen height and 0 while it is 1/4.
     */
    private int height = 1;
    private Dialog mLoadingDialog;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A reply that arrives after the screen has gone only closes the dialog.
                    if (isDestroyed()) {
                        cancelDialog();
                        break;
                    }
                    // The reply fills the shared list here, on the UI thread that the pages read
                    // it from. Clearing first keeps questions from an earlier exercise out of it.
                    YueDuQuestionBean yueDuQuestionBean = (YueDuQuestionBean) msg.obj;
                    questionlist.clear();
                    mStr = yueDuQuestionBean.getData().getTopic();
                    for (int i = 0; i < yueDuQuestionBean.getData().getOptions().size(); i++) {
                        questionlist.add(yueDuQuestionBean.getData().getOptions().get(i));
                    }
                    mTv.setText(mStr);
                    //设置vp
                    vp.setCurrentItem(0);//初始化
                    tv_sequence.setText("" + (currentIndex + 1));
                    // The adapter is created only after questionlist has been filled for this
                    // exercise.
                    pagerAdapter = new YueDuItemAdapter(getSupportFragmentManager(), "1");
                    vp.setAdapter(pagerAdapter);
                    vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {


                        }

                        @Override
                        public void onPageSelected(int i) {
                            // An index equal to the list size, one past the last question, still
                            // shows the total as the sequence number.
                            if (i == questionlist.size()) {
                                tv_sequence.setText("" + questionlist.size());
                            } else {
                                tv_sequence.setText("" + (i + 1));
                            }

                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {
                            currentIndex = i;

                        }

                    });
                    tv_total_count.setText("/" + questionlist.size());
                    LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(YueDuActivity.this);
                    IntentFilter mIntentFilter = new IntentFilter();
                    mIntentFilter.addAction("com.leyikao.jumptonext");
                    mIntentFilter.addAction("com.leyikao.jumptopage");
                    mLocalBroadcastManager.registerReceiver(mMessageReceiver, mIntentFilter);
                    cancelDialog();
                    break;
                case 2:
                    cancelDialog();
                    break;
            }
        }
    };


    /**
     * jumptonext advances one page, or opens the answer card on the last page. jumptopage moves to
     * the index extra, which defaults to 0 when it is absent.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.leyikao.jumptonext")) {

                vp.getCurrentItem();
                jumpToNext();

            } else if (intent.getAction().equals("com.leyikao.jumptopage")) {

                int index = intent.getIntExtra("index", 0);
                jumpToPage(index);

            }
        }
    };


    /**
     * On the last question (index size - 1) the answer card opens instead, with the timer text as
     * the elapsed time, just as when the answer-card button is tapped. Example: with 5 questions,
     * page 4 opens the card and page 2 moves to 3.
     */
    public void jumpToNext() {
        int currentItem = vp.getCurrentItem();
        if (currentItem == questionlist.size()-1){
            Intent intent = new Intent(YueDuActivity.this, YdQuestionCardActivity.class);
            intent.putExtra("time", tv_time.getText().toString());
            startActivityForResult(intent, 100);
        }else {
            vp.setCurrentItem(currentItem + 1);
        }

    }

    public void jumpToPage(int index) {
        vp.setCurrentItem(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //规定要布局
        setContentView(R.layout.activity_yuedu);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        Intent intent = getIntent();
        // id selects the question set to download. position and km are only handed back to the
        // caller on RESULT_OK.
        id = intent.getStringExtra("id");
        position = intent.getStringExtra("position");
        km = intent.getStringExtra("km");
        initView();
        // The loading dialog stays up until the download succeeds or fails.
        getResponse();
    }


    private void initView() {
        sc_tv = findViewById(R.id.sc_tv);
        mTv = findViewById(R.id.mTv);
        tv_sqzk = findViewById(R.id.tv_sqzk);
        vp = (ViewPager) findViewById(R.id.vp);
        tv_back = findViewById(R.id.tv_back);
        iv_fx = findViewById(R.id.iv_fx);
        ll_bt = findViewById(R.id.ll_bt);

        tv_answercard = findViewById(R.id.tv_answercard);
        tv_time = findViewById(R.id.tv_time);
        // The timer starts when the views are set up, before the questions arrive.
        startCounter();
        tv_back.setOnClickListener(this);
        tv_answercard.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_sequence = findViewById(R.id.tv_sequence);
        tv_total_count = findViewById(R.id.tv_total_count);
        //获取当前控件的布局对象
        ViewGroup.LayoutParams para = sc_tv.getLayoutParams();
        // Uses integer math: on a 1920-pixel-tall screen this is 1920 / 5 * 3 = 1152.
        para.height = getScreenHeight() / 5 * 3;
        sc_tv.setLayoutParams(para);
        ll_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles the passage area between 3/5 and 1/4 of the screen height, swapping the
                // label text and arrow icon; height records which size is current.
                if (height == 0) {//收起图标变展开
                    ViewGroup.LayoutParams layoutParams = sc_tv.getLayoutParams();
                    layoutParams.height = getScreenHeight() / 5 * 3;
                    sc_tv.setLayoutParams(layoutParams);
                    tv_sqzk.setText("展开");
                    iv_fx.setImageResource(R.mipmap.sjts);
                    height = 1;
                } else {//展开图标变收起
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
        LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.unregisterReceiver(mMessageReceiver);
        stopCounter();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Leaving by the back button reports 888 to the caller, the same code used when
                // the answer card returns 999.
                setResult(888);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.tv_answercard:
                //底部答题卡
                Intent intent = new Intent(YueDuActivity.this, YdQuestionCardActivity.class);
                intent.putExtra("time", tv_time.getText().toString());
                startActivityForResult(intent, 100);
                break;
        }
    }

    /**
     * The request runs on OkHttp's thread. onResponse parses the reply and posts it as message 1,
     * so the static fields and the views are updated on the main thread.
     */
    private void getResponse() {
        showDialog("");
        String url = MyApplication.api() + "question/getQuestions?subject=1&anstype=3&id=" + id;
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        //加入队列 异步操作
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the dialog is closed; no pager is built and the receiver is not
                // registered.
                cancelDialog();
            }

            //请求成功执行的方法
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                YueDuQuestionBean yueDuQuestionBean = null;
                try {
                    yueDuQuestionBean = new Gson().fromJson(responseBody, YueDuQuestionBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A reply that is not JSON or has no data only closes the dialog, as a failure does.
                if (yueDuQuestionBean == null || yueDuQuestionBean.getData() == null) {
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                Message mesg = mHandler.obtainMessage();
                mesg.what = 1;
                mesg.obj = yueDuQuestionBean;
                mHandler.sendMessage(mesg);
            }
        });
    }


    private TextView tv_time;
    int time = 0;
    int second = 0;
    int minute = 0;
    String timeStr = "00:00";
    int[] iTime = new int[]{0, 0, 0, 0};
    /**
     * Ticks once per second by re-posting message 1 to itself, and formats the elapsed seconds as
     * mm:ss. Example: time 75 gives minute 1 and second 15, so the digits are 0, 1, 1, 5 and the
     * display shows 01:15. Once minute passes 99 it returns without re-posting, so the display
     * stays at 99:59.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    time++;
                    second = time % 60;
                    minute = time / 60;
                    if (minute > 99) {
                        return;
                    }
                    // Each branch splits minute and second into two digits, padding a single digit
                    // with a leading 0.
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
                    // This re-post keeps the counter running; stopCounter removes the pending
                    // message.
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
            }
        }
    };

    public void startCounter() {
        // Each call starts another chain of ticks, so it runs once, from initView.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    public void stopCounter() {
        // A null token removes every pending message and callback on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            Intent intent=new Intent();
            intent.putExtra("position",position);
            intent.putExtra("km",km);
            setResult(RESULT_OK,intent);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }else if (resultCode == 999){
            setResult(888);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    public int getScreenWidth() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return point.x;
    }

    /**
     * Full display size in pixels from Display.getSize, used to size the passage area.
     */
    public int getScreenHeight() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }
    /**
     * Returns the same mm:ss text that is passed to the answer card.
     */
    public String getTime(){
        return tv_time.getText().toString();
    }
    /**
     * msg is ignored. The dialog cannot be cancelled with Back, so it stays up until cancelDialog
     * runs.
     */
    private void showDialog(String msg) {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null);//加载布局
        mLoadingDialog = new Dialog(this, R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(false);// 不可以用“返回键”取消
        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        mLoadingDialog.show();
    }

    private void cancelDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }
}
