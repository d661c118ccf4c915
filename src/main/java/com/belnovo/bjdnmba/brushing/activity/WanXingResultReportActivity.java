/*
 * Shows the score report for the same static question list. It counts correct answers, shows the
 * total and earned points at half a point per question, and shows the percentage right. It also
 * draws a grid with green cells for right answers, orange for wrong and grey for unanswered.
 * Tapping a cell sends a local broadcast with that question's index, and both analysis buttons
 * open WanXingErrorActivity. Leaving with "again" returns RESULT_OK; the back button and the back
 * key return 999. WanXingQuestionCardActivity passes either code on to its own caller.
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

public class WanXingResultReportActivity extends FragmentActivity {
    private ImageView btn_back;
    private  TextView tv_wrong_analysis;
    private  TextView tv_all_analysis;
    private  TextView tv_agian_analysis;
    private  TextView tv_fen_count;
    private  TextView tv_get_count;
    private  TextView tv_description;
    private  TextView tv_time;
    private String time;
    private int correctCount = 0;
    /**
     * Taken when the activity is built; onCreate divides by it and the grid is sized by it.
     */
    int count=EnglishAnswerSelectActivity.questionlist.size();
    int[] mIds = new int[count];
    LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_report);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        initData();
        time=getIntent().getStringExtra("time");
        mLocalBroadcastManager=LocalBroadcastManager.getInstance(this);
        btn_back=(ImageView) findViewById(R.id.btn_back);
        tv_wrong_analysis=(TextView) findViewById(R.id.tv_wrong_analysis);
        tv_all_analysis=(TextView) findViewById(R.id.tv_all_analysis);
        tv_agian_analysis=(TextView) findViewById(R.id.tv_agian_analysis);
        tv_fen_count=(TextView) findViewById(R.id.tv_fen_count);
        tv_get_count=(TextView) findViewById(R.id.tv_get_count);
        tv_description=(TextView) findViewById(R.id.tv_description);
        tv_time=(TextView) findViewById(R.id.tv_time);
        // The time string from the card screen is shown exactly as received.
        tv_time.setText(time);

        // getGs adds to a field, so it is called once here; a second call would count twice.
        int gs = getGs();
        // Each question is worth 0.5, so 7 questions give 3.5 and 10 give 5.0, which is trimmed to
        // "5".
        tv_fen_count.setText("总分: "+trimTrailingZeros(0.5*count+""));
        tv_get_count.setText(trimTrailingZeros(0.5*gs+""));
        // Integer percentage, for example 3 right out of 4 gives 75%, and 2 out of 3 gives 66%.
        tv_description.setText(gs*100/count+"%");

        //查看分析
        tv_wrong_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WanXingResultReportActivity.this,WanXingErrorActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        //全部解析
        tv_all_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(WanXingResultReportActivity.this, WanXingErrorActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        //重新答题->返回列表页
        tv_agian_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK tells the card screen to close as well and go back to the list.
                setResult(RESULT_OK);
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


        GridView gridview = (GridView) findViewById(R.id.report_gv);
        RelativeLayout content=(RelativeLayout) findViewById(R.id.rl_result_panel);
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        // The panel takes focus so the grid does not hold the first focus.
        content.requestFocus();
        gridview.setAdapter(new MyAdapter(this));//为GridView设置适配器

        //设置监听，当点击某一项时进行动作
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,final View v, int position, long id) {
                // Sends only the tapped zero-based index under "index"; whatever receives this
                // action decides what to do with it.
                Intent intent=new Intent("com.leyikao.jumptopage");
                intent.putExtra("index",position);
                mLocalBroadcastManager.sendBroadcast(intent);
            }
        });
    }

    private void initData() {
        for(int i=0;i<count;i++){
            mIds[i] = i+1;
        }
    }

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
        public View getView(int position, View view, ViewGroup parent) {
            TextView textView;
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new AbsListView.LayoutParams(100,100));// 这里即set到GridView里面去
            textView.setTextSize(20);
            textView.setPadding(8, 8, 8, 8);
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setText(mIds[position]+"");
            // Green means right and orange means wrong; an unanswered question is grey, because
            // isRight is only asked about answered ones.
            if(EnglishAnswerSelectActivity.questionlist.get(position).isChecked()){
                if(isRight(position)){
                    textView.setBackgroundResource(R.drawable.answer_oval_back_green);
                }else{
                    textView.setBackgroundResource(R.drawable.answer_oval_back_orign);
                }
            }else{
                textView.setBackgroundResource(R.drawable.answer_oval_back_gray);
            }
            return textView;
        }

    }
    /**
     * Finds the last child with istrue 1 and checks that checkedid matches it. If no child is
     * marked true, checkdata stays -1 and the result is false. It does not check isChecked; the
     * adapter does that first.
     */
    private boolean isRight(int position){
        boolean isright=false;
        int checkdata=-1;
        for (int i = 0; i < EnglishAnswerSelectActivity.questionlist.get(position).getChildren().size(); i++) {
            if(EnglishAnswerSelectActivity.questionlist.get(position).getChildren().get(i).getIstrue()==1){
                checkdata=i;
            }
        }
        if(checkdata!=-1&&EnglishAnswerSelectActivity.questionlist.get(position).getCheckedid()==checkdata){
            isright=true;
        }
        return isright;
    }
    /**
     * Uses the same rule as the card screen's getRate: a question counts when it is answered and
     * its checked child has istrue 1.
     */
    private int getGs(){
        for (int i = 0; i < EnglishAnswerSelectActivity.questionlist.size(); i++) {
            if(EnglishAnswerSelectActivity.questionlist.get(i).isChecked()){
                for (int j = 0; j < EnglishAnswerSelectActivity.questionlist.get(i).getChildren().size(); j++) {
                    if(EnglishAnswerSelectActivity.questionlist.get(i).getChildren().get(j).getIstrue()==1&&
                            EnglishAnswerSelectActivity.questionlist.get(i).getCheckedid()==j){
                        correctCount++;
                    }
                }

            }
        }
        return correctCount;
    }

    /**
     * 如果末尾为0，则去掉0
     */
    private String trimTrailingZeros(String adds) {
        if(adds.indexOf(".") > 0){
            //正则表达
            adds = adds.replaceAll("0+?$", "");//去掉多余的0
            adds = adds.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return adds;
    }
    /**
     * The back key returns 999, just like the back button, so the card screen closes too.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
}
