/*
 * Shows an English practice menu: an expandable list with five fixed groups filled from the
 * question/subjectYears endpoint, plus three header rows that open other practice screens.
 * onCreate reads the subject id and wires the back button. It then calls initview, which builds
 * the adapter over the shared gruops list and starts the list request, and getResponseYgfs, which
 * fetches an estimated score with the stored token. Both requests answer on OkHttp threads and
 * reach the UI only through mHandler, which swaps the parsed groups into gruops on the main
 * thread. Every screen opened here uses request code 100; an OK result for cloze or reading opens
 * the next entry of that group.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.brushing.adapter.EnglishStEjExpandListAdapter;
import com.belnovo.bjdnmba.brushing.bean.EnglishSubjectYearsBean;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷题 二级页面
 */
public class EnglishStEjActivity extends Activity {

    private ExpandableListView my_listview;
    /**
     * Header row that opens EnglishLnztActivity with fl "znlx".
     */
    private LinearLayout ll_znlx;
    /**
     * Header row that opens LnztActivity for the subject held in id.
     */
    private LinearLayout ll_lnzt;
    /**
     * Header row that opens EnglishLnztActivity with fl "xxpg"; its other extras match those of
     * ll_znlx.
     */
    private LinearLayout ll_xxpg;
    private EnglishStEjExpandListAdapter adapter;

    /**
     * Group titles; index i here must match the i-th list getResponse appends and the
     * groupPosition branches in the child click listener.
     */
    private String[] yjsj = new String[]{"完形填空", "阅读理解", "翻译", "小作文", "大作文"};
    private ImageView iv_back;
    /**
     * Only one dialog is tracked: each showDialog call replaces this reference, and cancelDialog
     * closes whichever one is current.
     */
    private Dialog mLoadingDialog;
    /**
     * Subject id from the launching intent, forwarded only to LnztActivity; null if the extra is
     * absent.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stej);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);

        id = getIntent().getStringExtra("id");

        iv_back = (ImageView) findViewById(R.id.btnBack1);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 200 is also what onKeyDown sets, so both ways of leaving report the
                // same code.
                setResult(200);
                finish();
                // The exit animation is applied right after finish so it replaces the default
                // transition.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // initview also starts the list request, so the adapter exists before any reply can reach
        // mHandler.
        initview();
        getResponseYgfs();
    }

    /**
     * 加载控件
     */
    private void initview() {
        ll_znlx = (LinearLayout) findViewById(R.id.ll_znlx);
        ll_lnzt = (LinearLayout) findViewById(R.id.ll_lnzt);
        ll_xxpg = (LinearLayout) findViewById(R.id.ll_xxpg);
        my_listview = (ExpandableListView) findViewById(R.id.my_listview);
        // The adapter keeps this gruops reference, which stays empty until message 1 arrives;
        // field initializers have already run, so it is not null here.
        adapter = new EnglishStEjExpandListAdapter(yjsj, gruops, EnglishStEjActivity.this);
        adapter.setOnGroupIvClickListener(new EnglishStEjExpandListAdapter.OnGroupIvClickListener() {
            @Override
            public void onIvClick(int position) {

            }
        });

        // Each child map holds "id" and "title", and the tapped entry's id is forwarded. Groups 0
        // and 1 also pass position and km so onActivityResult can open the following entry; groups
        // 2 to 4 share FanYiActivity and differ only by anstype 2, 3 or 4.
        my_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long childId) {
                if (groupPosition == 0) {//完型填空
                    Intent intent = new Intent(EnglishStEjActivity.this, EnglishAnswerSelectActivity.class);
                    // Position travels as a string and is read back with Integer.parseInt in
                    // onActivityResult.
                    intent.putExtra("position", childPosition + "");
                    intent.putExtra("km", "wx");
                    intent.putExtra("id", gruops.get(groupPosition).get(childPosition).get("id"));
                    // Request code 100 is used by every screen this activity opens.
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                } else if (groupPosition == 1) {//阅读理解
                    Intent intent = new Intent(EnglishStEjActivity.this, YueDuActivity.class);
                    intent.putExtra("position", childPosition + "");
                    intent.putExtra("km", "yd");
                    intent.putExtra("id", gruops.get(groupPosition).get(childPosition).get("id"));
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (groupPosition == 2) {//翻译
                    Intent intent = new Intent(EnglishStEjActivity.this, FanYiActivity.class);
                    intent.putExtra("id", gruops.get(groupPosition).get(childPosition).get("id"));
                    intent.putExtra("anstype", "2");
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (groupPosition == 3) {//小作文
                    Intent intent = new Intent(EnglishStEjActivity.this, FanYiActivity.class);
                    intent.putExtra("id", gruops.get(groupPosition).get(childPosition).get("id"));
                    intent.putExtra("anstype", "3");
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                } else if (groupPosition == 4) {//大作文
                    Intent intent = new Intent(EnglishStEjActivity.this, FanYiActivity.class);
                    intent.putExtra("id", gruops.get(groupPosition).get(childPosition).get("id"));
                    intent.putExtra("anstype", "4");
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                // Returns true for every group, so the click counts as handled even for a position
                // outside 0 to 4.
                return true;
            }
        });
        my_listview.setAdapter(adapter);
        // Null removes the default expand arrow from the group rows.
        my_listview.setGroupIndicator(null);

        setUpClickListeners();

        // Started after setAdapter, so the refresh in mHandler targets an adapter that is already
        // attached to the list.
        getResponse();
    }

