/*
 * Shows a numbered answer grid for the reading questions held in YueDuActivity's static
 * questionlist and submits every answer to the server. The grid adapter reads mIds and each
 * question's checked flag to style its cells, so it reflects the answers made before this screen
 * opened. Submitting builds one JSON record per question through getGs, getTime and getRate, then
 * posts them asynchronously with OkHttp. The callback hands the outcome to mHandler, which opens
 * the report screen or shows an error toast on the main thread. Result codes from the report
 * screen are passed back up to the caller.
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
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YdQuestionCardActivity extends AppCompatActivity {
    private MyAdapter adapter;
    private ImageView iv_back;
    /**
     * Sized once, when the activity object is built, so the grid keeps this many cells even if
     * questionlist changes later; mIds has the same length.
     */
    int count = YueDuActivity.questionlist.size();
    int[] mIds = new int[count];
    private String time;
    /**
     * Only one loading dialog is tracked; each call to showDialog replaces this reference.
     */
    private Dialog mLoadingDialog;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    cancelDialog();
                    // The elapsed-time string received from YueDuActivity is passed on so the
                    // report can show it. Request code 100 routes the report's result back through
                    // onActivityResult.
                    Intent intent = new Intent(YdQuestionCardActivity.this, YueDuResultReportActivity.class);
                    intent.putExtra("time", time);
                    startActivityForResult(intent, 100);
                    break;
                case 2:
                    Toast.makeText(YdQuestionCardActivity.this, "写入答题记录失败", Toast.LENGTH_SHORT).show();
                    cancelDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_card);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        time = getIntent().getStringExtra("time");
        iv_back = (ImageView) findViewById(R.id.btnBack1);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YdQuestionCardActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Must run before the adapter is attached, because getCount and getView read mIds.
        initData();
        GridView gv = (GridView) findViewById(R.id.gridview);
        TextView tv_sbumit_result = (TextView) findViewById(R.id.tv_submit_result);
        tv_sbumit_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getResponsetwo();
            }
        });
        adapter = new MyAdapter(this);
        gv.setAdapter(adapter);

    }

    //给网格中每个单元填充数值
    private void initData() {
        // Cell labels are 1-based: with three questions mIds becomes {1, 2, 3}.
        for (int i = 0; i < count; i++) {
            mIds[i] = i + 1;
        }
    }

    /**
     * Builds a new TextView for every cell instead of reusing convertview. position indexes both
     * mIds and questionlist, so the two must stay the same length.
     */
    private class MyAdapter extends BaseAdapter {

        private Context mContext;

        public MyAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mIds.length;
        }

        @Override
        public Object getItem(int position) {
            return mIds[position];
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used; every cell reports 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertview, ViewGroup parent) {
            final TextView tv_item;
            tv_item = new TextView(mContext);
            tv_item.setGravity(Gravity.CENTER);
            // Each cell is fixed at 100 by 100 pixels.
            tv_item.setLayoutParams(new AbsListView.LayoutParams(100, 100));
            tv_item.setTextSize(20);
            tv_item.setTextColor(Color.parseColor("#ffffff"));
            tv_item.setPadding(8, 8, 8, 8);
            tv_item.setText("" + mIds[position]);
            // Answered questions get a filled background with white text; unanswered ones get an
            // outlined background with dark gray text.
            if (YueDuActivity.questionlist.get(position).isChecked()) {
                tv_item.setBackgroundResource(R.drawable.answer_oval_back_gray);
                tv_item.setTextColor(Color.parseColor("#ffffff"));
            } else {
                tv_item.setBackgroundResource(R.drawable.answer_oval_line_gray);
                tv_item.setTextColor(Color.parseColor("#525252"));
            }
            return tv_item;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }else if (resultCode == 999){
            setResult(999);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * Sends all answers in one POST whose body is {"answerList":[{q_id, istrue, qc_time, rate},
     * ...]}. qc_time and rate are the same in every entry, because both are computed over the
     * whole list. The authorization header carries the token stored in shared preferences, or an
     * empty string when none is stored.
     */
    private void getResponsetwo() {
        // The dialog is closed later by mHandler or by the parse-error path.
        showDialog("");
        JSONObject bodyObj = new JSONObject();
        JSONArray answerList=new JSONArray();
        for (int i = 0; i < YueDuActivity.questionlist.size(); i++) {
            //json封装每道题的答题数据
            JSONObject answer= new JSONObject();
            // A JSONException here only leaves keys out of this entry; the entry is still added to
            // the array.
            try {
                answer.put("q_id", YueDuActivity.questionlist.get(i).getQid());
                answer.put("istrue", getGs(i));
                answer.put("qc_time", getTime());
                answer.put("rate", getRate());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            answerList.put(answer);
        }
        try {
            bodyObj.put("answerList",answerList);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //拿到json对象
        String json = bodyObj.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        //创建一个默认的OkHttpClient
        Request request = new Request.Builder()
                .url(MyApplication.api() + "question/insertAnswer")
                .addHeader("authorization", SharedPrefUtil.getString(YdQuestionCardActivity.this, "bjhdn_mba_token", ""))
                .post(body)
                .build();
        OkHttpClient client = new OkHttpClient();

        // enqueue runs the call on an OkHttp worker thread, so results are passed to mHandler
        // instead of touching the UI here.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole response, and it can be called only once.
                String responseBody = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // The server signals success with errno 0. Any other value is treated like a
                    // transport failure and becomes message 2.
                    int errno = jsonObject.getInt("errno");
                    if (errno == 0) {
                        Message message = new Message();
                        message.what = 1;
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
     * msg is not used. The dialog shows only the loading layout and cannot be dismissed with Back.
     */
    private void showDialog(String msg) {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null);//加载布局
        mLoadingDialog = new Dialog(this, R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(false);// 不可以用“返回键”取消
        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        mLoadingDialog.show();
    }

    /**
     * Does nothing when no dialog has been created or it is already hidden.
     */
    private void cancelDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }
    /**
     * Returns 1 only when the question is answered and the option at its checked index has istrue
     * 1; otherwise returns 0. Example: options with istrue {0, 1, 0, 0} and checked id 1 give 1,
     * while checked id 2 gives 0.
     */
    private int getGs(int i) {
        boolean checked = YueDuActivity.questionlist.get(i).isChecked();
        int ans = 0;
        if (checked) {
            for (int j = 0; j < YueDuActivity.questionlist.get(i).getOptions().size(); j++) {
                //0错 1对
                if (YueDuActivity.questionlist.get(i).getOptions().get(j).getIstrue() == 1) {
                    if (YueDuActivity.questionlist.get(i).getCheckedid()==j) {
                        ans = 1;
                    }
                }
            }
        }
        return ans;
    }


    /**
     * Percentage of all questions answered correctly, using the same test as getGs. Integer
     * division rounds down: 2 correct out of 3 gives 200 / 3 = 66. An empty list gives 0 rather
     * than dividing by zero.
     */
    private int getRate() {
        int num = 0;
        //遍历集合，判断集合里那条选中且正确
        for (int i = 0; i < YueDuActivity.questionlist.size(); i++) {
            if (YueDuActivity.questionlist.get(i).isChecked()) {
                for (int j = 0; j < YueDuActivity.questionlist.get(i).getOptions().size(); j++) {
                    if (YueDuActivity.questionlist.get(i).getOptions().get(j).getIstrue() == 1) {
                        if (YueDuActivity.questionlist.get(i).getCheckedid()==j){
                            num++;
                        }
                    }
                }
            }
        }
        //选中且正确的个数乘以100再除以题目数量就是正确率
        int rate;
        if (YueDuActivity.questionlist.size()>0){
            rate = num * 100 / YueDuActivity.questionlist.size();//题目数量
        }else {
            rate = 0;
        }

        return rate;
    }

    /**
     * Turns the mm:ss timer string into whole seconds per question, never below 1. Example:
     * "05:34" is 5 * 60 + 34 = 334 seconds, which is 33 per question with 10 questions. "00:03"
     * with 10 questions divides to 0 and becomes 1.
     */
    private int getTime() {
        int qctime;//耗时
        Integer minute;//分钟
        Integer Second;//秒
        String totalTIme = time;//形如："05:34"
        String[] strArray = null;
        // Expects two numeric parts separated by a colon, which is how YueDuActivity's timer
        // formats its text.
        strArray = totalTIme.split(":"); //拆分目标字符串time
        if (Integer.parseInt(strArray[0]) == 0) {//小于一分钟
            qctime = Integer.parseInt(strArray[1]);
        } else {
            minute = Integer.parseInt(strArray[0]) * 60;
            Second = Integer.parseInt(strArray[1]);
            qctime = minute + Second;
        }
        if (YueDuActivity.questionlist.size()>0){
            if ((qctime / YueDuActivity.questionlist.size())!=0){
                qctime = qctime / YueDuActivity.questionlist.size();//耗时
            }else {
                qctime = 1;
            }
        }else{
            qctime = 1;
        }
        return qctime;
    }
}
