/*
 * The wrong-answer book of one subject (extra subject: "3" 逻辑, "2" 数学): question/errorList
 * into LjBrushingActivity.questionlist, shown in the review pager (ItemAdapter, bj "2") with the
 * user's choice, the right answer and the analysis.
 */
package com.belnovo.bjdnmba.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.brushing.activity.LjBrushingActivity;
import com.belnovo.bjdnmba.brushing.adapter.ItemAdapter;
import com.belnovo.bjdnmba.brushing.bean.GetQuestionsBean;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The list loads once, from onCreate. The OkHttp callback parses the reply on a background thread
 * and posts message 1 or 2 to mHandler. After the request starts, the views, the shared
 * LjBrushingActivity.questionlist and the loading dialog change only inside that handler, on the
 * main thread.
 */
public class MyLjErrorActivity extends FragmentActivity {
    private TextView tv_sequence;
    private TextView tv_total_count;
    private ViewPager vp;
    private Dialog mLoadingDialog;
    /**
     * Set by the network callback and read by the handler for message 1. Message 1 is only sent
     * once both this bean and its data are non-null.
     */
    private GetQuestionsBean bean;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The list is static and shared, so it is emptied before filling. The adapter
                    // is built afterwards, so the pager starts from this subject's questions only.
                    LjBrushingActivity.questionlist.clear();
                    LjBrushingActivity.questionlist.addAll(bean.getData());
                    // The page listener only reacts to page changes, so the first number is set
                    // here. With 12 questions this shows "1" and "/12"; with none it shows "0" and
                    // "/0".
                    tv_sequence.setText(LjBrushingActivity.questionlist.isEmpty() ? "0" : "1");
                    tv_total_count.setText("/" + LjBrushingActivity.questionlist.size());
                    vp.setAdapter(new ItemAdapter(getSupportFragmentManager(), "2"));
                    cancelDialog();
                    break;
                case 2:
                    cancelDialog();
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
        // The extra goes unchanged into the query string. For the title, any value other than "2"
        // counts as logic, so "3" or a missing extra both show 逻辑错题.
        String subject = getIntent().getStringExtra("subject");
        ((TextView) findViewById(R.id.tv_title)).setText("2".equals(subject) ? "数学错题" : "逻辑错题");
        // The layout is shared with the brushing screen, and its time view is hidden here.
        findViewById(R.id.tv_time).setVisibility(View.GONE);
        tv_sequence = (TextView) findViewById(R.id.tv_sequence);
        tv_total_count = (TextView) findViewById(R.id.tv_total_count);
        vp = (ViewPager) findViewById(R.id.vp);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Pager positions start at 0 but are shown starting at 1: position 4 shows "5".
                tv_sequence.setText((i + 1) + "");
            }
        });
        findViewById(R.id.btnBack1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // The request starts only after the views and the handler's targets are bound, since
        // message 1 writes into tv_sequence, tv_total_count and vp.
        getResponse(subject);
    }

    private void getResponse(String subject) {
        // The dialog opens before the request is queued and is closed by the handler when message
        // 1 or 2 arrives.
        showDialog();
        Request request = new Request.Builder()
                .addHeader("authorization", SharedPrefUtil.getString(this, "bjhdn_mba_token", ""))
                .url(MyApplication.api() + "question/errorList?subject=" + subject).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // This runs on OkHttp's thread, so the result is stored in the field and the
                    // UI is left to the handler.
                    bean = new Gson().fromJson(response.body().string(), GetQuestionsBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    bean = null;
                }
                // A reply that parses but has no data is treated like a failure: with data null,
                // message 2 is sent.
                mHandler.sendEmptyMessage(bean == null || bean.getData() == null ? 2 : 1);
            }
        });
    }

    /**
     * A new dialog is built on each call. Because it is not cancelable, the back key cannot close
     * it while loading.
     */
    private void showDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null);
        mLoadingDialog = new Dialog(this, R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }

    /**
     * The guard makes a call with no dialog, or with one already closed, do nothing.
     */
    private void cancelDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }
}
