/*
 * The logic drill (and, through MathActivity, the maths drill): loads the questions named by
 * buttonPos ("" a knowledge point, "znlx" 智能练习, "xxpg" 学习评估, "lnzt" a past paper) into the
 * static questionlist, shows one page per question and the answer sheet last, and submits the picks
 * to insertAnswer before opening ResultReportActivity. The report's RESULT_OK (再来一次) is passed up
 * with subjectId, buttonPos and position, so StejActivity can go on to the next drill.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.brushing.adapter.ItemAdapter;
import com.belnovo.bjdnmba.brushing.bean.GetQuestionsBean;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.google.gson.Gson;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Network results never touch views directly: both OkHttp callbacks run off the main thread and
 * post to mHandler, which alone updates questionlist, the pager, the clock and the loading dialog.
 */
public class LjBrushingActivity extends FragmentActivity {

    /** The questions of the drill on screen; the report and the review read them. */
    public static List<GetQuestionsBean.DataBean> questionlist = new ArrayList<>();

    private ViewPager vp;
    private TextView tv_sequence;
    private TextView tv_total_count;
    private TextView tv_time;
    private Dialog mLoadingDialog;
    /**
     * Only carried back to the caller in onActivityResult; a null or empty value is sent back as
     * "0".
     */
    private String position;
    private String subjectId;
    private String pointId;
    private String buttonPos;
    private String title;
    /**
     * Seconds since onCreate, raised once per message 4; drives the clock text and the qc_time
     * sent on submit.
     */
    private int seconds;
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Handles the local broadcast "com.leyikao.jumptopage": moves the pager to the extra "index",
     * or to page 0 when the extra is absent.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            vp.setCurrentItem(intent.getIntExtra("index", 0));
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    cancelDialog();
                    // Clear then addAll keeps the one list object that the pages, the report and
                    // the review share.
                    questionlist.clear();
                    questionlist.addAll((List<GetQuestionsBean.DataBean>) msg.obj);
                    // The adapter is created only after the list is filled; adapter() is the hook
                    // MathActivity overrides.
                    vp.setAdapter(adapter());
                    tv_total_count.setText("/" + questionlist.size());
                    // With no questions the counter reads "0/0" and a toast says so; a failed load
                    // also ends here, as an empty list.
                    tv_sequence.setText(questionlist.isEmpty() ? "0" : "1");
                    if (questionlist.isEmpty()) {
                        Toast.makeText(LjBrushingActivity.this, "暂无题目", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    cancelDialog();
                    Intent intent = new Intent(LjBrushingActivity.this, ResultReportActivity.class);
                    intent.putExtra("buttonPos", buttonPos);
                    // The clock text at the moment storing succeeded, e.g. "03:07"; the clock
                    // keeps ticking while the report is open.
                    intent.putExtra("time", tv_time.getText().toString());
                    // Request 100; the report's answer comes back through onActivityResult.
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case 3:
                    cancelDialog();
                    Toast.makeText(LjBrushingActivity.this, "写入答题记录失败", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    seconds++;
                    // Minutes and seconds from the counter: 187 gives 187/60 = 3 and 187%60 = 7,
                    // shown as "03:07".
                    tv_time.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                    // Reschedules itself, so the clock runs until onDestroy removes message 4.
                    mHandler.sendEmptyMessageDelayed(4, 1000);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lj_brushing);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        // Each extra is null when the caller did not set it; position is only passed back, and
        // title only matters for "lnzt".
        position = getIntent().getStringExtra("position");
        subjectId = getIntent().getStringExtra("subjectId");
        pointId = getIntent().getStringExtra("pointId");
        buttonPos = getIntent().getStringExtra("buttonPos");
        title = getIntent().getStringExtra("title");
        ImageView iv_back = (ImageView) findViewById(R.id.btnBack1);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // Same four cases as the request path in getResponse; the fallback labels subject "2" as
        // maths and anything else as logic.
        if ("znlx".equals(buttonPos)) {
            tv_title.setText("智能练习");
        } else if ("xxpg".equals(buttonPos)) {
            tv_title.setText("学习评估");
        } else if ("lnzt".equals(buttonPos)) {
            tv_title.setText(title);
        } else {
            tv_title.setText("2".equals(subjectId) ? "数学练习" : "逻辑练习");
        }
        tv_sequence = (TextView) findViewById(R.id.tv_sequence);
        tv_total_count = (TextView) findViewById(R.id.tv_total_count);
        tv_time = (TextView) findViewById(R.id.tv_time);
        vp = (ViewPager) findViewById(R.id.vp);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The answer sheet sits one page past the last question, so the counter is capped
                // at the list size: with 20 questions, page index 20 still shows 20.
                tv_sequence.setText(Math.min(i + 1, questionlist.size()) + "");
            }
        });
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in onDestroy, so page jumps are only heard while this
        // activity exists.
        mLocalBroadcastManager.registerReceiver(receiver, new IntentFilter("com.leyikao.jumptopage"));
        // First tick one second after creation; each tick posts the next.
        mHandler.sendEmptyMessageDelayed(4, 1000);
        getResponse();
    }

    /** The pager over questionlist with the answer sheet last; MathActivity shows the maths pages. */
    protected FragmentStatePagerAdapter adapter() {
        // LjErrorActivity builds the same adapter with "2" for the review.
        return new ItemAdapter(getSupportFragmentManager(), "1");
    }

    private void getResponse() {
        showDialog();
        String path;
        // Example: buttonPos "znlx" with subject "3" requests question/intelligent?subject=3; with
        // no buttonPos the knowledge point is sent as id=pointId.
        if ("znlx".equals(buttonPos)) {
            path = "question/intelligent?subject=" + subjectId;
        } else if ("xxpg".equals(buttonPos)) {
            path = "question/learningAssessment?subject=" + subjectId;
        } else if ("lnzt".equals(buttonPos)) {
            // The title may hold spaces or Chinese, so it is URL-encoded as UTF-8; encode declares
            // UnsupportedEncodingException, an IOException, and the fallback then asks without a
            // title.
            try {
                path = "question/realItems?subject=" + subjectId + "&title=" + URLEncoder.encode(title, "UTF-8");
            } catch (IOException e) {
                path = "question/realItems?subject=" + subjectId;
            }
        } else {
            path = "question/getQuestions?subject=" + subjectId + "&id=" + pointId;
        }
        // The token saved under "bjhdn_mba_token" goes in the authorization header; an unsaved
        // token is sent as an empty value.
        Request request = new Request.Builder()
                .url(MyApplication.api() + path)
                .addHeader("authorization", SharedPrefUtil.getString(this, "bjhdn_mba_token", ""))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 1;
                message.obj = new ArrayList<GetQuestionsBean.DataBean>();
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read and parsed at once; a missing data array becomes an empty
                // list, so message 1 never carries null.
                GetQuestionsBean bean = new Gson().fromJson(response.body().string(), GetQuestionsBean.class);
                Message message = new Message();
                message.what = 1;
                message.obj = bean.getData() != null ? bean.getData() : new ArrayList<GetQuestionsBean.DataBean>();
                mHandler.sendMessage(message);
            }
        });
    }

    /** Moves to the next page after a pick (the answer sheet after the last question). */
    public void jumpToNext() {
        // No bounds check here: ViewPager clamps the index, so calling this on the answer sheet
        // stays there.
        vp.setCurrentItem(vp.getCurrentItem() + 1);
    }

    /** 提交 on the answer sheet: stores each answered question's pick, then opens the report. */
    public void submit() {
        // One entry per answered question; unanswered ones are left out of the list and of the
        // totals.
        JSONArray list = new JSONArray();
        int right = 0;
        int answered = 0;
        try {
            for (GetQuestionsBean.DataBean q : questionlist) {
                if (q.isChecked()) {
                    // checkedid indexes the options list, so it must hold a valid index whenever
                    // checked is true; istrue is added as-is to the count of right answers.
                    int istrue = q.getOptions().get(q.getCheckedid()).getIstrue();
                    right += istrue;
                    answered++;
                    JSONObject item = new JSONObject();
                    item.put("q_id", q.getId());
                    item.put("checkedid", q.getCheckedid());
                    item.put("istrue", istrue);
                    list.put(item);
                }
            }
            // A second pass because the per-question time and the rate need the totals from the
            // first: 300 seconds, 10 answered, 7 right give qc_time 30 and rate 70 on every entry.
            for (int i = 0; i < list.length(); i++) {
                // Integer division with a floor of 1 on both divisor and result: 5 seconds over 10
                // answers gives 0, sent as 1; no answers never divides by zero.
                list.getJSONObject(i).put("qc_time", Math.max(1, seconds / Math.max(1, answered)));
                list.getJSONObject(i).put("rate", right * 100 / Math.max(1, answered));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSONArray prints as JSON text, so with nothing answered the body is {"answerList":[]}
        // and is still posted.
        String json = "{\"answerList\":" + list + "}";
        // The dialog is closed by message 2 or 3, whichever the request ends with.
        showDialog();
        Request request = new Request.Builder()
                .url(MyApplication.api() + "question/insertAnswer")
                .addHeader("authorization", SharedPrefUtil.getString(this, "bjhdn_mba_token", ""))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(3);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only errno 0 counts as stored; any other errno, a body that is not JSON, or
                    // one without errno ends in message 3.
                    int errno = new JSONObject(response.body().string()).getInt("errno");
                    mHandler.sendEmptyMessage(errno == 0 ? 2 : 3);
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the report is handed up with the drill's keys so the caller can start the
        // next one; 999 just closes, leaving the caller RESULT_CANCELED; any other code keeps the
        // drill open.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("subjectId", subjectId);
            intent.putExtra("buttonPos", buttonPos);
            intent.putExtra("position", TextUtils.isEmpty(position) ? "0" : position);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (resultCode == 999) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    private void showDialog() {
        // Each call inflates a new dialog and keeps only the latest in mLoadingDialog, so
        // cancelDialog closes only that one.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null);
        mLoadingDialog = new Dialog(this, R.style.loading_dialog_style);
        // Not cancelable, so back cannot dismiss it while a request runs.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }

    private void cancelDialog() {
        // Does nothing when no dialog exists or it is already closed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the clock; without this the pending tick would keep firing after the activity is
        // destroyed.
        mHandler.removeMessages(4);
        mLocalBroadcastManager.unregisterReceiver(receiver);
    }
}
