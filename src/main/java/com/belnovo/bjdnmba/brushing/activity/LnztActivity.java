/*
 * 历年真题: the past papers of a subject (question/realYears). A paper opens the English mixed paper
 * (subject 1) or the maths/logic drill (2/3) with its title. Back returns 200.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the paper titles returned for subjectId and opens the chosen paper in the activity for
 * that subject; the title is the only key passed on besides the subject.
 */
public class LnztActivity extends FragmentActivity {

    private String subjectId;
    /**
     * Paper titles in server order; the adapter reads this list directly, so it is only changed on
     * the main thread, in mHandler.
     */
    private final List<String> titles = new ArrayList<>();
    private BaseAdapter adapter;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                titles.clear();
                titles.addAll((List<String>) msg.obj);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lnzt);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        subjectId = getIntent().getStringExtra("subjectId");
        ((TextView) findViewById(R.id.tv_title)).setText("历年真题");
        ImageView iv_back = (ImageView) findViewById(R.id.btnBack1);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listview);
        // Row position doubles as the item id; rows are recycled, so a view is inflated and
        // screen-adapted only when convertView is null.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public Object getItem(int i) {
                return titles.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.practice_lnzt_item, parent, false);
                    ScreenAdapterTools.getInstance().loadView(convertView);
                }
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(titles.get(i));
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Subject "1" goes to EnglishLnztActivity with bj "1" and fl "lnzt"; "2" goes to
                // MathActivity and any other value to LjBrushingActivity, both with buttonPos
                // "lnzt", which makes the drill fetch question/realItems for this title.
                Intent intent;
                if ("1".equals(subjectId)) {
                    intent = new Intent(LnztActivity.this, EnglishLnztActivity.class);
                    intent.putExtra("bj", "1");
                    intent.putExtra("fl", "lnzt");
                } else {
                    intent = new Intent(LnztActivity.this, "2".equals(subjectId) ? MathActivity.class : LjBrushingActivity.class);
                    intent.putExtra("subjectId", subjectId);
                    intent.putExtra("buttonPos", "lnzt");
                }
                // Sent to every target: the drills show it as their heading and send it
                // URL-encoded in the request.
                intent.putExtra("title", titles.get(i));
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        getResponse();
    }

    private void getResponse() {
        Request request = new Request.Builder()
                .url(MyApplication.api() + "question/realYears?subject=" + subjectId)
                .addHeader("authorization", SharedPrefUtil.getString(this, "bjhdn_mba_token", ""))
                .build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            // On failure nothing is posted, so the list keeps its current titles (none on the
            // first load).
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Titles parsed before a JSONException are kept: if the third entry has no title,
                // the first two are still shown; an empty list is posted when the body has no data
                // array.
                List<String> list = new ArrayList<>();
                try {
                    JSONArray data = new JSONObject(response.body().string()).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        list.add(data.getJSONObject(i).getString("title"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted to mHandler because this callback runs on an OkHttp thread, not the main
                // thread.
                Message message = new Message();
                message.what = 1;
                message.obj = list;
                mHandler.sendMessage(message);
            }
        });
    }

    private void back() {
        // Result code 200 tells the caller this screen was left by back, whether by the on-screen
        // button or the hardware key.
        setResult(200);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is routed through back() so it also sets 200 and plays the same
        // exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
