/*
 * Shows the score report for the question list in LjBrushingActivity's static field, with one grid
 * cell per question. A cell is green when the chosen option index matches the option whose istrue
 * is 1, orange when it does not, and gray when the question is unanswered. Each correct answer is
 * worth 2 points out of 2*count, and the percentage is an integer. Tapping a cell sends a local
 * broadcast with that question's index. Leaving returns result code 999, while the "again" button
 * returns RESULT_OK. Both analysis buttons open LjErrorActivity.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.util.StatusBarUtil;

public class ResultReportActivity extends FragmentActivity {

    private ImageView btn_back;
    private TextView tv_fen_count;
    private TextView tv_get_count;
    private TextView tv_description;
    private TextView tv_wrong_analysis;
    private TextView tv_all_analysis;
    private TextView tv_agian_analysis;
    private String buttonPos;

    private TextView tv_time;
    private String time;
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * getGs adds to this field rather than to a local variable, so only its first call gives the
     * true count. onCreate calls it exactly once.
     */
    private int gs = 0;
    /**
     * Read at construction, before onCreate, so LjBrushingActivity.questionlist must already be
     * filled. mIds gets one slot per question.
     */
    int count = LjBrushingActivity.questionlist.size();//题卡总数
    int[] mIds = new int[count];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_report);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        // buttonPos must be present in the intent, because it is dereferenced without a null check
        // further down.
        buttonPos= getIntent().getStringExtra("buttonPos");
        time= getIntent().getStringExtra("time");
        initData();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_wrong_analysis = (TextView) findViewById(R.id.tv_wrong_analysis);
        tv_all_analysis = (TextView) findViewById(R.id.tv_all_analysis);
        tv_agian_analysis = (TextView) findViewById(R.id.tv_agian_analysis);
        tv_fen_count=(TextView) findViewById(R.id.tv_fen_count);
        tv_get_count=(TextView) findViewById(R.id.tv_get_count);
        tv_description=(TextView) findViewById(R.id.tv_description);
        tv_time=(TextView) findViewById(R.id.tv_time);
        tv_time.setText(time);
        int gstotal=getGs();
        // Example: 10 questions with 7 correct shows "总分: 20", "14" and "70%". With an empty list
        // the percentage division by count throws ArithmeticException.
        tv_fen_count.setText("总分: "+count*2);
        tv_get_count.setText(gstotal*2+"");
        tv_description.setText((gstotal*100)/count+"%");

        // The "again" button is hidden when the report was opened from the "xxpg" or "lnzt" entry.
        if(buttonPos.equals("xxpg")||buttonPos.equals("lnzt")){
            tv_agian_analysis.setVisibility(View.GONE);
        }

        tv_wrong_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ResultReportActivity.this, LjErrorActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

            }
        });
        tv_all_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ResultReportActivity.this, LjErrorActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);


            }
        });
        tv_agian_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK tells the caller to retry, as opposed to code 999, which both the back
                // button and the back key send.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(999);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        GridView gridView = (GridView) findViewById(R.id.report_gv);
        RelativeLayout rl_result_panel = (RelativeLayout) findViewById(R.id.rl_result_panel);
        rl_result_panel.setFocusable(true);
        rl_result_panel.setFocusableInTouchMode(true);
        rl_result_panel.requestFocus();
        gridView.setAdapter(new MyAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The broadcast goes through LocalBroadcastManager, so only in-process receivers
                // registered for this action get it. The index is the zero-based grid position,
                // which is the same as the question index.
                Intent intent = new Intent("com.leyikao.jumptopage");
                intent.putExtra("index", i);
                mLocalBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    /**
     * Cell labels are 1-based question numbers: mIds[i] is i+1.
     */
    private void initData() {
        for (int i = 0; i < count; i++) {
            mIds[i] = i + 1;
        }
    }

    /**
     * Finds the index of the option flagged istrue 1; if several are flagged, the last one wins.
     * It then compares that index with getCheckedid. Example: flags {0,1,0} with checkedid 1 gives
     * true. With no flagged option the result is false.
     */
    private boolean isRight(int position) {
        int pos = -1;
        for (int i = 0; i < LjBrushingActivity.questionlist.get(position).getOptions().size(); i++) {
            if (LjBrushingActivity.questionlist.get(position).getOptions().get(i).getIstrue() == 1) {
                pos = i;
            }
        }
        if (pos != -1) {
            return LjBrushingActivity.questionlist.get(position).getCheckedid() == pos;
        }
        return false;
    }

    private int getGs() {
        // Only questions marked checked are counted. Within each one, every option flagged istrue
        // 1 is compared with the chosen index, and a match adds one to gs.
        for (int i = 0; i < LjBrushingActivity.questionlist.size(); i++) {
            if (LjBrushingActivity.questionlist.get(i).isChecked()) {
                for (int j = 0; j < LjBrushingActivity.questionlist.get(i).getOptions().size(); j++) {

                    if (LjBrushingActivity.questionlist.get(i).getOptions().get(j).getIstrue() == 1) {
                        if (LjBrushingActivity.questionlist.get(i).getCheckedid() == (j)) {
                            gs++;
                        }
                    }
                }
            }
        }
        return gs;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key ends the screen like the back button: it sends result 999, plays
        // the same animation, and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setResult(999);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    // 作为GridView的适配器
    private class MyAdapter extends BaseAdapter {
        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mIds.length;
        }

        @Override
        public Object getItem(int arg0) {
            return mIds[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setTextSize(20);
            textView.setPadding(8, 8, 8, 8);
            textView.setText("" + mIds[position]);
            // Unanswered questions are gray before correctness is even checked, so isRight only
            // runs for answered ones.
            if (LjBrushingActivity.questionlist.get(position).isChecked()) {//答对 绿色
                if (isRight(position)) {
                    textView.setBackgroundResource(R.drawable.answer_oval_back_green);
                } else {//答错 橙色
                    textView.setBackgroundResource(R.drawable.answer_oval_back_orign);
                }
            } else {//灰色
                textView.setBackgroundResource(R.drawable.answer_oval_back_gray);
            }
            return textView;
        }
    }
}
