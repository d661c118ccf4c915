/*
 * 个人信息 (profile): shows the user's real name from data/userDetail; 保存 sends the edited name to
 * data/editUser and closes with result 200. An empty name is refused with a toast.
 */
package com.belnovo.bjdnmba.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.bean.MyInfoBean;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The screen loads the profile on create and fills et_name once the response arrives. Saving posts
 * the trimmed name. The handler runs on the main thread and applies every result: 1 fills the
 * field, 2 closes the screen, and 3 shows the error text carried in msg.obj.
 */
public class MyInformationActivity extends AppCompatActivity {
    private EditText et_name;
    /**
     * Written on the OkHttp thread and read in handler case 1. Gson returns null for an empty
     * body, and getData() can be null too, so both are checked before use.
     */
    private MyInfoBean myInfoBean;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // If the load fails or the response has no data, the field stays empty, and
                    // the user must type a name before saving.
                    if (myInfoBean != null && myInfoBean.getData() != null) {
                        et_name.setText(myInfoBean.getData().getRealname());
                    }
                    break;
                case 2:
                    Toast.makeText(MyInformationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // 200 tells the caller to reload the profile. Leaving through the back button
                    // keeps the default result, canceled.
                    setResult(200);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
                case 3:
                    Toast.makeText(MyInformationActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_information);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(MyInformationActivity.this);
        StatusBarUtil.statusBarLightMode(MyInformationActivity.this);
        ((TextView) findViewById(R.id.tv_title)).setText("个人信息");
        et_name = (EditText) findViewById(R.id.et_name);
        ImageView btnBack1 = (ImageView) findViewById(R.id.btnBack1);
        btnBack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces counts as empty and is refused
                // with the toast below.
                String name = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(MyInformationActivity.this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                save(name);
            }
        });
        // The request is made after et_name is bound, so handler case 1 always has a field to
        // fill.
        getResponse();
    }

    private String token() {
        // Returns the token saved at login, or an empty string before any login, and is sent as
        // the authorization header.
        return SharedPrefUtil.getString(this, "bjhdn_mba_token", "");
    }

    private void getResponse() {
        Request request = new Request.Builder().addHeader("authorization", token())
                .url(MyApplication.api() + "data/userDetail").build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Only JsonSyntaxException is caught. If the load fails, no message is sent
                    // and the field stays empty.
                    myInfoBean = new Gson().fromJson(response.body().string(), MyInfoBean.class);
                    // Message 1 is sent even when parsing gave null, because the handler does its
                    // own null check.
                    mHandler.sendEmptyMessage(1);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void save(String name) {
        JSONObject body = new JSONObject();
        // org.json's put throws only for a null name or a non-finite number, so with a string
        // value this catch is not expected to run.
        try {
            body.put("realname", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts {"realname": name} as JSON, with the same authorization header that the load
        // request uses.
        Request request = new Request.Builder().addHeader("authorization", token())
                .url(MyApplication.api() + "data/editUser")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connection failure is reported through message 3 and leaves the screen open,
                // so the user can press 保存 again.
                Message message = new Message();
                message.what = 3;
                message.obj = "网络连接失败";
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jb = new JSONObject(response.body().string());
                    // errno 0 means the name was saved and the screen closes. Any other errno
                    // shows the server's msg and keeps the edit.
                    if (jb.getInt("errno") == 0) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        Message message = new Message();
                        message.what = 3;
                        message.obj = jb.getString("msg");
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // A body without errno, or a failed errno with no msg, ends here with the
                    // generic 保存失败 text.
                    Message message = new Message();
                    message.what = 3;
                    message.obj = "保存失败";
                    mHandler.sendMessage(message);
                }
            }
        });
    }
}
