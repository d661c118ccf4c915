/*
 * 院校资讯 (schools): the list of select/university (name, founding year, logo); a row opens the
 * school's detail.
 */
package com.belnovo.bjdnmba.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.adapter.SchooLInformationListviewAdapter;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The adapter is bound to list once, in onCreate. The network thread builds a separate list of
 * schools and passes it in message 1. On the main thread the handler swaps the contents and
 * notifies the adapter.
 */
public class SchooLInformationActivity extends FragmentActivity {
    /**
     * This is the same instance the adapter was given. Only its contents are replaced and it is
     * never reassigned, so the adapter keeps seeing current data.
     */
    private final List<Map<String, String>> list = new ArrayList<>();
    private SchooLInformationListviewAdapter adapter;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only message sent. A failed request or a JSON error sends nothing,
            // so the list keeps whatever it showed before, which is empty on first load.
            if (msg.what == 1) {
                // Clearing first means a second delivery replaces the rows instead of appending to
                // them.
                list.clear();
                list.addAll((List<Map<String, String>>) msg.obj);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_information);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(SchooLInformationActivity.this);
        StatusBarUtil.statusBarLightMode(SchooLInformationActivity.this);
        ((TextView) findViewById(R.id.tv_title)).setText("院校资讯");
        ImageView btnBack1 = (ImageView) findViewById(R.id.btnBack1);
        btnBack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        ListView listview = (ListView) findViewById(R.id.listview);
        // The adapter is attached with the empty list before the request starts, so the handler
        // always has an adapter to notify.
        adapter = new SchooLInformationListviewAdapter(this, list);
        listview.setAdapter(adapter);
        getResponse();
    }

    private void getResponse() {
        // The request carries no authorization header.
        Request request = new Request.Builder().url(MyApplication.api() + "select/university").build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body must be an object with a "data" array. If the key is missing or
                    // holds another type, a JSONException is thrown, caught below, and nothing is
                    // shown.
                    JSONArray data = new JSONObject(response.body().string()).getJSONArray("data");
                    // The list is built off the main thread and handed over whole as msg.obj, so
                    // list itself is only changed on the main thread.
                    List<Map<String, String>> schools = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        Map<String, String> map = new HashMap<>();
                        // getString turns a number into text, so an id of 12 is stored as "12". If
                        // any school lacks one of the four keys, the exception ends the loop
                        // before the message is sent, and no school from this reply is shown.
                        map.put("id", o.getString("id"));
                        map.put("name", o.getString("name"));
                        map.put("creation_time", o.getString("creation_time"));
                        map.put("logo", o.getString("logo"));
                        schools.add(map);
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.obj = schools;
                    mHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
