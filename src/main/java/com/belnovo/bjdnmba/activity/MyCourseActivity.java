/*
 * 我的课程: the courses the user signed up for (data/myCourse). A row opens CourseDetailsActivity
 * with the course id.
 */
package com.belnovo.bjdnmba.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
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
import com.bumptech.glide.Glide;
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
 * onCreate attaches the adapter and then requests the course list. The OkHttp callback builds a
 * fresh row list off the main thread and posts it as message 1. The handler swaps it into list and
 * refreshes the view. Each row is a map with the keys id, title, price and picture.
 */
public class MyCourseActivity extends AppCompatActivity {
    private ListView lv_course;
    private TextView tv_empty;
    /**
     * Read by the adapter and by the item-click listener, and replaced as a whole, only in the
     * handler on the main thread.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    /**
     * Created during field initialisation, before onCreate. It only reads list, so it needs no
     * views at that point.
     */
    private MyAdapter adapter = new MyAdapter();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    list.clear();
                    // This unchecked cast holds because the only what 1 message sent carries the
                    // List of row maps built in onResponse.
                    list.addAll((List<Map<String, String>>) msg.obj);
                    adapter.notifyDataSetChanged();
                    // The empty text is shown only when the server returned zero courses. Until
                    // the first response, both the list and this text keep their layout defaults.
                    tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(MyCourseActivity.this);
        StatusBarUtil.statusBarLightMode(MyCourseActivity.this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的课程");
        lv_course = (ListView) findViewById(R.id.lv_course);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_course.setAdapter(adapter);
        lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCourseActivity.this, CourseDetailsActivity.class);
                // A position indexes list directly, because the list view has no header rows and
                // the adapter's count and items come from the same list.
                intent.putExtra("id", list.get(position).get("id"));
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        findViewById(R.id.btnBack1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        getResponse();
    }

    private void getResponse() {
        Request request = new Request.Builder()
                .addHeader("authorization", SharedPrefUtil.getString(this, "bjhdn_mba_token", ""))
                .url(MyApplication.api() + "data/myCourse?" + "price=&page=&page_size=").build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Expects a top-level data array. getString also turns a numeric id or price
                    // into its text form. A missing key throws, so the whole response is dropped
                    // and the previous rows stay.
                    JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("data");
                    // Rows are gathered into a new list rather than into list, so the list the
                    // ListView reads is never changed from this thread.
                    List<Map<String, String>> rows = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("id", jsonArray.getJSONObject(i).getString("id"));
                        map.put("title", jsonArray.getJSONObject(i).getString("title"));
                        map.put("price", jsonArray.getJSONObject(i).getString("price"));
                        map.put("picture", jsonArray.getJSONObject(i).getString("picture"));
                        rows.add(map);
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.obj = rows;
                    mHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since the click listener looks rows up by
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only inflates when no recycled row is offered. A reused row has all three views set
            // again below, so old content does not carry over.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyCourseActivity.this).inflate(R.layout.my_course_item, parent, false);
            }
            Map<String, String> map = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(map.get("title"));
            ((TextView) convertView.findViewById(R.id.tv_price)).setText("0".equals(map.get("price")) ? "免费" : "¥" + map.get("price"));
            // Using the application context ties Glide's loads to the app rather than to this
            // activity's lifecycle.
            Glide.with(MyApplication.getAppContext()).load(map.get("picture")).into((ImageView) convertView.findViewById(R.id.iv_picture));
            return convertView;
        }
    }
}
