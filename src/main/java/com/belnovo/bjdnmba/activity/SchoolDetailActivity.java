/*
 * Shows one school's detail screen. onCreate binds the views and reads the "id" extra. getResponse
 * then shows a loading dialog and fetches the school's JSON with OkHttp. The OkHttp callbacks run
 * off the main thread, so they only store the parsed SchoolDetailBean in a shared field and post
 * message 1 (success) or 2 (failure) to mHandler. mHandler handles those messages on the main
 * thread: case 1 fills the views from that field, wires the four link rows and closes the dialog,
 * and case 2 only closes the dialog.
 */
package com.belnovo.bjdnmba.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.glide.Glide;
import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.bean.SchoolDetailBean;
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

public class SchoolDetailActivity extends FragmentActivity {
    private ImageView iv_logo,iv_back;
    private TextView tv_school_name, tv_bz1, tv_bz2, tv_bz3, tv_yy_point, tv_zh_point, tv_zf_point;
    private LinearLayout ll_click1,ll_click2,ll_click3,ll_click4;
    /**
     * Null until the first successful response. It is written on the OkHttp callback thread in
     * onResponse and read on the main thread in handleMessage case 1.
     */
    private SchoolDetailBean schoolDetailBean;
    /**
     * Replaced on every showDialog call, so cancelDialog only reaches the most recently created
     * dialog.
     */
    private Dialog mLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_detail);
        // Runs after setContentView, because it works on the decor view, which only holds the
        // inflated layout from that point on.
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
		StatusBarUtil.transparencyBar(SchoolDetailActivity.this);
		StatusBarUtil.statusBarLightMode(SchoolDetailActivity.this);
        iv_logo = findViewById(R.id.iv_logo);
        tv_school_name = findViewById(R.id.tv_school_name);
        tv_bz1 = findViewById(R.id.tv_bz1);
        tv_bz2 = findViewById(R.id.tv_bz2);
        tv_bz3 = findViewById(R.id.tv_bz3);
        tv_yy_point = findViewById(R.id.tv_yy_point);
        tv_zh_point = findViewById(R.id.tv_zh_point);
        tv_zf_point = findViewById(R.id.tv_zf_point);
        ll_click4 = findViewById(R.id.ll_click4);
        ll_click3 = findViewById(R.id.ll_click3);
        ll_click2 = findViewById(R.id.ll_click2);
        ll_click1 = findViewById(R.id.ll_click1);
        iv_back = findViewById(R.id.btnBack1);
        // overridePendingTransition is called after finish so the right-slide animation applies to
        // this screen's exit.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // The same "id" extra is read again in each link-row listener to build that row's page
        // address.
        getResponse(getIntent().getStringExtra("id"));
    }
    /**
     * The anonymous Handler is an inner class holding a reference to this activity. It is created
     * with the activity on the main thread, so handleMessage runs there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 is posted by onResponse after schoolDetailBean is assigned, and 2 by onFailure or by
            // onResponse for a reply without data.
            switch (msg.what) {
                case 1:
                    Glide.with(MyApplication.getAppContext()).load(schoolDetailBean.getData().getLogo()).into(iv_logo);
                    tv_school_name.setText(schoolDetailBean.getData().getName());
                    // Shows up to three nature tags and hides the unused views. With 2 tags,
                    // tv_bz1 and tv_bz2 get text and tv_bz3 becomes GONE. With 5 tags, only the
                    // first three are shown. A null or empty list hides all three.
                    if (schoolDetailBean.getData().getNatrue_text() != null && schoolDetailBean.getData().getNatrue_text().size() >= 3) {
                        tv_bz1.setText(schoolDetailBean.getData().getNatrue_text().get(0));
                        tv_bz2.setText(schoolDetailBean.getData().getNatrue_text().get(1));
                        tv_bz3.setText(schoolDetailBean.getData().getNatrue_text().get(2));
                    } else if(schoolDetailBean.getData().getNatrue_text() != null && schoolDetailBean.getData().getNatrue_text().size() == 2) {
                        tv_bz1.setText(schoolDetailBean.getData().getNatrue_text().get(0));
                        tv_bz2.setText(schoolDetailBean.getData().getNatrue_text().get(1));
                        tv_bz3.setVisibility(View.GONE);
                    } else if(schoolDetailBean.getData().getNatrue_text() != null && schoolDetailBean.getData().getNatrue_text().size() == 1){
                        tv_bz1.setText(schoolDetailBean.getData().getNatrue_text().get(0));
                        tv_bz2.setVisibility(View.GONE);
                        tv_bz3.setVisibility(View.GONE);
                    }else {
                        tv_bz1.setVisibility(View.GONE);
                        tv_bz2.setVisibility(View.GONE);
                        tv_bz3.setVisibility(View.GONE);
                    }
                    // Only the first entry of scoreline_history is used. Each of the three scores
                    // falls back to the placeholder text on its own, because TextUtils.isEmpty is
                    // true for both null and "".
                    if(schoolDetailBean.getData().getScoreline_history()!=null && schoolDetailBean.getData().getScoreline_history().size()>0){

                        if(!TextUtils.isEmpty(schoolDetailBean.getData().getScoreline_history().get(0).getEnglish())){
                            tv_yy_point.setText(schoolDetailBean.getData().getScoreline_history().get(0).getEnglish());
                        }else {
                            tv_yy_point.setText("暂无数据");
                        }

                        if(!TextUtils.isEmpty(schoolDetailBean.getData().getScoreline_history().get(0).getComplex())){
                            tv_zh_point.setText(schoolDetailBean.getData().getScoreline_history().get(0).getComplex());
                        }else {
                            tv_zh_point.setText("暂无数据");
                        }

                        if(!TextUtils.isEmpty(schoolDetailBean.getData().getScoreline_history().get(0).getTotal())){
                            tv_zf_point.setText(schoolDetailBean.getData().getScoreline_history().get(0).getTotal());
                        }else {
                            tv_zf_point.setText("暂无数据");
                        }
                    }else {
                        tv_yy_point.setText("暂无数据");
                        tv_zh_point.setText("暂无数据");
                        tv_zf_point.setText("暂无数据");
                    }
                    // The four rows get their listeners only after a successful load, so they do
                    // nothing while loading or after a failure. Each listener opens
                    // WebviewH5Activity with a page address ending in the school id and a fixed
                    // title, using the left-slide animation.
                    ll_click1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent= new Intent(SchoolDetailActivity.this, WebviewH5Activity.class);
                            intent.putExtra("url","https://www.app.example/mobile/webview/school_new?id="+getIntent().getStringExtra("id"));
                            intent.putExtra("title","招生简介");
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                    ll_click2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent= new Intent(SchoolDetailActivity.this, WebviewH5Activity.class);
                            intent.putExtra("url","https://www.app.example/mobile/webview/video?id="+getIntent().getStringExtra("id"));
                            intent.putExtra("title","宣讲视频");
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                    ll_click3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent= new Intent(SchoolDetailActivity.this, WebviewH5Activity.class);
                            intent.putExtra("url","https://www.app.example/mobile/webview/process?id="+getIntent().getStringExtra("id"));
                            intent.putExtra("title","申请流程");
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                    ll_click4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent= new Intent(SchoolDetailActivity.this, WebviewH5Activity.class);
                            intent.putExtra("url","https://www.app.example/mobile/webview/quesstion?id="+getIntent().getStringExtra("id"));
                            intent.putExtra("title","常见问题");
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                    // The dialog is closed only after every view and listener is set, so the user
                    // never sees a half-filled screen.
                    cancelDialog();
                    break;
                // On failure the dialog is dismissed and the views keep their layout defaults.
                case 2:
                    cancelDialog();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A new OkHttpClient is built per call. enqueue returns at once and runs the request on
     * OkHttp's own threads, which is why both callbacks go through mHandler instead of touching
     * views.
     */
    private void getResponse(String id) {
        // The dialog is shown before the request is enqueued, so it is already up when either
        // callback posts its message.
        showDialog("");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(MyApplication.api() + "select/universityDetail?id=" + id)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                // Matches case 2 in handleMessage, which only closes the loading dialog.
                msg.what = 2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so the body can be read
                // only once.
                String responseBodyString = response.body().string();
                // The bean is assigned before the message is sent, so case 1 always reads the data
                // from this response. A body that is not JSON, or a reply without data, posts 2.
                Message msg = new Message();
                msg.what = 2;
                try {
                    SchoolDetailBean bean = new Gson().fromJson(responseBodyString, SchoolDetailBean.class);
                    if (bean != null && bean.getData() != null) {
                        schoolDetailBean = bean;
                        msg.what = 1;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                mHandler.sendMessage(msg);
            }
        });
    }
    /* 显示Dialog的method */
    private void showDialog(String mess) {
        // Inflates the loading layout with no parent and sizes it to MATCH_PARENT in both
        // directions inside a dialog using the loading style.
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.layout_loading_dialog, null);
        mLoadingDialog = new Dialog(this, R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(false);// 不可以用“返回键”取消
        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        mLoadingDialog.show();

    }
    /* 取消Dialog的method */
    private void cancelDialog() {
        // Does nothing when no dialog was ever created or it is already dismissed, so both handler
        // cases can call it unconditionally.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.cancel();
        }

    }
}
