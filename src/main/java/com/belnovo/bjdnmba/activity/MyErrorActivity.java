/*
 * Shows how many wrong answers the user has per subject. onCreate binds the views, wires the back
 * button and calls getResponse, which opens a non-cancelable loading dialog and sends an
 * asynchronous OkHttp request. The callback runs on an OkHttp worker thread, where views must not
 * be touched. So it stores the parsed result in the shared myErrorBean field and posts a message to
 * mHandler: 1 for a parsed response with data, 2 for a failure. mHandler runs on the main thread,
 * fills the four counters and click listeners, and closes the dialog in both cases.
 */
package com.belnovo.bjdnmba.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.bean.MyErrorBean;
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

public class MyErrorActivity extends Activity{
    private ImageView iv_back;
    private TextView  tv_num_lj, tv_num_math, tv_num_eng, tv_num_write;
    private LinearLayout ll_lj, ll_math, ll_eng, ll_write;
    private Dialog mLoadingDialog;
    /**
     * Written on the OkHttp thread before message 1 is sent and read only in mHandler after that
     * message arrives, so the handler always sees the parsed value.
     */
    private MyErrorBean myErrorBean;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myerror);
        //屏幕适配
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);//透明化通知栏
        StatusBarUtil.statusBarLightMode(this);//黑色通知栏
        iv_back = (ImageView) findViewById(R.id.btnBack1);
        tv_num_lj = (TextView) findViewById(R.id.tv_num_lj);
        tv_num_math = (TextView) findViewById(R.id.tv_num_math);
        tv_num_eng = (TextView) findViewById(R.id.tv_num_eng);
        tv_num_write = (TextView) findViewById(R.id.tv_num_write);
        ll_lj = (LinearLayout) findViewById(R.id.ll_lj);
        ll_math = (LinearLayout) findViewById(R.id.ll_math);
        ll_eng = (LinearLayout) findViewById(R.id.ll_eng);
        ll_write = (LinearLayout) findViewById(R.id.ll_write);

        // Closes the screen with a slide-right transition, matching the slide-left animation used
        // when opening the detail screens below.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Called once per creation, so rotating or recreating the activity repeats the request and
        // opens a new loading dialog.
        getResponse();
    }

    private void getResponse() {
        showDialog("");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("authorization", SharedPrefUtil.getString(MyErrorActivity.this, "bjhdn_mba_token", ""))
                .url(MyApplication.api() + "question/errorCount")
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp also routes non-2xx HTTP responses to onResponse, so an error body is
                // parsed here with Gson like a normal one. A body that cannot be read or is not
                // JSON, or a reply without data, posts 2.
                Message msg = new Message();
                msg.what = 2;
                try {
                    String res = response.body().string();
                    Gson gson = new Gson();
                    MyErrorBean bean = gson.fromJson(res, MyErrorBean.class);
                    if (bean != null && bean.getData() != null) {
                        myErrorBean = bean;
                        msg.what = 1;
                    }
                } catch (IOException | JsonSyntaxException e) {
                    e.printStackTrace();
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that runs this field initializer,
     * which is the main thread during activity construction, so handleMessage may update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each entry's subject code picks the counter: 1 is tv_num_eng, 2 is
                    // tv_num_math, 3 is tv_num_lj and 4 is tv_num_write. Other codes are ignored,
                    // and if a code repeats, the later entry wins. For example, {subject 2, num
                    // "15"} shows "15" in tv_num_math. A subject missing from the list keeps
                    // whatever text the layout gives it.
                    for (int i = 0; i < myErrorBean.getData().size(); i++) {
                        if (myErrorBean.getData().get(i).getSubject() == 1) {
                            // A null or empty count shows "0" rather than a blank field.
                            if (!TextUtils.isEmpty(myErrorBean.getData().get(i).getNum())) {
                                tv_num_eng.setText(myErrorBean.getData().get(i).getNum());
                            } else {
                                tv_num_eng.setText("0");
                            }
                        } else if (myErrorBean.getData().get(i).getSubject() == 2) {
                            if (!TextUtils.isEmpty(myErrorBean.getData().get(i).getNum())) {
                                tv_num_math.setText(myErrorBean.getData().get(i).getNum());
                            } else {
                                tv_num_math.setText("0");
                            }
                        } else if (myErrorBean.getData().get(i).getSubject() == 3) {
                            if (!TextUtils.isEmpty(myErrorBean.getData().get(i).getNum())) {
                                tv_num_lj.setText(myErrorBean.getData().get(i).getNum());
                            } else {
                                tv_num_lj.setText("0");
                            }
                        } else if (myErrorBean.getData().get(i).getSubject() == 4) {
                            if (!TextUtils.isEmpty(myErrorBean.getData().get(i).getNum())) {
                                tv_num_write.setText(myErrorBean.getData().get(i).getNum());
                            } else {
                                tv_num_write.setText("0");
                            }
                        }
                    }

                    // Listeners are attached only after a successful parse, so tapping a row while
                    // loading or after a failure does nothing. The subject code is passed as a
                    // String extra, which the next screen has to read as a String.
                    ll_lj.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MyErrorActivity.this,MyLjErrorActivity.class);
                            intent.putExtra("subject","3");
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        }
                    });
                    ll_math.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MyErrorActivity.this,MyLjErrorActivity.class);
                            intent.putExtra("subject","2");
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        }
                    });
                    ll_eng.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    ll_write.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    cancelDialog();
                    break;
                case 2:
                    cancelDialog();
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        cancelDialog();
        super.onDestroy();
    }

    /**
     * 显示加载框
     *
     * @param msg 未使用
     */
    private void showDialog(String msg) {
        // Each call builds a new Dialog and overwrites mLoadingDialog, so only the most recent one
        // can later be cancelled.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null);
        mLoadingDialog = new Dialog(this, R.style.loading_dialog_style);
        // Back cannot dismiss this dialog, so it closes only through cancelDialog, which both
        // handler branches call.
        mLoadingDialog.setCancelable(false);
        //设置dialog的布局,这里传入了一个 ViewGroup.LayoutParams
        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }

    /**
     * 取消加载框
     */
    private void cancelDialog() {
        // The null check covers a cancel before any dialog was shown, and the isShowing check
        // makes repeated calls harmless.
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
            }
        }
    }
}
