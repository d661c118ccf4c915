/*
 * Builds a result report from the answers held in the static EnglishLnztActivity.questionlist.
 * initData and initDataCount flatten the questions into grid slots: one per option for answer
 * types 1 and 3, and one for any other type. getGs counts the correct options, and onCreate turns
 * those counts into a total score, a gained score and a percentage. The grid adapter maps each
 * slot back to its question and option through getIsChecked and isRight to pick the slot's
 * background. The list must already be filled when this activity object is constructed, because
 * the field initializers read its size.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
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

import java.util.ArrayList;
import java.util.List;

public class EngLnztResultReportActivity extends FragmentActivity {
    private ImageView btn_back;
    private TextView tv_wrong_analysis, tv_all_analysis, tv_agian_analysis,
            tv_fen_count, tv_get_count, tv_description, tv_time;
    private int score = 0;
    /**
     * total counts grid slots. singleCount and multiCount count the options of type 1 and type 3
     * questions, and singleRight and multiRight count the correctly answered ones among them.
     */
    int total = 0, singleCount = 0, multiCount = 0, singleRight = 0, multiRight = 0;
    List<String> listdata = new ArrayList<>();
    LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Read at construction, before onCreate, so optionCounts has one entry per question in the
     * list at that moment.
     */
    int questionCount = EnglishLnztActivity.questionlist.size();
    int[] optionCounts = new int[questionCount];
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_report);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        time= getIntent().getStringExtra("time");
        // initData fills listdata, which the adapter counts. initDataCount fills optionCounts,
        // which the slot lookups use, so both must run before the grid adapter is set.
        initData();
            initDataCount();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(EngLnztResultReportActivity.this);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_wrong_analysis = (TextView) findViewById(R.id.tv_wrong_analysis);
        tv_all_analysis = (TextView) findViewById(R.id.tv_all_analysis);
        tv_agian_analysis = (TextView) findViewById(R.id.tv_agian_analysis);
        tv_fen_count = (TextView) findViewById(R.id.tv_fen_count);
        tv_get_count = (TextView) findViewById(R.id.tv_get_count);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_time=(TextView)findViewById(R.id.tv_time);
        tv_time.setText(time);
        // Must run before the score texts below, because they read singleRight and multiRight.
        getGs();
        // A single-choice option is worth 0.5 and a multi-choice option 2.0. For example, 10
        // single and 5 multi options give 0.5*10 + 2.0*5 = 15.0, which formatScore shows as 15.
        tv_fen_count.setText("总分: " + formatScore((0.5 * singleCount + 2.0 * multiCount) + ""));
        tv_get_count.setText(formatScore((0.5 * singleRight + 2.0 * multiRight) + ""));
        // Integer division truncates. For example, 7 correct out of 9 slots gives 700/9 = 77%.
        // Slots of other types count in total but never in the numerator.
        tv_description.setText((singleRight + multiRight) * 100 / total + "%");

            // The try-again button is always hidden on this screen.
            tv_agian_analysis.setVisibility(View.GONE);

        tv_wrong_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EngLnztResultReportActivity.this, EnglishLnztErrorActivity.class);
                intent.putExtra("bj", "2");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        tv_all_analysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EngLnztResultReportActivity.this, EnglishLnztErrorActivity.class);
                intent.putExtra("bj", "2");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        GridView gv = (GridView) findViewById(R.id.report_gv);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_result_panel);
        // Focus goes to the result panel, so the grid does not hold the initial focus.
        rl.setFocusable(true);
        rl.setFocusableInTouchMode(true);
        rl.requestFocus();

        gv.setAdapter(new MyAdapter(EngLnztResultReportActivity.this));

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //通知跳转到指定题号

                Intent intent = new Intent("com.leyikao.jumptopage");
                // The index sent is the flat slot position, which counts option slots, not
                // question numbers.
                intent.putExtra("index", position);
                mLocalBroadcastManager.sendBroadcast(intent);

            }
        });
    }

    private void initData() {
        // Types 1 and 3 add one slot per option, and any other type adds exactly one slot.
        for (int i = 0; i < EnglishLnztActivity.questionlist.size(); i++) {
            if (EnglishLnztActivity.questionlist.get(i).getAnstype() == 1) {
                total += EnglishLnztActivity.questionlist.get(i).getOptions().size();
                singleCount += EnglishLnztActivity.questionlist.get(i).getOptions().size();
            } else if (EnglishLnztActivity.questionlist.get(i).getAnstype() == 3) {
                total += EnglishLnztActivity.questionlist.get(i).getOptions().size();
                multiCount += EnglishLnztActivity.questionlist.get(i).getOptions().size();
            } else {
                total += 1;

            }

        }
        // Slot labels run from 1 to total and are shown as the grid item text.
        for (int i = 0; i < total; i++) {
            listdata.add((i + 1) + "");
        }
    }
    private void initDataCount() {

        for (int i = 0; i < EnglishLnztActivity.questionlist.size(); i++) {
            if (EnglishLnztActivity.questionlist.get(i).getAnstype()== 1) {
                optionCounts[i] = EnglishLnztActivity.questionlist.get(i).getOptions().size();
            } else if (EnglishLnztActivity.questionlist.get(i).getAnstype()== 3) {
                optionCounts[i] = EnglishLnztActivity.questionlist.get(i).getOptions().size();
            } else {
                optionCounts[i] = 1;
            }
        }
    }
    /**
     * Maps the flat index to a question and option through running sums of optionCounts. For
     * question i, end is the sum of optionCounts[0..i] minus 1, and a hit gives childId = index -
     * start. With counts {3,1,2}, index 4 misses question 0 (end 2) and question 1 (end 3), then
     * lands in question 2 with childId 0. An index past every slot leaves questionId at -1 and
     * returns false.
     */
    private boolean isRight(int index) {
        int questionId = -1;
        int childId = -1;
        int start = 0;
        int end = 0;
        boolean right = false;
            for (int i = 0; i < optionCounts.length; i++) {
                end = 0;
                for (int j = 0; j <= i; j++) {
                    end += optionCounts[j];
                }
                end--;
                if (index >= start && index <= end) {
                    //点击的是第i题
                    questionId = i;
                    childId = index - start;
                    break;
                } else {
                    start = end + 1;
                }
            }

        int isTrueindex = -1;
        if (questionId != -1 && childId != -1) {
            // For types 1 and 3, the answer is right when the option's checked id equals the index
            // of its child marked istrue == 1. If no child is marked, isTrueindex stays -1 and the
            // answer counts as wrong.
            if (EnglishLnztActivity.questionlist.get(questionId).getAnstype() == 1 || EnglishLnztActivity.questionlist.get(questionId).getAnstype() == 3) {
                for (int i = 0; i < EnglishLnztActivity.questionlist.get(questionId).getOptions().get(childId).getChildren().size(); i++) {
                    if (EnglishLnztActivity.questionlist.get(questionId).getOptions().get(childId).getChildren().get(i).getIstrue() == 1) {
                        // No break here, so if several children are marked true, the last one
                        // wins.
                        isTrueindex = i;
                    }
                }
            } else {
                //其他题型直接视为正确
                isTrueindex = -3;
            }
            if (isTrueindex != -1) {
                if (isTrueindex == -3) {
                    right = true;
                } else {
                    if (EnglishLnztActivity.questionlist.get(questionId).getOptions().get(childId).getCheckedid() == isTrueindex) {
                        right = true;
                    } else {
                        right = false;
                    }
                }
            } else {
                right = false;
            }
        } else {
            right = false;
        }
        return right;
    }
    //统计单选和多选题答对的数量
    private void getGs() {
        // An option adds to singleRight (type 1) or multiRight (type 3) only when it is checked
        // and its checked id equals the index of a child with istrue == 1. Questions of other
        // types never add to either count.
        for (int i = 0; i < EnglishLnztActivity.questionlist.size(); i++) {
            //判断第i题的类型
            if (EnglishLnztActivity.questionlist.get(i).getAnstype() == 1) {//单选
                for (int j = 0; j < EnglishLnztActivity.questionlist.get(i).getOptions().size(); j++) {
                    if (EnglishLnztActivity.questionlist.get(i).getOptions().get(j).isChecked()) {
                        for (int k = 0; k < EnglishLnztActivity.questionlist.get(i).getOptions().get(j).getChildren().size(); k++) {
                            if (EnglishLnztActivity.questionlist.get(i).getOptions().get(j).getChildren().get(k).getIstrue() == 1) {
                                if (EnglishLnztActivity.questionlist.get(i).getOptions().get(j).getCheckedid() == k) {
                                    singleRight++;
                                }

                            }
                        }
                    }
                }
            } else if (EnglishLnztActivity.questionlist.get(i).getAnstype() == 3) {//多选
                for (int j = 0; j < EnglishLnztActivity.questionlist.get(i).getOptions().size(); j++) {
                    if (EnglishLnztActivity.questionlist.get(i).getOptions().get(j).isChecked()) {
                        for (int k = 0; k < EnglishLnztActivity.questionlist.get(i).getOptions().get(j).getChildren().size(); k++) {
                            if (EnglishLnztActivity.questionlist.get(i).getOptions().get(j).getChildren().get(k).getIstrue() == 1) {
                                if (EnglishLnztActivity.questionlist.get(i).getOptions().get(j).getCheckedid() == k) {
                                    multiRight++;//多选
                                }
                            }
                        }

                    }
                }
            }

        }
    }
    /**
     * Uses the same slot-to-question mapping as isRight. Types 1 and 3 report the option's own
     * checked state, while other types have a single slot and report the question's checked state.
     */
    private boolean getIsChecked(int position) {
        boolean isChecked = false;
        int questionId = -1;
        int childId = -1;
        int start = 0;
        int end = 0;

            for (int i = 0; i < optionCounts.length; i++) {
                end = 0;
                for (int j = 0; j <= i; j++) {
                    end += optionCounts[j];
                }
                end--;
                if (position >= start && position <= end) {
                    //点击的是第i题
                    questionId = i;
                    childId = position - start;
                    break;
                } else {
                    start = end + 1;
                }
            }
        if (questionId != -1 && childId != -1) {
            if (EnglishLnztActivity.questionlist.get(questionId).getAnstype() == 1) {//单选
                isChecked = EnglishLnztActivity.questionlist.get(questionId).getOptions().get(childId).isChecked();
            } else if (EnglishLnztActivity.questionlist.get(questionId).getAnstype() == 3) {//多选

                isChecked = EnglishLnztActivity.questionlist.get(questionId).getOptions().get(childId).isChecked();
            } else {
                isChecked = EnglishLnztActivity.questionlist.get(questionId).isChecked();
            }
        } else {
            isChecked = false;
        }
        return isChecked;
    }


    /**
     * Strips trailing zeros, then a bare trailing point, only when a '.' appears after the first
     * character. For example, "15.0" becomes "15." and then "15", and "7.50" becomes "7.5".
     */
    private String formatScore(String test) {
        if (test.indexOf(".") > 0) {
            //正则表达
            test = test.replaceAll("0+?$", "");//去掉后面无用的零

            test = test.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }

        return test;
    }

    /**
     * Builds one text cell per slot from listdata and colours it from the shared question list at
     * draw time.
     */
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
        public Object getItem(int position) {
            return listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is never reused. The 100 by
            // 100 size is in pixels.
            TextView textView = new TextView(mContext);//创建一个TextView
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new AbsListView.LayoutParams(100, 100));//设置TextView对象布局

            textView.setTextColor(Color.parseColor("#ffffff"));

            textView.setTextSize(20);
            textView.setPadding(8, 8, 8, 8);
            textView.setText(listdata.get(position) + "");
            // Gray marks an unanswered slot, green a right one, and the orign drawable a wrong
            // one. isRight is asked only after getIsChecked is true, which is why isRight itself
            // does not test whether the option is checked.
            if (getIsChecked(position)) {
                if (isRight(position)) {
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
}
