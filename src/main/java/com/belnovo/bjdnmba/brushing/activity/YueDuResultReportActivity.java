/*
 * Shows the score report after a reading exercise, using the question list held statically in
 * YueDuActivity. On creation it counts correctly answered questions and prints the total (two
 * points per question), the points earned and the percentage correct. It also fills a grid with
 * one numbered circle per question, coloured by its state. The two analysis buttons open
 * YueDuErrorActivity; the retry button returns RESULT_OK, while the back image and the hardware
 * back key both return 999 to the caller. Tapping a grid cell sends a local broadcast carrying
 * that question's position.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.util.StatusBarUtil;

public class YueDuResultReportActivity extends FragmentActivity {

    private ImageView btn_back;
    private TextView tv_wrong_analysis;
    private TextView tv_all_analysis;
    private TextView tv_fen_count;
    private TextView tv_get_count;
    private TextView tv_description;
    private TextView tv_agian_analysis;
    private TextView tv_time;


    /**
     * Number of correct answers; getGs increments this field directly and returns it.
     */
    private int gs = 0;
    LocalBroadcastManager mLocalBroadcastManager;

    private String buttonPos, time;


    /**
     * Field initialisers run before onCreate, so questionlist must already be filled when this
     * activity is created; mIds gets one slot per question.
     */
    int count = YueDuActivity.questionlist.size();
    int[] mIds = new int[count];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_report);
        //沉浸式状态栏
        StatusBarUtil.transparencyBar(YueDuResultReportActivity.this);
        StatusBarUtil.statusBarLightMode(this);
        // Must run before the grid adapter is set, since MyAdapter shows the numbers stored in
        // mIds.
        initData();

        time = getIntent().getStringExtra("time");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_wrong_analysis = (TextView) findViewById(R.id.tv_wrong_analysis);
        tv_all_analysis = (TextView) findViewById(R.id.tv_all_analysis);
        tv_agian_analysis = (TextView) findViewById(R.id.tv_agian_analysis);
        tv_fen_count = (TextView) findViewById(R.id.tv_fen_count);
        tv_get_count = (TextView) findViewById(R.id.tv_get_count);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(time);

        gs = getGs();

        // Each question is worth two points: e.g. 10 questions with 7 right show 20 total, 14
        // earned and 7 * 100 / 10 = 70%; the percentage uses integer division, so 2 right of 3
        // gives 66%.
        tv_fen_count.setText("总分: " + count * 2);
        tv_get_count.setText("" + gs * 2);
        tv_description.setText(gs * 100 / count + "%");

        tv_wrong_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent orderIntent = new Intent(YueDuResultReportActivity.this, YueDuErrorActivity.class);
                startActivity(orderIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        tv_all_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent orderIntent = new Intent(YueDuResultReportActivity.this, YueDuErrorActivity.class);
                startActivity(orderIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        tv_agian_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry returns RESULT_OK, which keeps it distinct from the two back paths that
                // return 999.
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(999);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        GridView report_gv = (GridView) findViewById(R.id.report_gv);
        RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rl_result_panel);

        // Making the root focusable and requesting focus gives initial focus to the panel rather
        // than to a child such as the grid.
        rl_root.setFocusable(true);
        rl_root.setFocusableInTouchMode(true);
        rl_root.requestFocus();

        report_gv.setAdapter(new MyAdapter(this));

        report_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position is zero-based, matching the question list index; the broadcast
                // reaches only receivers registered with LocalBroadcastManager in this app for
                // this action.
                Intent intent = new Intent("com.leyikao.jumptopage");
                intent.putExtra("index", position);
                mLocalBroadcastManager.sendBroadcast(intent);
            }
        });

    }

    private void initData() {
        for (int i = 0; i < count; i++) {
            // Stores one-based labels, so question index 0 is shown as 1.
            mIds[i] = i + 1;
        }
    }

    /**
     * Scans every option and keeps the index of the last one whose istrue is 1, then compares it
     * with the checked id; a question with no option marked true is never right.
     */
    private boolean isRight(int pos) {
        int rightIndex = -1;
        for (int i = 0; i < YueDuActivity.questionlist.get(pos).getOptions().size(); i++) {
            if (YueDuActivity.questionlist.get(pos).getOptions().get(i).getIstrue() == 1) {
                rightIndex = i;
            }
        }
        if (rightIndex != -1) {
            if (YueDuActivity.questionlist.get(pos).getCheckedid() == rightIndex) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private class MyAdapter extends BaseAdapter {

        private Context mContext;

        public MyAdapter(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            // One cell per question, since mIds has the list's size.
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
        public View getView(int arg0, View arg1, ViewGroup arg2) {

            // A fresh TextView is built on every call; the recycled view passed in arg1 is not
            // reused.
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new GridView.LayoutParams(100, 100));
            textView.setTextSize(20);
            textView.setPadding(8, 8, 8, 8);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setText(mIds[arg0] + "");
            // Unanswered questions get the gray circle; answered ones get green when isRight
            // holds, otherwise the answer_oval_back_orign drawable.
            if (YueDuActivity.questionlist.get(arg0).isChecked()) {
                if (isRight(arg0)) {
                    textView.setBackgroundResource(R.drawable.answer_oval_back_green);
                } else {
                    textView.setBackgroundResource(R.drawable.answer_oval_back_orign);
                }
            } else {
                textView.setBackgroundResource(R.drawable.answer_oval_back_gray);
            }


            return textView;
        }

    }

    /**
     * 获取做对的题目的数目
     */
    private int getGs() {
        //已选的题目中，所选项为正确选项则gs+1
        for (int i = 0; i < YueDuActivity.questionlist.size(); i++) {
            // Only answered questions count; for each, the inner loop adds one when an option
            // marked true sits at the checked index, so one question adds at most one.
            if (YueDuActivity.questionlist.get(i).isChecked()) {
                for (int j = 0; j < YueDuActivity.questionlist.get(i).getOptions().size(); j++) {

                    if (YueDuActivity.questionlist.get(i).getOptions().get(j).getIstrue() == 1) {
                        if (YueDuActivity.questionlist.get(i).getCheckedid() == j) {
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
        // Behaves like the back image: returns 999, finishes, slides right and consumes the key by
        // returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setResult(999);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

}
