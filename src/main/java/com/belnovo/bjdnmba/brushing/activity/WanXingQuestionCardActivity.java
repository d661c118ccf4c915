/*
 * Shows an answer card for the questions held in the static list on EnglishAnswerSelectActivity,
 * then submits the answers and opens the result report. The grid numbers every question from 1 to
 * the list size and fills the cells of answered questions. Tapping submit builds one JSON entry
 * per question, posts it with OkHttp under the stored token, and shows a blocking loading dialog
 * while it waits. The network callback never touches views; it sends a message to mHandler, which
 * opens WanXingResultReportActivity on success or shows a toast on failure. Result codes that come
 * back from the report are passed to this activity's caller before it closes.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WanXingQuestionCardActivity extends AppCompatActivity{


    private ImageView iv_back;
    private Dialog mLoadingDialog;
    private String time;
    /**
     * Read once when the activity object is built, so the question list must already be filled;
     * the grid size stays fixed even if the list changes later.
     */
    int count= EnglishAnswerSelectActivity.questionlist.size();
    /**
     * Holds the cell labels 1..count that the adapter shows; initData fills it.
     */
    int[] mIds = new int[count];
    private MyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_card);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        time=getIntent().getStringExtra("time");
        iv_back=(ImageView) findViewById(R.id.btnBack1);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

            }
        });

        // Fills the labels before the adapter is attached, so the first draw never shows zeros.
        initData();
        GridView gridview = (GridView) findViewById(R.id.gridview);
        TextView tv_submit= (TextView) findViewById(R.id.tv_submit_result);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getResponsetwo();
            }
        });
        adapter=new MyAdapter(this);
        gridview.setAdapter(adapter);//为GridView设置适配器

    }

    private void initData() {
        for(int i=0;i<count;i++){
            mIds[i] = i+1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }else if(resultCode==999){
            setResult(999);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    private void getResponsetwo() {
        // The dialog cannot be cancelled, so it stays up until mHandler closes it.
        showDialog("");
        JSONObject json=new JSONObject();
        JSONArray jsonarray=new JSONArray();
        // One entry per question in list order, each with its q_id and a 0/1 correctness flag.
        for (int i = 0; i < EnglishAnswerSelectActivity.questionlist.size(); i++) {
            JSONObject jsontwo=new JSONObject();
            try {
                jsontwo.put("q_id", EnglishAnswerSelectActivity.questionlist.get(i).getQid());
                jsontwo.put("istrue",getGs(i));
                // qc_time and rate are whole-quiz figures, so every entry gets the same two
                // values.
                jsontwo.put("qc_time",getTime());
                jsontwo.put("rate",getRate());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonarray.put(jsontwo);
        }
        try {
            json.put("answerList",jsonarray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String json_string=json.toString();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json_string);
        // Falls back to an empty string when no token is stored; the value is sent as the
        // authorization header exactly as saved.
        String token= SharedPrefUtil.getString(this, "bjhdn_mba_token", "");
        Request request = new Request.Builder()
                .url(MyApplication.api() + "question/insertAnswer")
                .addHeader("authorization",token).post(body)
                .build();

        OkHttpClient client=new OkHttpClient();
        Call call=client.newCall(request);

        // OkHttp runs these callbacks on a background thread, so results travel to the main thread
        // as messages with what 1 (success) or 2 (failure).
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg=new Message();
                msg.what=2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data=response.body().string();
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    // Only errno 0 counts as success; any other errno is treated the same as a
                    // network failure.
                    int errno=jsonObject.getInt("errno");
                    if(errno==0){
                        Message msg=new Message();
                        msg.what=1;
                        mHandler.sendMessage(msg);
                    }else{
                        Message msg=new Message();
                        msg.what=2;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg=new Message();
                    msg.what=2;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    private void showDialog(String msg) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.layout_loading_dialog, null);
        mLoadingDialog = new Dialog(this, R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }
    private void cancelDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }
    /**
     * Created during field setup on the main thread, so handleMessage runs there and can safely
     * show toasts and start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    cancelDialog();
                    Intent intent=new Intent(WanXingQuestionCardActivity.this, WanXingResultReportActivity.class);
                    intent.putExtra("time",time);
                    // Request code 100 brings the report's result back through onActivityResult.
                    startActivityForResult(intent,100);
                    break;
                case 2:
                    Toast.makeText(WanXingQuestionCardActivity.this,"写入答题记录失败",Toast.LENGTH_SHORT).show();
                    cancelDialog();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Returns 1 only when the question is answered and its checked index points at a child whose
     * istrue is 1. For example, with checkedid 2 and child 2 marked istrue 1, it returns 1; an
     * unanswered question always returns 0.
     */
    private int getGs(int position){
        int gs=0;
        if(EnglishAnswerSelectActivity.questionlist.get(position).isChecked()){
            for (int i = 0; i < EnglishAnswerSelectActivity.questionlist.get(position).getChildren().size(); i++) {

                if(EnglishAnswerSelectActivity.questionlist.get(position).getChildren().get(i).getIstrue()==1&&
                        EnglishAnswerSelectActivity.questionlist.get(position).getCheckedid()==i){
                    gs=1;
                }
            }

        }
        return gs;
    }

    /**
     * Counts correct answers in the same way as getGs and returns them as a whole percentage,
     * using integer division. For example, 7 right out of 10 gives 70, and 2 out of 3 gives 66
     * (not 67). An empty list gives 0.
     */
    private int getRate(){
        int rate=0;
        int count=0;
        for (int i = 0; i < EnglishAnswerSelectActivity.questionlist.size(); i++) {
            if(EnglishAnswerSelectActivity.questionlist.get(i).isChecked()){
                for (int j = 0; j < EnglishAnswerSelectActivity.questionlist.get(i).getChildren().size(); j++) {
                    if(EnglishAnswerSelectActivity.questionlist.get(i).getChildren().get(j).getIstrue()==1&&
                            EnglishAnswerSelectActivity.questionlist.get(i).getCheckedid()==j){
                        count++;
                    }
                }

            }
        }
        if(EnglishAnswerSelectActivity.questionlist.size()>0){
            rate=count*100/EnglishAnswerSelectActivity.questionlist.size();
        }

        return rate;
    }
    /**
     * Reads time as "minutes:seconds" and returns the whole seconds spent per question, never less
     * than 1. For example, "03:30" is 210 seconds, and with 10 questions that gives 21. With 300
     * questions, 210/300 is 0, so 1 is returned.
     */
    private int getTime(){
        String [] arrays=time.split(":");
        int time_qc=Integer.parseInt(arrays[0])*60+Integer.parseInt(arrays[1]);
        int scrore=1;
        if(EnglishAnswerSelectActivity.questionlist.size()>0){
            if(time_qc/EnglishAnswerSelectActivity.questionlist.size()!=0){
                scrore=time_qc/EnglishAnswerSelectActivity.questionlist.size();
            }else{
                scrore=1;
            }
        }
        return scrore;
    }
    /**
     * Each cell shows a question number, and its style shows only whether that question was
     * answered, not whether it was right.
     */
    private class MyAdapter extends BaseAdapter {

        private Context mContext;

        public MyAdapter(Context context){
            mContext = context;
        }
        @Override
        public int getCount() {
            return mIds.length;
        }
        @Override
        public Object getItem(int position) {
            return mIds[position];
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final TextView textView;

            // A new TextView is built on every call and the recycled view argument is ignored.
            // Each cell is 100×100 pixels.
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(100,100);
            textView.setLayoutParams(param);// 这里即set到GridView里面去
            textView.setTextSize(20);
            textView.setPadding(8, 8, 8, 8);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setText(mIds[position]+"");
            // Answered questions get a filled grey oval with white text; unanswered ones get an
            // outlined oval with dark text.
            if(EnglishAnswerSelectActivity.questionlist.get(position).isChecked()){
                textView.setBackgroundResource(R.drawable.answer_oval_back_gray);
                textView.setTextColor(Color.parseColor("#ffffff"));
            }else{
                textView.setBackgroundResource(R.drawable.answer_oval_line_gray);
                textView.setTextColor(Color.parseColor("#525252"));
            }

            return textView;
        }

    }


}
