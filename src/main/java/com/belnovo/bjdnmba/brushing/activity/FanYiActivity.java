/*
 * Shows a question fetched from the server, counts how long the answer takes and submits the typed
 * answer. onCreate reads the id and anstype extras, wires the views and calls getResponse. Its
 * callback stores topic and topic_images and posts code 1, whose case adds a text view and one
 * image view per comma-separated URL, starts the one-second counter on the separate handler and
 * closes the loading dialog. Submitting sends the trimmed text with the elapsed seconds parsed
 * back out of tv_time, and an errno of 0 opens FanYiResultActivity with the same id and anstype.
 * onDestroy clears the counter handler's pending ticks.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.brushing.bean.WriteBean;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that loads one question, times the answer and posts the typed answer. Network callbacks
 * run off the main thread, so every UI change goes through mHandler as message codes 1 to 4.
 */
public class FanYiActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView tv_back;
    private TextView tv_submit;
    private List<String> list = new ArrayList<>();
    private LinearLayout llChannelList;
    /**
     * Comma-separated image URLs from the question response; null or empty means no picture views
     * are added.
     */
    private String topic_images;
    /**
     * Question text, written by the getResponse callback on a network thread and read on the main
     * thread by case 1 and by MyAdapter.
     */
    private String topic;
    private TextView tv_time;
    private TextView tv_count;
    private EditText et_xz;
    /**
     * Replaced by each showDialog call, so cancelDialog only closes the most recently shown
     * dialog.
     */
    private Dialog mLoadingDialog;
    /**
     * Question id from the launching intent, sent in both requests and passed on to the result
     * screen.
     */
    private String id;
    private WriteBean.DataBean dataBean;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    TextView t = new TextView(FanYiActivity.this);
                    t.setTextSize(14);
                    t.setTextColor(Color.BLACK);
                    t.setBackgroundColor(getResources().getColor(R.color.back_brush));
                    t.setText(topic);
                    llChannelList.addView(t);
                    if (!TextUtils.isEmpty(topic_images)) {
                        // For example "a.png,b.png" yields two full-width image views, added in
                        // order below the topic text and filled by Glide.
                        String[] s = topic_images.split(",");
                        for (int i = 0; i < s.length; i++) {
                            ImageView iv = new ImageView(FanYiActivity.this);
                            iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            Glide.with(FanYiActivity.this).load(s[i]).into(iv);
                            llChannelList.addView(iv);
                        }
                    }
                    // The counter starts only once the question is on screen, so the time sent
                    // with the answer does not include loading time.
                    startCounter();
                    cancelDialog();
                    break;
                case 2:
                    Toast.makeText(FanYiActivity.this, "写入答题记录失败", Toast.LENGTH_SHORT).show();
                    cancelDialog();
                    break;
                case 3:
                    // Result code 888 is set before finishing, the same code that the back icon
                    // and the Back key return; the result screen is then started from this
                    // finishing activity.
                    setResult(888);
                    FanYiActivity.this.finish();
                    FanYiActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    Intent intent = new Intent(FanYiActivity.this, FanYiResultActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("anstype", anstype);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case 4:
                    Toast.makeText(FanYiActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    cancelDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Answer type from the intent, put into the question query string and forwarded to the result
     * screen.
     */
    private String anstype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanyi);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());//宽度自适应
        StatusBarUtil.transparencyBar(FanYiActivity.this);
        StatusBarUtil.statusBarLightMode(FanYiActivity.this);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        anstype = intent.getStringExtra("anstype");
        llChannelList = (LinearLayout) findViewById(R.id.ll_channel_list);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setOnClickListener(this);
        et_xz = (EditText) findViewById(R.id.et_xz);
        et_xz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many of 5000 characters remain, e.g. 120 typed characters show 4880.
                int length = s.length();
                int lengths = 5000 - length;
                tv_count.setText(lengths + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The question load starts at once, with a non-cancelable loading dialog that stays up
        // until code 1 or 4 arrives.
        getResponse();
    }

    /**
     * GETs the question for subject 1 with anstype and id as query parameters, sending the stored
     * token, or an empty string when none is stored, as the authorization header.
     */
    private void getResponse() {
        showDialog("");
        OkHttpClient okHttpClientST = new OkHttpClient();
        final Request requestST = new Request.Builder()
                .url(MyApplication.api() + "question/getQuestions?subject=1&anstype=" + anstype + "&id=" + id)
                .addHeader("authorization", SharedPrefUtil.getString(FanYiActivity.this, "bjhdn_mba_token", ""))
                .build();
        Call callST = okHttpClientST.newCall(requestST);
        callST.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the loading dialog is closed with a toast. The timer is never started.
                mHandler.sendEmptyMessage(4);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Gson gson = new Gson();
                WriteBean writeBean = null;
                try {
                    writeBean = gson.fromJson(data, WriteBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Unparseable JSON or a response without data is reported the same way as a
                // network failure, code 4.
                if (writeBean == null || writeBean.getData() == null) {
                    mHandler.sendEmptyMessage(4);
                    return;
                }
                // The fields are written before the message is sent, so case 1 sees them when it
                // runs.
                topic = writeBean.getData().getTopic();
                topic_images = writeBean.getData().getTopic_images();
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 开始计时
     */
    public void startCounter() {
        // Schedules the first tick one second from now; each tick then schedules the next one.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 停止, 在不需要时一定要停止计时器
     */
    public void stopCounter() {
        // Passing null removes every pending tick of the counter handler, which ends the
        // self-rescheduling chain.
        handler.removeCallbacksAndMessages(null);//停止
    }

    @Override
    protected void onDestroy() {
        // Clearing the ticks first keeps the counter from updating tv_time after the screen is
        // gone.
        stopCounter();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                setResult(888);
                FanYiActivity.this.finish();
                FanYiActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.tv_submit:
                // Input made only of whitespace counts as empty, so nothing is sent.
                if (TextUtils.isEmpty(et_xz.getText().toString().trim())) {
                    Toast.makeText(FanYiActivity.this, "请输入作业再提交", Toast.LENGTH_SHORT).show();
                } else {
                    getResponsetwo();
                }
                break;
        }
    }

    /**
     * POSTs JSON such as {"q_id":"12","qc_time":95,"content":"..."} to insertAnswer with the
     * stored token; the reply's errno decides the outcome, 0 meaning accepted.
     */
    private void getResponsetwo() {
        showDialog("");
        JSONObject params = new JSONObject();
        try {
            params.put("q_id", id);
            // The elapsed time comes from the displayed timer text, not from the time field, e.g.
            // "01:35" gives 95.
            params.put("qc_time", getTime());
            params.put("content", et_xz.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String json = params.toString();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        final Request request = new Request.Builder()
                .url(MyApplication.api() + "question/insertAnswer")
                .addHeader("authorization", SharedPrefUtil.getString(FanYiActivity.this, "bjhdn_mba_token", ""))
                .post(body)
                .build();
        OkHttpClient okclient = new OkHttpClient();
        Call call = okclient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A reply that is not JSON or has no errno throws JSONException and ends in code
                // 2, the same as a non-zero errno, leaving the user on this screen with a failure
                // toast.
                String data = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int errno = jsonObject.getInt("errno");
                    if (errno == 0) {
                        Message message = new Message();
                        message.what = 3;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                }

            }
        });
    }

    /**
     * Converts the "mm:ss" text of tv_time to seconds: "12:07" splits into 12 and 7, giving 12 *
     * 60 + 7 = 727. It needs the text to hold exactly one colon between two numbers, which is the
     * form the counter writes.
     */
    private int getTime() {
        String s = tv_time.getText().toString().trim();
        String[] split = s.split(":");
        String a = split[0];
        String b = split[1];
        int aa = Integer.parseInt(a);
        int bb = Integer.parseInt(b);
        int shijian = aa * 60 + bb;
        return shijian;
    }

    /**
     * Seconds elapsed since startCounter, increased by one on each tick; second and minute are
     * derived from it on every tick.
     */
    int time = 0;
    int second = 0;
    int minute = 0;
    String timeStr = "00:00";
    /**
     * The four displayed digits: minute tens, minute units, second tens, second units.
     */
    int[] iTime = {0, 0, 0, 0};

    //创建Handler对象
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                time++; //time自增1
                second = time % 60;    //取秒数
                minute = time / 60;         //取分钟数
                // When time reaches 6000, minute becomes 100, so nothing is updated and no next
                // tick is posted; the display stays at 99:59 and counting stops.
                if (minute <= 99) {   //分钟不超过两位数
                    if (second < 10 && minute < 10) {  //如果second、minute都在10内，iTime[0]与iTime[2]都赋值0
                        iTime[0] = 0;
                        iTime[1] = minute;
                        iTime[2] = 0;
                        iTime[3] = second;
                    }
                    if (second >= 10 && minute < 10) { //如果second是两位数 && minute在10内
                        iTime[0] = 0;
                        iTime[1] = minute;
                        // Subtracting 48, the character code of '0', turns a digit character into
                        // its value, e.g. second 47 gives '4' - 48 = 4 and '7' - 48 = 7.
                        char secondChar = (second + "").charAt(0);
                        iTime[2] = secondChar - 48;
                        char second2Char = (second + "").charAt(1);
                        iTime[3] = second2Char - 48;
                    }
                    if (second < 10 && minute >= 10) { //如果second在10内 && minute是两位数
                        char minuteChar = (minute + "").charAt(0);
                        iTime[0] = minuteChar - 48;
                        char minute2Char = (minute + "").charAt(1);
                        iTime[1] = minute2Char - 48;
                        iTime[2] = 0;
                        iTime[3] = second;
                    }
                    // Example: time 754 gives minute 12 and second 34, so this branch fills the
                    // digits 1, 2, 3, 4 and the display reads 12:34.
                    if (second >= 10 && minute >= 10) { //如果second、minute都是两位数
                        char minuteChar = (minute + "").charAt(0);
                        iTime[0] = minuteChar - 48;
                        char minute2Char = (minute + "").charAt(1);
                        iTime[1] = minute2Char - 48;
                        char secondChar = (second + "").charAt(0);
                        iTime[2] = secondChar - 48;
                        char second2Char = (second + "").charAt(1);
                        iTime[3] = second2Char - 48;
                    }
                    tv_time.setText(iTime[0] + "" + iTime[1] + ":" + iTime[2] + "" + iTime[3]);  //设置tv_time的值
                    handler.sendEmptyMessageDelayed(1, 1000);  //递归调用,每1秒循环一次
                }
            }
        }
    };

    /**
     * Sets the ListView height to the sum of its item heights plus the dividers between them, e.g.
     * three 100 px items with 2 px dividers give 300 + 2 * 2 = 304; returns without change when no
     * adapter is set.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // Both specs are 0, which is MeasureSpec.UNSPECIFIED, so each item reports its natural
            // height rather than one fitted to the list width.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only sit between items, hence count minus one.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * Adapter whose row 0 shows the topic text and whose later rows each show one image URL from
     * mDatas, so the count is mDatas.size() + 1 and image row n loads mDatas.get(n - 1).
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<String> mDatas;
        Context context;

        public MyAdapter(Context context, List<String> datas) {
            mInflater = LayoutInflater.from(context);
            mDatas = datas;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mDatas.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return 0;
            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Each call inflates a new row for its view type instead of reusing convertView, then
         * attaches the matching holder as the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderTv holderTv = null;
            ViewHolder holder = null;
            int type = getItemViewType(position);
            if (type == 1) {
                convertView = mInflater.inflate(R.layout.activity_write_item, null);
                ScreenAdapterTools.getInstance().loadView(convertView);//宽度自适应
                holder = new ViewHolder();
                holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_write_item);
                convertView.setTag(holder);
            } else {
                convertView = mInflater.inflate(R.layout.activity_write_item_two, null);
                ScreenAdapterTools.getInstance().loadView(convertView);//宽度自适应
                holderTv = new ViewHolderTv();
                holderTv.tv_topic = (TextView) convertView.findViewById(R.id.mTv);
                convertView.setTag(holderTv);
            }
            if (type == 1) {
                Glide.with(context)
                        .load(mDatas.get(position - 1))
                        .into(holder.iv_pic);
            } else {
                // With an empty topic the header row keeps the layout's own text.
                if (!TextUtils.isEmpty(topic)) {
                    holderTv.tv_topic.setText(topic);
                }
            }
            return convertView;
        }

        private class ViewHolderTv {
            TextView tv_topic;
        }

        private class ViewHolder {
            public ImageView iv_pic;
        }
    }

    //点击返回监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu keeps default handling; Back is consumed and leaves with result 888 and the
        // slide-out animation, the same as the back icon.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(888);
            FanYiActivity.this.finish();
            FanYiActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
    /**
     * Builds a new full-screen loading dialog on each call; because it cannot be dismissed by the
     * user, only cancelDialog closes it.
     */
    private void showDialog(String msg) {
        View v = LayoutInflater.from(FanYiActivity.this).inflate(R.layout.layout_loading_dialog, null);//得到加载view
        mLoadingDialog = new Dialog(FanYiActivity.this, R.style.loading_dialog_style);//创建自定义样式的对话框
        mLoadingDialog.setCancelable(false);//设置点击屏幕和点击返回键时对话框都不会消失
        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));//设置布局
        mLoadingDialog.show();//显示出来
    }

    /**
     * Does nothing when no dialog has been shown or it is already closed, so several failure codes
     * in a row do no harm.
     */
    private void cancelDialog() {
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
            }
        }
    }
}
