/*
 * 备考资讯 (exam news): the home page's headlines (select/home info) in a list, and the entry
 * 院校资讯, which opens the school list.
 */
package com.belnovo.bjdnmba.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.bean.FirstPageBean;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * onCreate attaches the adapter to an empty titles list and then starts the request. The OkHttp
 * callback stores the parsed bean and posts message 1. The handler, running on the main thread,
 * refills titles from that bean.
 */
public class BkzxActivity extends FragmentActivity {
    /**
     * This list backs the ArrayAdapter directly, so it is changed only in the handler on the main
     * thread, and each change is followed by notifyDataSetChanged.
     */
    private final List<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Written on the OkHttp thread and read by the handler after message 1. It is assigned only
     * when getData() is non-null, so the handler calls getData() without checking it.
     */
    private FirstPageBean firstPageBean;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only one handled. It replaces all previous titles with the info
            // titles, in the order the server sent them.
            if (msg.what == 1) {
                titles.clear();
                for (FirstPageBean.DataBean.InfoBean info : firstPageBean.getData().getInfo()) {
                    titles.add(info.getTitle());
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bkzx);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(BkzxActivity.this);
        StatusBarUtil.statusBarLightMode(BkzxActivity.this);
        ((TextView) findViewById(R.id.tv_title)).setText("备考资讯");
        ImageView btnBack1 = (ImageView) findViewById(R.id.btnBack1);
        btnBack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        findViewById(R.id.ll_yxzx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BkzxActivity.this, SchooLInformationActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        ListView listview = (ListView) findViewById(R.id.listview);
        // Each row inflates bkzx_item and puts its title into the tv_info text view.
        adapter = new ArrayAdapter<>(this, R.layout.bkzx_item, R.id.tv_info, titles);
        listview.setAdapter(adapter);
        // The adapter is already attached when this is called, so the handler's notify always has
        // a list view to refresh.
        getResponse();
    }

    private void getResponse() {
        Request request = new Request.Builder().url(MyApplication.api() + "select/home").build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // This runs on an OkHttp worker thread, so no views are touched here. Only
                    // JsonSyntaxException is caught.
                    FirstPageBean bean = new Gson().fromJson(response.body().string(), FirstPageBean.class);
                    if (bean != null && bean.getData() != null) {
                        firstPageBean = bean;
                        // Hands the work to the main thread, where the handler rebuilds the list.
                        mHandler.sendEmptyMessage(1);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
