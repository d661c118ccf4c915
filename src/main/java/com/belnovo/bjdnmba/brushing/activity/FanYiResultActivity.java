/*
 * Shows a question with its analysis and the user's saved answer. onCreate reads id and anstype,
 * caps the image area at a quarter of the screen height, and loads the question either by id for
 * subject 4 (when the where extra is 1) or for subject 1 with anstype. Both load callbacks store
 * the parsed WriteBean in a field and post code 1 or 2 to mHandler on the main looper. Code 1
 * fills the topic, analysis and answer texts and appends one image view per comma-separated URL.
 * Tapping the ll_bt bar toggles the image area between the capped height and its full content
 * height.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.brushing.bean.WriteBean;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.belnovo.bjdnmba.util.Utils;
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
 * FanYiActivity starts this screen with id and anstype but no where extra, so that path loads
 * through getResponse.
 */
public class FanYiResultActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTv;
    private TextView my_jiexi;
    private ImageView tv_back;
    private TextView my_zuoye;
    private LinearLayout ll_bt;
    private Dialog mLoadingDialog;
    private LinearLayout llChannelList;
    private ImageView iv_fx;
    private TextView tv_sqzk;
    private String id;
    /**
     * Written by the network callbacks off the main thread and read by case 1, which is only
     * posted after a bean with non-null data has been stored.
     */
    private WriteBean writeBean;
    /**
     * Toggle flag for the image area: 1 means collapsed to a quarter of the screen height, 0 means
     * expanded to wrap its images.
     */
    private int height = 1;
    private String anstype;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mTv.setText(writeBean.getData().getTopic());
                    my_jiexi.setText(writeBean.getData().getAnalyze());
                    // The saved answer may be missing, so its text is set only when both the
                    // answer and its content exist; otherwise the layout's own text stays.
                    if (writeBean != null && writeBean.getData() != null && writeBean.getData().getAnswer() != null && writeBean.getData().getAnswer().getContent() != null) {
                        my_zuoye.setText(writeBean.getData().getAnswer().getContent());
                    }
                    // Images go into llChannelList, whose height initView caps, so a long set of
                    // images stays clipped until the area is expanded.
                    if (!TextUtils.isEmpty(writeBean.getData().getTopic_images())) {
                        String[] s = writeBean.getData().getTopic_images().split(",");
                        for (int i = 0; i < s.length; i++) {
                            ImageView iv = new ImageView(FanYiResultActivity.this);
                            iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            iv.setScaleType(ImageView.ScaleType.FIT_XY);
                            Glide.with(FanYiResultActivity.this).load(s[i]).into(iv);
                            llChannelList.addView(iv);
                        }
                    }
                    cancelDialog();
                    break;
                case 2:
                    Toast.makeText(FanYiResultActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    cancelDialog();
                    break;
                default:
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fanyi_result);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());//宽度自适应
        StatusBarUtil.transparencyBar(FanYiResultActivity.this);
        StatusBarUtil.statusBarLightMode(FanYiResultActivity.this);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        anstype = intent.getStringExtra("anstype");
        initView();
        // where is 0 when the extra is missing, which selects the subject 1 query.
        int where = getIntent().getIntExtra("where", 0);
        if (where == 1) {
            getResponseWrite();
        } else {
            getResponse();
        }
    }

    private void initView() {
        tv_back = (ImageView) findViewById(R.id.tv_back);
        iv_fx = (ImageView) findViewById(R.id.iv_fx);
        mTv = (TextView) findViewById(R.id.mTv);
        tv_sqzk = (TextView) findViewById(R.id.tv_sqzk);
        my_zuoye = (TextView) findViewById(R.id.my_zuoye);
        my_jiexi = (TextView) findViewById(R.id.my_jiexi);
        ll_bt = (LinearLayout) findViewById(R.id.ll_bt);
        llChannelList = (LinearLayout) findViewById(R.id.llChannelList);
        tv_back.setOnClickListener(this);
        ll_bt.setOnClickListener(this);
        // The area starts collapsed at a quarter of the screen height, matching height = 1, e.g.
        // 480 px on a display 1920 px tall.
        ViewGroup.LayoutParams para = llChannelList.getLayoutParams();
        para.height = getScreenHeight() / 4;
        llChannelList.setLayoutParams(para);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                FanYiResultActivity.this.finish();
                FanYiResultActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.ll_bt:
                // Each tap flips between the two states and updates the label and arrow icon to
                // offer the opposite action.
                if (height == 0) {
                    ViewGroup.LayoutParams para = llChannelList.getLayoutParams();
                    para.height = getScreenHeight() / 4;
                    llChannelList.setLayoutParams(para);
                    tv_sqzk.setText("展开");
                    iv_fx.setImageResource(R.mipmap.sjtx);
                    height = 1;
                } else {
                    ViewGroup.LayoutParams para = llChannelList.getLayoutParams();
                    para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    llChannelList.setLayoutParams(para);
                    tv_sqzk.setText("收起");
                    iv_fx.setImageResource(R.mipmap.sjts);
                    height = 0;
                }
                break;
        }
    }

    /**
     * Uses the same question query as the answering screen: subject 1 with anstype and id, and the
     * stored token as authorization.
     */
    private void getResponse() {
        showDialog("");
        OkHttpClient okHttpClientST = new OkHttpClient();
        final Request requestST = new Request.Builder()
                .url(MyApplication.api() + "question/getQuestions?subject=1&anstype=" + anstype + "&id=" + id)
                .addHeader("authorization", SharedPrefUtil.getString(FanYiResultActivity.this, "bjhdn_mba_token", ""))
                .build();
        Call callST = okHttpClientST.newCall(requestST);
        callST.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the dialog is closed with a toast. The views keep their layout content.
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Utils.i("xiaozuowen", data);
                Gson gson = new Gson();
                try {
                    writeBean = gson.fromJson(data, WriteBean.class);
                } catch (JsonSyntaxException e) {
                    // A parse failure leaves the field null so the check below reports it as code
                    // 2 instead of rendering.
                    writeBean = null;
                }
                if (writeBean == null || writeBean.getData() == null) {
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Loads by id for subject 4 without anstype; the reply is handled the same way as in
     * getResponse.
     */
    private void getResponseWrite() {
        showDialog("");
        OkHttpClient okHttpClientST = new OkHttpClient();
        final Request requestST = new Request.Builder()
                .url(MyApplication.api() + "question/getQuestions?subject=4&id=" + id)
                .addHeader("authorization", SharedPrefUtil.getString(FanYiResultActivity.this, "bjhdn_mba_token", ""))
                .build();
        Call callST = okHttpClientST.newCall(requestST);
        callST.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Gson gson = new Gson();
                try {
                    writeBean = gson.fromJson(data, WriteBean.class);
                } catch (JsonSyntaxException e) {
                    writeBean = null;
                }
                if (writeBean == null || writeBean.getData() == null) {
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        });
    }

    //点击返回监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Unlike the answering screen, Back here finishes without setting a result code.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            FanYiResultActivity.this.finish();
            FanYiResultActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     *
     * @return  返回屏幕高度
     */
    public int getScreenHeight(){
        // Height of the default display in pixels from Display.getSize, which reports the app's
        // usable size and may leave out system bars; it sets the collapsed height of the image
        // area.
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * @describe 显示加载提示
     */
    private void showDialog(String msg) {
        // Each call replaces mLoadingDialog, and only the codes handled by mHandler close it.
        View v = LayoutInflater.from(FanYiResultActivity.this).inflate(R.layout.layout_loading_dialog, null);//得到加载view
        mLoadingDialog = new Dialog(FanYiResultActivity.this, R.style.loading_dialog_style);//创建自定义样式的对话框
        mLoadingDialog.setCancelable(false);//设置点击屏幕和点击返回键时对话框都不会消失
        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));//设置布局
        mLoadingDialog.show();//显示出来
    }

    /**
     * @describe 关闭加载提示
     */
    private void cancelDialog() {
        // Does nothing when no dialog has been shown or it is already closed.
        if (mLoadingDialog != null) {
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
            }
        }
    }
}
