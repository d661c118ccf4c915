/*
 * Shows a timed set of English questions in a ViewPager, one question per page, where one page can
 * hold several numbered sub-questions. onCreate reads the title, bj and fl extras. When bj is "1",
 * initView starts one of three OkHttp requests picked by fl, and its background callback posts the
 * parsed list to mHandler. On the UI thread, mHandler fills the static questionlist, builds the
 * pager and registers the local broadcast receiver. The sequence label gives a running
 * sub-question number, found by adding up the sub-question counts of earlier pages, while a second
 * handler ticks an MM:SS clock once a second. onDestroy stops the clock, unregisters the receiver
 * and empties the shared list unless the activity is only being re-created.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.brushing.adapter.EngLnztItemAdapter;
import com.belnovo.bjdnmba.brushing.bean.EnglnztBean;
import com.belnovo.bjdnmba.brushing.bean.WanXingQuestionBean;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the back icon, the answer-card icon and the clock label through one onClick,
 * and receives page commands from the pages by local broadcast.
 */
public class EnglishLnztActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView mTv;
    private ViewPager vp;
    private EngLnztItemAdapter pagerAdapter;
    private ImageView tv_back;
    private ImageView tv_answercard;
    private String title;
    private String bj;
    private String fl="";   //试题分类：znlx、xxpg 或其他
    /**
     * Static, so it outlives this instance and other classes can read it. mHandler refills it on
     * each load and onDestroy empties it. An entry of anstype 1 or 3 counts as one sub-question
     * per option, and any other entry counts as one.
     */
    public static List<EnglnztBean.DataBean> questionlist = new ArrayList<>();
    private TextView tv_time;
    private TextView tv_sequence;
    private TextView tv_total_count;
    /**
     * Static and public. The page listener below writes it, and it is read once when a load
     * finishes to set the first sequence label.
     */
    public static int currentIndex = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                //试题加载完成
                case 1:
                    // A load that ends after the screen has gone is dropped.
                    if (isDestroyed()) {
                        break;
                    }
                    // The loaded questions replace the shared list here, on the UI thread that
                    // the pages read it from.
                    questionlist.clear();
                    questionlist.addAll((List<EnglnztBean.DataBean>) msg.obj);
                    vp.setCurrentItem(0);
                    // Right after a load, before any page is selected, the label shows
                    // currentIndex + 1.
                    tv_sequence.setText(""+(currentIndex+1));
                    // The adapter is created only after questionlist is filled, and it is given
                    // bj.
                    pagerAdapter = new EngLnztItemAdapter(EnglishLnztActivity.this, getSupportFragmentManager(),bj);
                    vp.setAdapter(pagerAdapter);
                    //获取当前的页数
                    vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // Turns page i into the number of its first sub-question: 1 plus the
                            // sub-questions of every earlier page. For pages [anstype 1 with 20
                            // options, anstype 2, anstype 3 with 5 options], selecting page 2
                            // gives 1 + 20 + 1 = 22.
                            int n = 1;
                            for (int j = 0; j < i; j++) {
                                if (questionlist.get(j).getAnstype() == 1){
                                    n=n+questionlist.get(j).getOptions().size();
                                }else if (questionlist.get(j).getAnstype() == 3){
                                    n=n+questionlist.get(j).getOptions().size();
                                }else{
                                    n=n+1;
                                }
                            }
                            tv_sequence.setText(""+n);

                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {
                            currentIndex = i;
                        }
                    });

                    // Totals the sub-questions over all pages by the same rule. For the pages in
                    // the example above, 20 + 1 + 5 makes the label "/26", and an empty list gives
                    // "/0".
                    int m = 0;
                    for (int i = 0; i < questionlist.size(); i++) {
                        if (questionlist.get(i).getAnstype() == 1){
                            m=m+questionlist.get(i).getOptions().size();
                        }else if (questionlist.get(i).getAnstype() == 3) {
                            m=m+questionlist.get(i).getOptions().size();
                        }else{
                            m=m+1;
                        }
                    }
                    tv_total_count.setText("/"+m);
                    // The receiver is registered only after a load succeeds, so page commands from
                    // the pages are acted on only once questions exist.
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(EnglishLnztActivity.this);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.belnovo.jumptonext");
                    intentFilter.addAction("com.belnovo.setpage");
                    lbm.registerReceiver(mMessageReceiver, intentFilter);

                    break;
                // Sent by onFailure and by an unparseable reply; the pager keeps whatever it
                // showed before.
                case 2:
                    Toast.makeText(EnglishLnztActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // jumptonext advances the pager. setpage carries a page index plus a sub-question
            // offset within that page.
            if (intent.getAction().equals("com.belnovo.jumptonext")) {
                jumpToNext();
            } else if (intent.getAction().equals("com.belnovo.setpage")) {
                // Missing extras default to 0, which leads to the number 1.
                int index = intent.getIntExtra("index",0);
                int page = intent.getIntExtra("page",0);
                int n = 1;
                for (int j = 0; j < index; j++) {
                    if (questionlist.get(j).getAnstype() == 1){
                        n=n+questionlist.get(j).getOptions().size();
                    }else if (questionlist.get(j).getAnstype() == 3){
                        n=n+questionlist.get(j).getOptions().size();
                    }else{
                        n=n+1;
                    }
                }
                // Shows the first number of page index plus the offset. With a 20-option first
                // page, index 1 and page 3 give 21 + 3 = 24.
                tv_sequence.setText(""+(n+page));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znlx_english);
        ScreenAdapterTools.getInstance().loadView(getWindow()
                .getDecorView());
        StatusBarUtil.transparencyBar(EnglishLnztActivity.this);
        StatusBarUtil.statusBarLightMode(EnglishLnztActivity.this);
        // title is used only by the past-paper request, bj decides whether anything is fetched at
        // all, and fl picks the endpoint.
        title = getIntent().getStringExtra("title");
        bj = getIntent().getStringExtra("bj");

        fl = getIntent().getStringExtra("fl");
        initView();

    }

    private void initView() {
        mTv = (TextView) this.findViewById(R.id.mTv);
        vp = (ViewPager) this.findViewById(R.id.vp);
        tv_back = (ImageView) this.findViewById(R.id.tv_back);
        tv_answercard = (ImageView) this.findViewById(R.id.tv_answercard);
        tv_time = (TextView) this.findViewById(R.id.tv_time);
        // The clock starts whether or not any questions get loaded.
        startCounter();
        tv_back.setOnClickListener(this);
        tv_answercard.setOnClickListener(this);
        tv_time.setOnClickListener(this);

        tv_sequence = (TextView) this.findViewById(R.id.tv_sequence);
        tv_total_count = (TextView) this.findViewById(R.id.tv_total_count);
        // Any bj other than "1" skips the network load and hides the answer-card icon and the
        // clock. The clock still ticks behind the hidden label.
        if (bj.equals("1")) {
            //判断显示哪种试题
            if (fl.equals("znlx")) {
                getResponseZnlx();
            } else if (fl.equals("xxpg")) {
                getResponseXxpg();
            } else {
                getResponseLnzt();
            }
        }else{
            tv_answercard.setVisibility(View.INVISIBLE);
            tv_time.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * On the last page this opens the answer card, passing the shown clock text, instead of
     * advancing. On any other page it moves one page forward.
     */
    public void jumpToNext() {
        int item = vp.getCurrentItem();
        if (item == questionlist.size() - 1) {
            Intent intenttt = new Intent(EnglishLnztActivity.this, QuestionCardActivity.class);
            intenttt.putExtra("time",tv_time.getText().toString());
            startActivity(intenttt);
            this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        } else {
            vp.setCurrentItem(item + 1);
        }
    }

    /**
     * Moves the pager straight to a page index, without the last-page check that jumpToNext makes.
     */
    public void jumpToPage(int page) {
        vp.setCurrentItem(page);
    }

    @Override
    public void onClick(View view) {
        // Clicks on tv_time match no case and do nothing.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                this.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                break;
            case R.id.tv_answercard:
                Intent intenttt = new Intent(EnglishLnztActivity.this, QuestionCardActivity.class);
                // The answer card receives the elapsed time as the clock label's current text, for
                // example "12:34".
                intenttt.putExtra("time",tv_time.getText().toString());
                startActivity(intenttt);
                this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the clock handler is cleared here. A load message already queued on mHandler can
        // still arrive, which is why case 1 checks isDestroyed.
        stopCounter();
        // questionlist is static and shared, so it is cleared here. Other screens can see its
        // contents while this activity is alive. A re-creation (rotation) keeps it for the pages
        // that the new instance restores.
        if (bj.equals("1")) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(EnglishLnztActivity.this);
            lbm.unregisterReceiver(mMessageReceiver);
            if (!isChangingConfigurations()) {
                questionlist.clear();
            }
        }
    }

    public void startCounter() {
        // Schedules the first tick one second out. Each tick schedules the next, so the chain runs
        // until stopCounter or the 99-minute cap.
        handler.sendEmptyMessageDelayed(1, 1000);
    }
    public void stopCounter() {
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * Counts the seconds since the clock started. On each tick, second and minute are derived from
     * it, and iTime holds the four digits shown as MM:SS.
     */
    int time = 0;
    int second = 0;
    int minute = 0;
    String timeStr = "00:00";
    int[] iTime = {0,0,0,0};
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
            // For time 754, minute is 12 and second is 34, which gives digits 1, 2, 3, 4 and
            // "12:34". For time 65, the zero-padded branch gives "01:05".
            if (msg.what == 1) {
                time++;
                second = time % 60;
                minute = time / 60;
                // Once time reaches 6000, minute is 100, so the label is not updated and no next
                // tick is scheduled. The clock then stays at "99:59".
                if(minute <= 99){
                    if(second < 10 && minute < 10){
                        iTime[0] = 0;
                        iTime[1] = minute;
                        iTime[2] = 0;
                        iTime[3] = second;
                    }else if(second >= 10 && minute < 10){
                        iTime[0] = 0;
                        iTime[1] = minute;
                        // Subtracting 48, the character code of '0', turns each character of the
                        // two-digit number into its digit value.
                        iTime[2] = (second + "").charAt(0)-48;
                        iTime[3] = (second + "").charAt(1)-48;
                    }else if(second < 10 && minute >= 10){
                        iTime[0] = (minute + "").charAt(0)-48;
                        iTime[1] = (minute + "").charAt(1)-48;
                        iTime[2] = 0;
                        iTime[3] = second;
                    }else if(second >= 10 && minute >= 10){
                        iTime[0] = (minute + "").charAt(0)-48;
                        iTime[1] = (minute + "").charAt(1)-48;
                        iTime[2] = (second + "").charAt(0)-48;
                        iTime[3] = (second + "").charAt(1)-48;
                    }

                    tv_time.setText("" + iTime[0]+""+iTime[1]+":"+iTime[2]+""+iTime[3]);
                    handler.sendEmptyMessageDelayed(1, 1000);
                }

            }
        }
    };

    /**
     * 历年真题
     */
    private void getResponseLnzt() {
        // A new OkHttpClient is made for each request. enqueue runs the call off the UI thread, so
        // results come back only through mHandler.
        OkHttpClient client = new OkHttpClient();
        // The title extra is appended as-is to the query string.
        String url = MyApplication.api() + "question/realItems?subject=1&title=" + title;
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            // A network failure is told with a toast; the pager stays empty.
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(2);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP reply, error statuses included, so the body
                // parse below decides success or failure.
                String res = response.body().string();
                EnglnztBean englnztBean = null;
                try {
                    englnztBean = new Gson().fromJson(res, EnglnztBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A reply that is not JSON or has no data gets the failure toast instead.
                if (englnztBean == null || englnztBean.getData() == null) {
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                android.os.Message message = new android.os.Message();
                message.what = 1;
                // data is the list of questions; mHandler case 1 copies it into questionlist.
                message.obj = englnztBean.getData();
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 智能练习
     */
    private void getResponseZnlx() {
        // This endpoint returns one question as a data object in one of two shapes, chosen by
        // anstype. It is converted into a single EnglnztBean.DataBean and wrapped in a list, so
        // case 1 handles it like the other loads.
        OkHttpClient client = new OkHttpClient();
        String url = MyApplication.api() + "question/intelligent?subject=1";
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                List<EnglnztBean.DataBean> loaded = new ArrayList<>();
                // Only the anstype field of "data" is read first, to choose the bean type. If
                // parsing fails, the failure toast is shown and nothing is loaded.
                int anstype = -1;
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    JSONObject data = jsonObject.getJSONObject("data");
                    anstype = data.getInt("anstype");
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                // An anstype other than 1 or 3 leaves loaded empty. Case 1 still runs and builds
                // an empty pager whose total reads "/0".
                if (anstype != -1 ){
                    if (anstype == 1){
                        // For anstype 1, each option's children are copied as children and each
                        // option keeps its own analyze, so the page counts one sub-question per
                        // option.
                        WanXingQuestionBean wanXingQuestionBean = new Gson().fromJson(res, WanXingQuestionBean.class);
                        EnglnztBean.DataBean dataBean = new EnglnztBean.DataBean();
                        List<EnglnztBean.DataBean.OptionsBean> optionsBeans = new ArrayList<>();
                        for (int i = 0; i < wanXingQuestionBean.getData().getOptions().size(); i++) {
                            EnglnztBean.DataBean.OptionsBean optionsBean = new EnglnztBean.DataBean.OptionsBean();
                            List<EnglnztBean.DataBean.OptionsBean.ChildrenBean> childrenBeans = new ArrayList<>();
                            for (int j = 0; j < wanXingQuestionBean.getData().getOptions().get(i).getChildren().size(); j++) {
                                EnglnztBean.DataBean.OptionsBean.ChildrenBean childrenBean = new EnglnztBean.DataBean.OptionsBean.ChildrenBean();
                                childrenBean.setIstrue(wanXingQuestionBean.getData().getOptions().get(i).getChildren().get(j).getIstrue());
                                childrenBean.setContent(wanXingQuestionBean.getData().getOptions().get(i).getChildren().get(j).getContent());
                                childrenBeans.add(childrenBean);
                            }
                            optionsBean.setAnalyze(wanXingQuestionBean.getData().getOptions().get(i).getAnalyze());
                            optionsBean.setChildren(childrenBeans);
                            optionsBeans.add(optionsBean);
                        }
                        dataBean.setOptions(optionsBeans);
                        dataBean.setAnalyze(wanXingQuestionBean.getData().getAnalyze());
                        dataBean.setAnstype(wanXingQuestionBean.getData().getAnstype());
                        dataBean.setTopic(wanXingQuestionBean.getData().getTopic());
                        dataBean.setId(wanXingQuestionBean.getData().getId());
                        loaded.add(dataBean);
                    }else if (anstype == 3){
                        // For anstype 3, the choices sit in each option's own options list. They
                        // are copied in as children, and the option's content is kept as well.
                        YueDuQuestionBean yueDuQuestionBean = new Gson().fromJson(res, YueDuQuestionBean.class);
                        EnglnztBean.DataBean dataBean = new EnglnztBean.DataBean();
                        List<EnglnztBean.DataBean.OptionsBean> optionsBeans = new ArrayList<>();
                        for (int i = 0; i < yueDuQuestionBean.getData().getOptions().size(); i++) {
                            EnglnztBean.DataBean.OptionsBean optionsBean = new EnglnztBean.DataBean.OptionsBean();
                            List<EnglnztBean.DataBean.OptionsBean.ChildrenBean> childrenBeans = new ArrayList<>();
                            for (int j = 0; j < yueDuQuestionBean.getData().getOptions().get(i).getOptions().size(); j++) {
                                EnglnztBean.DataBean.OptionsBean.ChildrenBean childrenBean = new EnglnztBean.DataBean.OptionsBean.ChildrenBean();
                                childrenBean.setIstrue(yueDuQuestionBean.getData().getOptions().get(i).getOptions().get(j).getIstrue());
                                childrenBean.setContent(yueDuQuestionBean.getData().getOptions().get(i).getOptions().get(j).getContent());
                                childrenBeans.add(childrenBean);
                            }
                            optionsBean.setAnalyze(yueDuQuestionBean.getData().getOptions().get(i).getAnalyze());
                            optionsBean.setContent(yueDuQuestionBean.getData().getOptions().get(i).getContent());
                            optionsBean.setChildren(childrenBeans);
                            optionsBeans.add(optionsBean);
                        }
                        dataBean.setOptions(optionsBeans);
                        dataBean.setAnalyze(yueDuQuestionBean.getData().getAnalyze());
                        dataBean.setAnstype(yueDuQuestionBean.getData().getAnstype());
                        dataBean.setTopic(yueDuQuestionBean.getData().getTopic());
                        dataBean.setId(yueDuQuestionBean.getData().getId());
                        loaded.add(dataBean);
                    }
                }

                // Sent even when loaded is empty, so the pager is always rebuilt after a parseable
                // reply.
                android.os.Message message = new android.os.Message();
                message.what = 1;
                message.obj = loaded;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 学习评估
     */
    private void getResponseXxpg() {
        // Follows the same parse-and-message flow as getResponseLnzt, against the assessment
        // endpoint and without a title.
        OkHttpClient client = new OkHttpClient();
        String url = MyApplication.api() + "question/learningAssessment?subject=1";
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(2);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                EnglnztBean englnztBean = null;
                try {
                    englnztBean = new Gson().fromJson(res, EnglnztBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A reply that is not JSON or has no data gets the failure toast instead of an
                // empty pager.
                if (englnztBean == null || englnztBean.getData() == null) {
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                android.os.Message message = new android.os.Message();
                message.what = 1;
                message.obj = englnztBean.getData();
                mHandler.sendMessage(message);
            }
        });
    }
}
