/*
 * Builds an answer-card grid from the question list that EnglishLnztActivity holds in a static
 * field. A question with anstype 1 or 3 gets one numbered cell per option, and any other question
 * gets a single cell. initData makes the flat labels "1".."count", and initDataCount stores each
 * question's cell count in mCount. getIsChecked turns a flat grid position back into a question
 * and option so the adapter can draw answered cells filled. The submit button opens
 * EngLnztResultReportActivity and passes on the "time" extra this screen received.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.ArrayList;
import java.util.List;

public class QuestionCardActivity extends AppCompatActivity {

    private ImageView iv_back;
    private String time;
    /**
     * Running total of grid cells, built up by initData. It starts at 0, so initData must run only
     * once per instance or the labels repeat.
     */
    int count = 0;
    List<String> listdata = new ArrayList<>();

    /**
     * Read when the instance is constructed, before onCreate, so the shared question list must
     * already be filled. mCount is sized from it once and never resized.
     */
    int num = EnglishLnztActivity.questionlist.size();
    int[] mCount = new int[num];
    private MyAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_card);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        time = getIntent().getStringExtra("time");
        iv_back = (ImageView) findViewById(R.id.btnBack1);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Both lists must be built before the adapter is attached, because getCount reads listdata
        // and getIsChecked reads mCount.
        initData();
        initDataCount();
        GridView gridView = (GridView) findViewById(R.id.gridview);
        TextView tvSubmitResult = (TextView) findViewById(R.id.tv_submit_result);
        tvSubmitResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuestionCardActivity.this, EngLnztResultReportActivity.class);
                intent.putExtra("time", time);
                startActivity(intent);
            }
        });
        adapter = new MyAdapter(this);
        gridView.setAdapter(adapter);

    }

    private void initData() {
        // Example: one anstype 1 question with 3 options, then one anstype 2 question, gives count
        // 3+1=4 and labels "1","2","3","4".
        for (int i = 0; i < EnglishLnztActivity.questionlist.size(); i++) {
            if (EnglishLnztActivity.questionlist.get(i).getAnstype() == 1) {
                count += EnglishLnztActivity.questionlist.get(i).getOptions().size();
            } else if (EnglishLnztActivity.questionlist.get(i).getAnstype() == 3) {
                count += EnglishLnztActivity.questionlist.get(i).getOptions().size();
            } else {
                count = count + 1;
            }
        }
        for (int i = 0; i < count; i++) {
            listdata.add(i + 1 + "");
        }
    }

    private void initDataCount() {
        for (int i = 0; i < EnglishLnztActivity.questionlist.size(); i++) {
            if (EnglishLnztActivity.questionlist.get(i).getAnstype() == 1) {
                // mCount[i] follows the same rule as initData, so the sum of mCount always equals
                // count.
                mCount[i] = EnglishLnztActivity.questionlist.get(i).getOptions().size();
            } else if (EnglishLnztActivity.questionlist.get(i).getAnstype() == 3) {
                mCount[i] = EnglishLnztActivity.questionlist.get(i).getOptions().size();
            } else {
                mCount[i] = 1;
            }
        }
    }

    private boolean getIsChecked(int position) {
        boolean isSelect = false;
        int groupPos = -1;
        int childPos = -1;
        // 根据count数量算出索引值，分割出组和组内的元素索引，组和组内元素索引都是从0开始，
        for (int i = 0; i < mCount.length; i++) {
            int currentCount = 0;
            for (int j = 0; j < i; j++) {
                currentCount += mCount[j];
            }
            int currentCountNext = 0;
            for (int j = 0; j < i + 1; j++) {
                currentCountNext += mCount[j];
            }
            currentCountNext--;
            if (position >= currentCount && position <= currentCountNext) {
                childPos = position - currentCount;
                groupPos = i;
            }
        }
        // A position past the last cell leaves both indices at -1, and the method falls through to
        // false.
        if (groupPos != -1 && childPos != -1) {
            // Multi-cell questions take their state from the option at childPos. Single-cell
            // questions take it from the question itself.
            if (EnglishLnztActivity.questionlist.get(groupPos).getAnstype() == 1) {
                if (EnglishLnztActivity.questionlist.get(groupPos).getOptions().get(childPos).isChecked()) {
                    return true;
                }
            } else if (EnglishLnztActivity.questionlist.get(groupPos).getAnstype() == 3) {
                if (EnglishLnztActivity.questionlist.get(groupPos).getOptions().get(childPos).isChecked()) {
                    return true;
                }
            } else {
                if (EnglishLnztActivity.questionlist.get(groupPos).isChecked()) {
                    return true;
                }
            }
        }
        return isSelect;
    }


    // 作为GridView的适配器

    private class MyAdapter extends BaseAdapter {
        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public String getItem(int arg0) {
            return listdata.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is built on every call and convertView is ignored. Each cell is a fixed
            // 100x100 pixels.
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setTextSize(20);
            textView.setPadding(8, 8, 8, 8);
            textView.setText("" + listdata.get(position));
            if (getIsChecked(position)) {//当前位置被选中
                textView.setBackgroundResource(R.drawable.answer_oval_back_gray);
                textView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                textView.setBackgroundResource(R.drawable.answer_oval_line_gray);
                textView.setTextColor(Color.parseColor("#525252"));
            }
            return textView;
        }
    }
}
