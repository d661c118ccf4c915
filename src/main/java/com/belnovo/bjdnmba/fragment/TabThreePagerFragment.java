/*
 * The 刷题 tab: a subject row. 英语 shows the English list (StEnglishFragment) in the tab, 数学 and
 * 逻辑 open StejActivity, 写作 shows the writing list (question/writeList), 材料批改 opens
 * ClpgActivity. A writing question opens its result when answered, else the answer screen.
 */
package com.belnovo.bjdnmba.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.activity.ClpgActivity;
import com.belnovo.bjdnmba.activity.StejActivity;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.brushing.activity.FanYiActivity;
import com.belnovo.bjdnmba.brushing.activity.FanYiResultActivity;
import com.belnovo.bjdnmba.brushing.adapter.WriteStejExpendListAdapter;
import com.belnovo.bjdnmba.brushing.bean.WriteStejBean;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.google.gson.Gson;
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
 * Keeps one root view for the fragment's whole life. After the first inflation, onCreateView hands
 * the same view back, so the views, the writing list and its adapter survive when the pager
 * destroys and re-creates the fragment's view.
 */
public class TabThreePagerFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private TextView tv_english;
    private TextView tv_write;
    private View fl_english;
    private ExpandableListView lv_write;
    /**
     * Backing list of the writing adapter, changed only by mHandler on its looper thread. The
     * child-click listener indexes into it by group and child position, so clicks always match
     * what the adapter shows.
     */
    private final List<WriteStejBean.DataBean> writeList = new ArrayList<>();
    private WriteStejExpendListAdapter writeAdapter;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1 is the only value getResponseTwo sends; any other message is ignored.
            if (msg.what == 1) {
                // Clearing and refilling the same list object keeps the adapter's reference valid,
                // so notifyDataSetChanged is enough and no new adapter is needed.
                writeList.clear();
                writeList.addAll(((WriteStejBean) msg.obj).getData());
                writeAdapter.notifyDataSetChanged();
                // Every group is expanded after each load, so all questions show without a tap;
                // collapsed groups do not stay collapsed across reloads.
                for (int i = 0; i < writeList.size(); i++) {
                    lv_write.expandGroup(i);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call rootView may still be attached to its old container, and returning a
        // view that already has a parent makes Android throw IllegalStateException. This early
        // return also skips adding the English fragment again and re-requesting the list.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_tab_three, container, false);
        // Scales the freshly inflated views to the screen before any of them are looked up.
        ScreenAdapterTools.getInstance().loadView(rootView);
        tv_english = (TextView) rootView.findViewById(R.id.tv_english);
        tv_write = (TextView) rootView.findViewById(R.id.tv_write);
        fl_english = rootView.findViewById(R.id.fl_english);
        lv_write = (ExpandableListView) rootView.findViewById(R.id.lv_write);
        tv_english.setOnClickListener(this);
        tv_write.setOnClickListener(this);
        rootView.findViewById(R.id.tv_math).setOnClickListener(this);
        rootView.findViewById(R.id.tv_logic).setOnClickListener(this);
        rootView.findViewById(R.id.tv_clpg).setOnClickListener(this);

        writeAdapter = new WriteStejExpendListAdapter(writeList, getContext());
        lv_write.setAdapter(writeAdapter);
        // A null indicator hides the default expand arrow on group rows.
        lv_write.setGroupIndicator(null);
        lv_write.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                WriteStejBean.DataBean.QuestionsBean question = writeList.get(groupPosition).getQuestions().get(childPosition);
                Intent intent;
                // A question counts as answered only when it has an answer whose content is
                // non-empty. A null answer, or one whose content is "", opens FanYiActivity to
                // answer it.
                if (question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getContent())) {
                    intent = new Intent(getActivity(), FanYiResultActivity.class);
                    // Appending "" turns the question id into text, the form both target screens
                    // receive it in.
                    intent.putExtra("id", question.getId() + "");
                    intent.putExtra("where", 1);
                } else {
                    intent = new Intent(getActivity(), FanYiActivity.class);
                    intent.putExtra("id", question.getId() + "");
                    intent.putExtra("anstype", "4");
                }
                // Request code 100 routes the screen's result to onActivityResult, where a result
                // of 888 or 200 reloads this list.
                startActivityForResult(intent, 100);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                return true;
            }
        });

        // A tab re-created by the system gets its English list back from the fragment manager.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_english, StEnglishFragment.getInstance("1")).commit();
        }
        // Every freshly built view starts on the English tab.
        select(tv_english);
        // The writing list is requested up front while English is still shown, so switching to 写作
        // finds it already loaded.
        getResponseTwo();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The English list shares its layout with StejActivity; in the tab there is nothing to go back to.
        View back = fl_english.findViewById(R.id.btnBack1);
        // findViewById returns null when fl_english holds no such view, so the check keeps onStart
        // from failing before the English list's view exists.
        if (back != null) {
            back.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the selected state of the two text tabs and the visibility of the two content areas in
     * step, so only one of fl_english and lv_write is visible at a time.
     */
    private void select(TextView tab) {
        tv_english.setSelected(tab == tv_english);
        tv_write.setSelected(tab == tv_write);
        fl_english.setVisibility(tab == tv_english ? View.VISIBLE : View.GONE);
        lv_write.setVisibility(tab == tv_write ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_english:
                select(tv_english);
                break;
            case R.id.tv_write:
                select(tv_write);
                break;
            case R.id.tv_math:
            case R.id.tv_logic:
                Intent intent = new Intent(getActivity(), StejActivity.class);
                // Math sends id "2" and logic "3"; both open the same StejActivity.
                intent.putExtra("id", v.getId() == R.id.tv_math ? "2" : "3");
                // Also uses request code 100, so a 888 or 200 result from StejActivity reloads the
                // writing list too.
                startActivityForResult(intent, 100);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.tv_clpg:
                // Started without a request code, so ClpgActivity's result never reaches
                // onActivityResult.
                startActivity(new Intent(getActivity(), ClpgActivity.class));
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }

    /** Loads the writing list with the user's answers. */
    public void getResponseTwo() {
        // The token is read fresh on each call; with no stored token the header is sent with an
        // empty value.
        Request request = new Request.Builder()
                .url(MyApplication.api() + "question/writeList")
                .addHeader("authorization", SharedPrefUtil.getString(getActivity(), "bjhdn_mba_token", ""))
                .build();
        // A new client is built for each request. The reply arrives on an OkHttp thread, so
        // onResponse only parses and hands the result to mHandler.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // When the reply's data is null no message is sent, and the list keeps whatever it
                // showed before.
                WriteStejBean bean = new Gson().fromJson(response.body().string(), WriteStejBean.class);
                if (bean.getData() != null) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = bean;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 888: a writing answer was saved; 200: a login, so the answers are the new user's.
        if (resultCode == 888 || resultCode == 200) {
            getResponseTwo();
        }
    }
}
