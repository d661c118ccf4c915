/*
 * Login with phone and password. A success stores is_login and the token bjhdn_mba_token and
 * closes the screen with result 200, so the screen that asked can reload; an empty field or a
 * refused login shows a toast and stays.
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
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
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

public class LoginActivity extends AppCompatActivity {
    private EditText et_phone;
    private EditText et_password;

    /**
     * Runs on the main thread and is the only place where the UI changes after a request. A what
     * of 1 carries the token string, and a what of 2 carries a text to show in a toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The token is stored first and the is_login flag second. Other screens read
                    // this token as their authorization header.
                    SharedPrefUtil.putString(LoginActivity.this, "bjhdn_mba_token", (String) msg.obj);
                    SharedPrefUtil.putBoolean(LoginActivity.this, "is_login", true);
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    // 200 tells the screen that started this one to reload. Leaving through the
                    // back button keeps the default result, canceled.
                    setResult(200);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    break;
                case 2:
                    Toast.makeText(LoginActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(LoginActivity.this);
        StatusBarUtil.statusBarLightMode(LoginActivity.this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        ImageView btnBack1 = (ImageView) findViewById(R.id.btnBack1);
        TextView tv_login = (TextView) findViewById(R.id.tv_login);
        btnBack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is trimmed but the password is sent as typed, so any spaces in
                // the password count.
                String phone = et_phone.getText().toString().trim();
                String password = et_password.getText().toString();
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                    Toast.makeText(LoginActivity.this, "请输入手机号和密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                login(phone, password);
            }
        });
    }

    private void login(String phone, String password) {
        JSONObject body = new JSONObject();
        // org.json's put throws only for a null name or a non-finite number, so with two string
        // values this catch is not expected to run.
        try {
            body.put("phone", phone);
            body.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder().url(MyApplication.api() + "login")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .build();
        // enqueue delivers both callbacks on an OkHttp thread, so every result goes through
        // mHandler rather than touching views here.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An IOException, such as no connection or a timeout, becomes a what 2 message
                // with a fixed network-failure text.
                Message message = new Message();
                message.what = 2;
                message.obj = "网络连接失败";
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jb = new JSONObject(response.body().string());
                    // errno 0 means success, and the token is taken from data.token. Any other
                    // errno shows the server's msg text. A missing errno, data, token or msg
                    // throws JSONException, which leads to the generic 登录失败 toast.
                    if (jb.getInt("errno") == 0) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = jb.getJSONObject("data").getString("token");
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = jb.getString("msg");
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = "登录失败";
                    mHandler.sendMessage(message);
                }
            }
        });
    }
}