    /**
     * 监听器
     */
    private void setUpClickListeners() {
        ll_znlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EnglishStEjActivity.this, EnglishLnztActivity.class);
                // Empty strings are sent for position, subjectId, pointId and title instead of
                // leaving those extras unset.
                intent.putExtra("position", "");
                intent.putExtra("subjectId", "");
                intent.putExtra("pointId", "");
                intent.putExtra("buttonPos", "znlx");
                intent.putExtra("title", "");
                intent.putExtra("bj", "1");
                intent.putExtra("fl", "znlx");
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        ll_lnzt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EnglishStEjActivity.this, LnztActivity.class);
                intent.putExtra("subjectId", id);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        ll_xxpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EnglishStEjActivity.this, EnglishLnztActivity.class);
                intent.putExtra("position", "");
                intent.putExtra("subjectId", "");
                intent.putExtra("pointId", "");
                intent.putExtra("buttonPos", "znlx");
                intent.putExtra("title", "");
                intent.putExtra("bj", "1");
                intent.putExtra("fl", "xxpg");
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }


    /**
     * 二级题目
     */
    List<List<Map<String, String>>> gruops = new ArrayList<>();

    /**
     * Requests the entries for all five groups while a blocking loading dialog is shown. It
     * converts the bean into five lists of id/title maps, in the order cloze, reading,
     * translation, small essay, big essay.
     */
    private void getResponse() {
        showDialog("");
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(MyApplication.api() + "question/subjectYears")
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing is sent to mHandler on a network failure, so the list keeps whatever
                // entries it already had.
                cancelDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs on an OkHttp worker thread. The new groups are built here and
                // handed to mHandler, which puts them into gruops on the main thread.
                String string = response.body().string();
                Gson gson = new Gson();
                EnglishSubjectYearsBean bean = null;
                try {
                    // If parsing throws, bean stays null and is caught by the check below.
                    bean = gson.fromJson(string, EnglishSubjectYearsBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A reply that is not JSON or has no data only closes the dialog, as a failure does.
                if (bean == null || bean.getData() == null) {
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                List<List<Map<String, String>>> list = new ArrayList<>();
                List<Map<String, String>> wanxinglist = new ArrayList<>();
                for (int i = 0; i < bean.getData().getWanxing().size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    // Appending "" turns the id into the string the child click forwards as the id
                    // extra.
                    map.put("id", bean.getData().getWanxing().get(i).getId() + "");
                    map.put("title", bean.getData().getWanxing().get(i).getTitle());
                    wanxinglist.add(map);
                }
                // Each group list is appended even when it is empty, so list always ends with five
                // entries and index i lines up with yjsj[i].
                list.add(wanxinglist);

                List<Map<String, String>> yuedulist = new ArrayList<>();
                for (int i = 0; i < bean.getData().getYuedu().size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", bean.getData().getYuedu().get(i).getId() + "");
                    map.put("title", bean.getData().getYuedu().get(i).getTitle());
                    yuedulist.add(map);
                }
                list.add(yuedulist);

                List<Map<String, String>> fanyilist = new ArrayList<>();
                for (int i = 0; i < bean.getData().getFanyi().size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", bean.getData().getFanyi().get(i).getId() + "");
                    map.put("title", bean.getData().getFanyi().get(i).getTitle());
                    fanyilist.add(map);
                }
                list.add(fanyilist);

                List<Map<String, String>> xiaozuowenlist = new ArrayList<>();
                for (int i = 0; i < bean.getData().getXiaozuowen().size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", bean.getData().getXiaozuowen().get(i).getId() + "");
                    map.put("title", bean.getData().getXiaozuowen().get(i).getTitle());
                    xiaozuowenlist.add(map);
                }
                list.add(xiaozuowenlist);

                List<Map<String, String>> dazuowenlist = new ArrayList<>();
                for (int i = 0; i < bean.getData().getDazuowen().size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", bean.getData().getDazuowen().get(i).getId() + "");
                    map.put("title", bean.getData().getDazuowen().get(i).getTitle());
                    dazuowenlist.add(map);
                }
                list.add(dazuowenlist);
                // Message 1 fills gruops, refreshes the list and closes the loading dialog.
                Message message = new Message();
                message.what = 1;
                message.obj = list;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * The msg argument is not used. The dialog shows only the inflated loading layout and fills
     * the window; it is not cancelable, so back cannot close it and it stays up until cancelDialog
     * runs.
     */
    private void showDialog(String msg) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.layout_loading_dialog, null);

        mLoadingDialog = new Dialog(this, R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(false);

        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }

    /**
     * Does nothing when no dialog has been created or the current one is already closed.
     */
    private void cancelDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the main looper.
     * Code 1 carries the new groups and code 2 only closes the dialog; any other code, such as the
     * 3 from getResponseYgfs, reaches the default branch and does nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The same list is cleared and refilled rather than the field being
                    // reassigned, so the adapter, which holds this list, sees the new entries.
                    gruops.clear();
                    gruops.addAll((List<List<Map<String, String>>>) msg.obj);
                    adapter.notifyDataSetChanged();
                    cancelDialog();
                    break;
                case 2:
                    cancelDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Drives the next-item flow for cloze and reading: the returned position is advanced by one
     * and wraps to 0 after the last entry of that group. For example, with four cloze entries,
     * position "3" equals size - 1 and opens entry 0, while "1" opens entry 2. The request code is
     * not checked, and results whose code is not RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only results carrying km "wx" or "yd" lead to a new screen; any other km value is
            // ignored.
            if (data.getStringExtra("km").equals("wx")) {

                int num;
                if (Integer.parseInt(data.getStringExtra("position")) == gruops.get(0).size() - 1) {
                    num = 0;
                } else {
                    num = Integer.parseInt(data.getStringExtra("position")) + 1;
                }


                Intent intent = new Intent(EnglishStEjActivity.this, EnglishAnswerSelectActivity.class);
                intent.putExtra("position", num + "");
                intent.putExtra("km", "wx");
                // gruops.get(0) is the cloze group, the first list appended in getResponse.
                intent.putExtra("id", gruops.get(0).get(num).get("id"));
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (data.getStringExtra("km").equals("yd")) {
                int num_yd;
                if (Integer.parseInt(data.getStringExtra("position")) == gruops.get(1).size() - 1) {
                    num_yd = 0;
                } else {
                    num_yd = Integer.parseInt(data.getStringExtra("position")) + 1;
                }


                Intent intent = new Intent(EnglishStEjActivity.this, YueDuActivity.class);
                intent.putExtra("position", num_yd + "");
                intent.putExtra("km", "yd");
                // gruops.get(1) is the reading group, the second list appended in getResponse.
                intent.putExtra("id", gruops.get(1).get(num_yd).get("id"));

                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    /**
     * 预估分数
     */
    private String ygfs = "0";

    /**
     * 获取后台预估分数
     */
    private void getResponseYgfs() {
        // Asks for the estimated score of subject 1. The token saved under bjhdn_mba_token goes in
        // the authorization header, or an empty string when none is stored.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("authorization", SharedPrefUtil.getString(EnglishStEjActivity.this, "bjhdn_mba_token", ""))
                .url(MyApplication.api() + "question/estimate?subject=1")
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            // A failed request leaves ygfs unchanged and sends no message.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // The "data" value is read as a string; on a parse error ygfs keeps its
                    // previous value, and message 3 is still sent.
                    ygfs = jsonObject.getString("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing the back key finishes with result 200 and the exit animation, like the back
        // button; the event is still passed to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setResult(200);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
