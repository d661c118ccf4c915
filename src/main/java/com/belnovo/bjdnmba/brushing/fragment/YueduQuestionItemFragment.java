/*
 * Shows one reading question as a page, chosen by the index argument from YueDuActivity's static
 * questionlist and drawn in the yuedu_pager_item layout with its content text above the choices.
 * With bj "1", tapping a choice stores the pick in the static list and sends a fixed local
 * broadcast. Other bj values show the correct letter, the stored pick and the analysis, falling
 * back to placeholder text when the analysis is empty. Picks are kept in the static list, so
 * review pages read what answering pages wrote.
 */
package com.belnovo.bjdnmba.brushing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.activity.YueDuActivity;
import com.belnovo.bjdnmba.brushing.adapter.YueDuOptionsListAdapter;
import com.belnovo.bjdnmba.brushing.bean.YueDuQuestionBean;
import com.belnovo.bjdnmba.brushing.view.NoScrollListview;

public class YueduQuestionItemFragment extends Fragment {

    private TextView tv_option;
    YueDuQuestionBean.DataBean.OptionsBeanX questionBean;
    private NoScrollListview lv;
    private StringBuffer sb;
    private YueDuOptionsListAdapter adapter;
    private String bj;
    private TextView tv_error;
    private TextView tv_right;
    private LinearLayout ll_jx;
    private TextView tv_tmjx;
    int index;
    LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Turns a zero-based choice position into a letter, e.g. position 0 becomes A.
     */
    private String[] optionLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Instance method returning a new fragment. index and bj go into its arguments, so a re-created
     * page has them too; index must be valid in the static list when the view is made.
     */
    public YueduQuestionItemFragment getInstance(int index, String bj) {
        YueduQuestionItemFragment fragment = new YueduQuestionItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("bj", bj);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        index = getArguments().getInt("index");
        bj = getArguments().getString("bj");
        // The bean is a top-level list element picked by index alone.
        questionBean = YueDuActivity.questionlist.get(index);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        View view = inflater.inflate(R.layout.yuedu_pager_item, container, false);
        tv_option = (TextView) view.findViewById(R.id.tv_option);
        // The question text is shown above the choice list.
        tv_option.setText(questionBean.getContent());
        lv = (NoScrollListview) view.findViewById(R.id.lv_options);
        lv.setFocusable(false);
        adapter = new YueDuOptionsListAdapter(getContext(), questionBean, lv, index, bj);
        lv.setAdapter(adapter);

        ll_jx = (LinearLayout) view.findViewById(R.id.ll_jx);

        tv_right = view.findViewById(R.id.tv_right);
        tv_error = view.findViewById(R.id.tv_error);
        tv_tmjx = view.findViewById(R.id.tv_tmjx);

        // "1" means answering mode; other values show the review block.
        if (bj.equals("1")) {
            ll_jx.setVisibility(View.GONE);
        } else {
            ll_jx.setVisibility(View.VISIBLE);
            // Choices here come from getOptions rather than getChildren. The last one with istrue
            // == 1 wins; with istrue on positions 2 and 3, num ends as 3 and the label shows D.
            // With none marked, num stays -1 and tv_right keeps its layout text.
            int num = -1;
            for (int i = 0; i < questionBean.getOptions().size(); i++) {
                if (questionBean.getOptions().get(i).getIstrue() == 1) {
                    num = i;
                }
            }

            if (num != -1) {
                tv_right.setText("正确答案" + optionLetters[num]);
            }
            tv_error.setText("您的答案" + questionBean.getCheckedname());
            // A null or empty analysis shows the fixed placeholder text instead of a blank.
            tv_tmjx.setText(TextUtils.isEmpty(questionBean.getAnalyze())?"暂时没有答案解析":questionBean.getAnalyze());
        }
        // Review mode sets no choice mode or listener, so taps there store nothing.
        if (bj.equals("1")) {
            lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The stored name is read from the tapped row's text, so review shows what was
                    // on screen.
                    TextView ctv = view.findViewById(R.id.ctv_name);
                    // Writes through the static list so the pick outlives this view.
                    YueDuActivity.questionlist.get(index).setChecked(true);
                    YueDuActivity.questionlist.get(index).setCheckedname(ctv.getText().toString());
                    // The zero-based position lines up with optionLetters.
                    YueDuActivity.questionlist.get(index).setCheckedid(position);
                    adapter.notifyDataSetChanged();
                    // The action is fixed and is sent after every pick, including a change of
                    // answer.
                    Intent intent = new Intent("com.leyikao.jumptonext");
                    mLocalBroadcastManager.sendBroadcast(intent);
                }
            });
        }

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

}
