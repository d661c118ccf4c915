/*
 * Shows customer-service contact details fetched from the server: a chat id in a text view and an
 * optional QR-code image. onCreate finds the views and calls getResponse. getResponse shows a
 * modal loading dialog and sends the request. The background callback stores the parsed
 * ConactPeopleBean and posts message 1 on success or 2 on failure. mHandlerwlqq fills the views
 * and attaches the copy button's listener on the UI thread, then closes the dialog in both cases.
 */
package com.belnovo.bjdnmba.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.bean.ConactPeopleBean;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ContactCustomerActivity extends AppCompatActivity {
    private ImageView img_back;
    private Dialog mLoadingDialog;
    private ConactPeopleBean conactPeopleBean;
    private ImageView iv_pic;
    private TextView tv_weixin;
    private TextView tv_fz;

    /**
     * Suppresses the lint warning for a non-static Handler that holds a reference to the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerwlqq = new Handler() {
        public void handleMessage(Message msg) {
            // Case 1 runs after a parsed reply with data and case 2 after a failure. Both end in
            // cancelDialog so the loading dialog is closed.
            switch (msg.what) {
                case 1:
                    tv_weixin.setText(conactPeopleBean.getData().getService_wx());
                    // The image is skipped when the QR-code URL is null or empty, and iv_pic keeps
                    // its layout default.
                    if (!TextUtils.isEmpty(conactPeopleBean.getData().getService_qrcode())) {
                            Glide.with(MyApplication.getAppContext()).load(conactPeopleBean.getData().getService_qrcode()).into(iv_pic);
                    }
                    // Attached only after the data has arrived, so the copy button does nothing
                    // before then. The action matches ClpgActivity: copy the id to the clipboard,
                    // then launch the chat app, or show a toast if it is not installed.
                    tv_fz.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isWeixinAvilible(ContactCustomerActivity.this)) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("belnovo", conactPeopleBean.getData().getService_wx());
                                cmb.setPrimaryClip(clip);
                                Toast.makeText(ContactCustomerActivity.this, "复制完成", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(cmp);
                                startActivity(intent);
                            } else {
                                Toast.makeText(ContactCustomerActivity.this, "您的手机没有安装微信", Toast.LENGTH_SHORT).show();
                            }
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_customer);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(ContactCustomerActivity.this);
        StatusBarUtil.statusBarLightMode(ContactCustomerActivity.this);
        getIntent();
        img_back= (ImageView) findViewById(R.id.btnBack1);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_fz = (TextView) findViewById(R.id.tv_fz);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        getResponse();
    }

    private void getResponse() {
        // Opened before the request so the user cannot act until one of the handler cases closes
        // it.
        showDialog("");
        OkHttpClient client = new OkHttpClient();
        // 创建请求
        Request request = new Request.Builder().
                addHeader("authorization", SharedPrefUtil.getString(this,"bjhdn_mba_token","")).
                url(MyApplication.api() + "select/getService").
                build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Posts message 2 so the handler closes the dialog on the UI thread.
                Message message = new Message();
                message.what = 2;
                mHandlerwlqq.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 得到服务器返回的具体内容
                String responseText = response.body().string();
                // The parsed bean is stored in the field before the message is posted, so case 1
                // can read it. A body that is not JSON, or a reply without data, posts 2.
                Message message = new Message();
                message.what = 2;
                try {
                    ConactPeopleBean bean = new Gson().fromJson(responseText, ConactPeopleBean.class);
                    if (bean != null && bean.getData() != null) {
                        conactPeopleBean = bean;
                        message.what = 1;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                mHandlerwlqq.sendMessage(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        cancelDialog();
        super.onDestroy();
    }

    /**
     * Same package scan as in ClpgActivity. It returns true at the first package whose name
     * matches exactly.
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showDialog(String hint) {
        // Each call builds a new Dialog and overwrites mLoadingDialog. cancelDialog only ever
        // closes the most recent one.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null);
        mLoadingDialog = new Dialog(this, R.style.loading_dialog_style);
        // 不可以用“返回键”取消
        mLoadingDialog.setCancelable(false);
        // Sizes the loading layout to fill the dialog window.
        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }

    /**
     * Guards against a dialog that was never created or is already closed, so calling this twice
     * is harmless.
     */
    private void cancelDialog(){
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }
}
