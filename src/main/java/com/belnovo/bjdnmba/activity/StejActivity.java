/*
 * Shows a subject's practice points, fetched from the server, and opens the practice screen that
 * matches the Intent extra "id": "2" opens MathActivity and "3" opens LjBrushingActivity, while
 * other values start nothing from a list row or from the znlx and xxpg buttons. onCreate reads id,
 * builds the views and starts two OkHttp requests. The point-list reply is parsed on a worker
 * thread, and mHandler appends the rows on the main thread to the gruops and childs lists that the
 * adapter shares. The second request fills ygfs with an estimate. Every screen is started with
 * request code 100, and onActivityResult chains to the next screen on RESULT_OK.
 */
package com.belnovo.bjdnmba.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.adapter.StejExpendListAdapter;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.brushing.activity.LjBrushingActivity;
import com.belnovo.bjdnmba.brushing.activity.LnztActivity;
import com.belnovo.bjdnmba.brushing.activity.MathActivity;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StejActivity extends Activity {

    private LinearLayout ll_xxpg;
    private LinearLayout ll_lnzt;
    private LinearLayout ll_znlx;
    private ExpandableListView my_listview;
    private ImageView iv_back;

    //列表数据
    List<Map<String, String>> gruops = new ArrayList<>();
    /**
     * The adapter is built on these same two list objects, so this class fills them in place and
     * never replaces them. They are appended only in mHandler's case 1. Index i of a group click
     * is used directly as gruops.get(i).
     */
    List<List<Map<String, String>>> childs = new ArrayList<>();
    private StejExpendListAdapter adapter;
    private Dialog mLoadingDialog;
    private String id;
    /**
     * Holds the text of the estimate reply's data field. It starts as "0" and keeps that value if
     * the request fails or the reply is not valid JSON.
     */
    private String ygfs="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stej);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        //透明化状态栏
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        // id is read before initview because initview sends it as the subject query parameter and
        // every launcher compares it with equals.
        id=getIntent().getStringExtra("id");
        iv_back = findViewById(R.id.btnBack1);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 200 is returned both here and from the back key in onKeyDown, so the
                // caller sees the same code for either way out.
                setResult(200);
                finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        });
        initview();
        getResponseYgfs();//预估分数

    }

    private void initview() {
        ll_znlx = findViewById(R.id.ll_znlx);
        ll_xxpg = findViewById(R.id.ll_xxpg);
        ll_lnzt = findViewById(R.id.ll_lnzt);
        my_listview = findViewById(R.id.my_listview);
        // The adapter receives the lists while they are still empty. Rows appear only after the
        // network reply is handled and notifyDataSetChanged is called.
        adapter = new StejExpendListAdapter(gruops, childs, this);

        my_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                // A single-point run passes the row index as a string, the point id of that row
                // and an empty buttonPos. onActivityResult relies on that empty buttonPos to move
                // on to the following point.
                if (id.equals("2")){
                    Intent intent = new Intent(StejActivity.this, MathActivity.class);
                    intent.putExtra("position", ""+i);
                    intent.putExtra("subjectId", id);
                    intent.putExtra("pointId",gruops.get(i).get("id"));
                    intent.putExtra("buttonPos", "");
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }else if (id.equals("3")){
                    Intent intent = new Intent(StejActivity.this, LjBrushingActivity.class);
                    intent.putExtra("position", ""+i);
                    intent.putExtra("subjectId", id);
                    intent.putExtra("buttonPos", "");
                    intent.putExtra("pointId",gruops.get(i).get("id"));
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }


                // Returning true consumes the click, so a group is never expanded. Each group's
                // child list is empty anyway.
                return true;
            }
        });

        my_listview.setAdapter(adapter);
        my_listview.setGroupIndicator(null);


        //设置点击事件

        setButtonListeners();


        //网络获取数据
        getResponse(id);
    }

    /**
     * The znlx and xxpg buttons start the same screen that a list row would, but with empty
     * position and pointId and buttonPos set to the button's tag. ll_lnzt opens LnztActivity for
     * any subject id and passes only subjectId.
     */
    private void setButtonListeners() {
        ll_znlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id.equals("2")){
                    Intent intent = new Intent(StejActivity.this, MathActivity.class);
                    intent.putExtra("position", "");
                    intent.putExtra("subjectId", id);
                    intent.putExtra("pointId", "");
                    intent.putExtra("buttonPos", "znlx");
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }else if (id.equals("3")){
                    Intent intent = new Intent(StejActivity.this, LjBrushingActivity.class);
                    intent.putExtra("position", "");
                    intent.putExtra("subjectId", id);
                    intent.putExtra("pointId", "");
                    intent.putExtra("buttonPos", "znlx");
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        ll_lnzt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StejActivity.this, LnztActivity.class);
                intent.putExtra("subjectId",id);
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });

     ll_xxpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (id.equals("2")){
                    Intent intent = new Intent(StejActivity.this, MathActivity.class);
                    intent.putExtra("position", "");
                    intent.putExtra("subjectId", id);
                    intent.putExtra("pointId", "");
                    intent.putExtra("buttonPos", "xxpg");
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }else if (id.equals("3")){
                    Intent intent = new Intent(StejActivity.this, LjBrushingActivity.class);
                    intent.putExtra("position", "");
                    intent.putExtra("subjectId", id);
                    intent.putExtra("pointId", "");
                    intent.putExtra("buttonPos", "xxpg");
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }

            }
        });
    }

    //网络请求
    private void getResponse(String id){
        // The dialog cannot be cancelled by the user. It is dismissed after message 1 is handled,
        // on a network failure, or on a JSON error.
        showDialog("");
        OkHttpClient okHttpClient = new OkHttpClient();
        // The token saved under bjhdn_mba_token is sent as the authorization header. An empty
        // string is sent when no token is saved.
        Request request =new Request.Builder()
                .addHeader("authorization", SharedPrefUtil.getString(StejActivity.this, "bjhdn_mba_token", ""))
                .url(MyApplication.api() + "question/pointList?subject="+id)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cancelDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread. The rows are built in new lists here and added
                // to the adapter's lists on the main thread by message 1, which then notifies it.
                String result = response.body().string();
                try {
                    JSONObject jb=new JSONObject(result);
                    // The reply is expected as {"data":[{id,title,num,count,correct}, ...]}. All
                    // five fields are kept as strings in one map per group.
                    JSONArray jsonArray=jb.getJSONArray("data");
                    List<Map<String, String>> newGruops = new ArrayList<>();
                    List<List<Map<String, String>>> newChilds = new ArrayList<>();
                    for(int i=0;i<jsonArray.length();i++){
                        Map<String, String> gmap = new HashMap<>();
                        List<Map<String, String>> glist = new ArrayList<>();
                        // getString throws JSONException if any of these keys is missing; the
                        // whole parse is then abandoned, nothing is added, and the loading dialog
                        // is dismissed.
                        gmap.put("id", jsonArray.getJSONObject(i).getString("id"));
                        gmap.put("title", jsonArray.getJSONObject(i).getString("title"));
                        gmap.put("num", jsonArray.getJSONObject(i).getString("num"));
                        gmap.put("count", jsonArray.getJSONObject(i).getString("count"));
                        gmap.put("correct", jsonArray.getJSONObject(i).getString("correct"));
                        newGruops.add(gmap);
                        // An empty child list is added for every group, so childs stays
                        // index-aligned with gruops. For example, three points give three groups
                        // and three empty child lists.
                        newChilds.add(glist);
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    // Both lists travel in one Object[] in the order groups, then children. The
                    // case 1 handler unpacks them by those same indices.
                    msg.obj = new Object[]{newGruops, newChilds};
                    mHandler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelDialog();
                }

            }
        });
    }

    /**
     * Runs on the main thread, where the adapter's lists may be changed. Only what == 1 has a
     * case. Message 2, sent after the estimate request, falls through the switch with no effect.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // addAll appends rather than replaces. The lists are therefore only correct
                    // because getResponse runs once, from initview.
                    gruops.addAll((List<Map<String, String>>) ((Object[]) msg.obj)[0]);
                    childs.addAll((List<List<Map<String, String>>>) ((Object[]) msg.obj)[1]);
                    adapter.notifyDataSetChanged();
                    cancelDialog();
                    break;
            }
        }
    };


    /**
     * Each call creates a new Dialog and overwrites mLoadingDialog, so cancelDialog reaches only
     * the most recent one. The msg argument is not read.
     */
    private void showDialog(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null);
        mLoadingDialog = new Dialog(this, R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }

    /**
     * If no dialog has been created yet, or it is already hidden, this does nothing.
     */
    private void cancelDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues the chain. Any other result code leaves this screen as it is.
        // The returned data must carry subjectId and buttonPos, because both are compared with
        // equals.
        if (resultCode == RESULT_OK) {
            if (data.getStringExtra("subjectId").equals("3")) {//单项练习完跳转至小节
                // "znlx" starts another smart-practice run for the same subject. A returned
                // buttonPos of "xxpg" matches neither branch, so nothing more is started.
                if (data.getStringExtra("buttonPos").equals("znlx")) {
                    //智能练习


                    Intent intent = new Intent(StejActivity.this, LjBrushingActivity.class);
                    intent.putExtra("position", "");
                    intent.putExtra("subjectId", id);
                    intent.putExtra("pointId", "");
                    intent.putExtra("buttonPos", "znlx");
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                } else if (data.getStringExtra("buttonPos").equals("")) {
                    int pos = 0;
                    // The index wraps around to the first point after the last one. With 5 groups,
                    // position "2" gives pos 3, while position "4" (size - 1) falls back to 0.
                    if (Integer.parseInt(data.getStringExtra("position")) != gruops.size() - 1) {
                        pos = Integer.parseInt(data.getStringExtra("position")) + 1;
                    }
                    Intent intent = new Intent(StejActivity.this, LjBrushingActivity.class);
                    intent.putExtra("position", ""+pos);
                    // Here the subjectId comes from the returned data, which is "3" in this
                    // branch, rather than from the field id.
                    intent.putExtra("subjectId", data.getStringExtra("subjectId"));
                    intent.putExtra("pointId",gruops.get(pos).get("id"));
                    intent.putExtra("buttonPos", "");
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }

            } else if (data.getStringExtra("subjectId").equals("2")){
                if (data.getStringExtra("buttonPos").equals("znlx")) {
                    //智能练习


                    Intent intent = new Intent(StejActivity.this, MathActivity.class);
                    intent.putExtra("position", "");
                    intent.putExtra("subjectId", id);
                    intent.putExtra("pointId", "");
                    intent.putExtra("buttonPos", "znlx");
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                } else if (data.getStringExtra("buttonPos").equals("")) {
                    int pos = 0;
                    // This uses the same wrap-around rule as the subject "3" branch: the next
                    // index, or 0 after the last group.
                    if (Integer.parseInt(data.getStringExtra("position")) != gruops.size() - 1) {
                        pos = Integer.parseInt(data.getStringExtra("position")) + 1;
                    }
                    Intent intent = new Intent(StejActivity.this, MathActivity.class);
                    intent.putExtra("position", ""+pos);
                    intent.putExtra("subjectId", data.getStringExtra("subjectId"));
                    intent.putExtra("pointId",gruops.get(pos).get("id"));
                    intent.putExtra("buttonPos", "");
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                }
            }
        }
    }

    /**
     * Fetches the estimate separately from the point list and shows no loading dialog. A network
     * failure is ignored and leaves ygfs unchanged.
     */
    private void getResponseYgfs(){
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request =new Request.Builder()
                .addHeader("authorization", SharedPrefUtil.getString(StejActivity.this, "bjhdn_mba_token", ""))
                .url(MyApplication.api() + "question/estimate?subject="+id)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jb=new JSONObject(result);
                    // The data field is read as a string. If the reply is not valid JSON, ygfs
                    // keeps its earlier value, and message 2 is still sent afterwards.
                    ygfs=jb.getString("data");

                } catch (JSONException e) {
                    e.printStackTrace();

                }
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the key-down event of the back key. It sets result 200 and finishes with
        // the same right-slide animation as iv_back, then still passes the event on to super.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    setResult(200);
                    finish();
                    overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
