/*
 * Loads a course's comments from select/comment with OkHttp and shows them in a full-height list.
 * getResponse runs the request off the main thread and parses the data array into maps of
 * realname, content and create_time. It hands the list to mHandler, which replaces the shown rows
 * on the main thread, toggles the empty label and reports the count to the host. getInstance must
 * set the course id before the view is created, and the host activity must implement notification.
 */
package com.belnovo.bjdnmba.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.brushing.view.NoScrollListview;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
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
 * 评论: the course's comments, newest first; their number goes to the host's tab title
 * (sentNotifiToTitle). refresh() loads them again after a comment was sent.
 */
public class PingLunFragment extends Fragment {
    private String courseId;
    /**
     * Shared by the handler and the adapter. Only the handler changes it, on the main thread, and
     * the adapter reads it by position.
     */
    private final List<Map<String, String>> mDatas = new ArrayList<>();
    private MyAdapter adapter;
    private TextView tv_empty;

    public interface notification {
        void sentNotifiToTitle(String count);
    }

    public PingLunFragment getInstance(String courseId) {
        this.courseId = courseId;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pinglun, container, false);
        ScreenAdapterTools.getInstance().loadView(view);
        NoScrollListview listview = (NoScrollListview) view.findViewById(R.id.listview);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        listview.setFocusable(false);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        // Starts loading as soon as the view exists; the list stays empty until the response
        // arrives.
        getResponse();
        return view;
    }

    public void refresh() {
        getResponse();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skips the update once the fragment is detached, since getActivity() is then null and
            // the host cast could not be made.
            if (msg.what == 1 && getActivity() != null) {
                mDatas.clear();
                // Replaces the rows rather than appending to them, so a refresh shows the new list
                // without duplicates.
                mDatas.addAll((List<Map<String, String>>) msg.obj);
                adapter.notifyDataSetChanged();
                // The empty label shows only when the response had no comments. The count goes to
                // the host as a string, e.g. "3".
                tv_empty.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
                ((notification) getActivity()).sentNotifiToTitle(mDatas.size() + "");
            }
        }
    };

    private void getResponse() {
        // Without a context there is no stored token to read, so a call on a detached fragment
        // does nothing.
        if (getContext() == null) {
            return;
        }
        // Sends the stored token as the authorization header, or an empty string when none is
        // saved, and the course id as a query parameter.
        Request request = new Request.Builder()
                .addHeader("authorization", SharedPrefUtil.getString(getContext(), "bjhdn_mba_token", ""))
                .url(MyApplication.api() + "select/comment?course_id=" + courseId).build();
        // enqueue runs the call on OkHttp's worker threads, so onResponse must not touch views and
        // passes its result through mHandler instead.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Expects a top-level data array. A JSON error, such as a missing key, only
                    // prints a stack trace and leaves the shown list unchanged.
                    JSONArray data = new JSONObject(response.body().string()).getJSONArray("data");
                    List<Map<String, String>> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("realname", data.getJSONObject(i).getString("realname"));
                        map.put("content", data.getJSONObject(i).getString("content"));
                        map.put("create_time", data.getJSONObject(i).getString("create_time"));
                        list.add(map);
                    }
                    // what 1 is the only code the handler acts on.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = list;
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
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and adapts a row only when there is no recycled one to reuse. Either way,
            // the three texts are then filled from that position's map.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.pinglun_item, parent, false);
                ScreenAdapterTools.getInstance().loadView(convertView);
            }
            Map<String, String> map = mDatas.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(map.get("realname"));
            ((TextView) convertView.findViewById(R.id.tv_time)).setText(map.get("create_time"));
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(map.get("content"));
            return convertView;
        }
    }
}
