/*
 * Shows one question as a page, taken by the index argument from EnglishAnswerSelectActivity's
 * static questionlist and drawn in the wanxing_pager_item layout. With bj "1" the review block is
 * hidden, and tapping a choice stores the pick in the static list and sends a fixed local
 * broadcast. Any other bj shows the correct letter, the stored pick and the analysis. Picks live
 * in the static list, not in the fragment, so review mode can read them after the answering page
 * is gone.
 */
package com.belnovo.bjdnmba.brushing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.activity.EnglishAnswerSelectActivity;
import com.belnovo.bjdnmba.brushing.adapter.WanXingOptionsListAdapter;
import com.belnovo.bjdnmba.brushing.bean.WanXingQuestionBean;
import com.belnovo.bjdnmba.brushing.view.NoScrollListview;

public class WanXingQuestionItemFragment extends Fragment {

    WanXingQuestionBean.DataBean.OptionsBean questionBean;
    private NoScrollListview lv;
    private StringBuffer sb;
    private WanXingOptionsListAdapter adapter;
    private TextView tv_error;
    private TextView tv_right;
    private LinearLayout ll_jx;
    private TextView tv_tmjx;
    private String bj;
    int index;
    LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Turns a zero-based choice position into a letter, e.g. position 1 becomes B.
     */
    private String[] optionLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Instance method that builds a separate fragment. index and bj go into its arguments, so a
     * re-created page has them too; index must be valid in the static list when the view is made.
     */
    public WanXingQuestionItemFragment getInstance(int index, String bj) {
        WanXingQuestionItemFragment fragment = new WanXingQuestionItemFragment();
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
        // The bean is a top-level list element chosen by index alone; there is no group level
        // here.
        questionBean = EnglishAnswerSelectActivity.questionlist.get(index);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        View view = inflater.inflate(R.layout.wanxing_pager_item, container, false);

        ll_jx = (LinearLayout) view.findViewById(R.id.ll_jx);

        tv_right = view.findViewById(R.id.tv_right);
        tv_error = view.findViewById(R.id.tv_error);
        tv_tmjx = view.findViewById(R.id.tv_tmjx);

        // "1" means answering mode; any other value means review.
        if (bj.equals("1")) {
            ll_jx.setVisibility(View.GONE);
        } else {
            ll_jx.setVisibility(View.VISIBLE);
            // The last choice with istrue == 1 wins. With istrue on positions 0 and 2, num ends as
            // 2 and the label shows C. With none marked, num stays -1 and tv_right keeps its
            // layout text.
            int num = -1;
            for (int i = 0; i < questionBean.getChildren().size(); i++) {
                if (questionBean.getChildren().get(i).getIstrue() == 1) {
                    num = i;
                }
            }

            if (num != -1) {
                tv_right.setText("正确答案" + optionLetters[num]);
            }
            // Shows the label alone if no answer was chosen.
            tv_error.setText("您的答案" + questionBean.getCheckedname());
            tv_tmjx.setText(questionBean.getAnalyze());
        }

        lv = (NoScrollListview) view.findViewById(R.id.lv_options);
        lv.setFocusable(false);
        adapter = new WanXingOptionsListAdapter(getContext(), questionBean, lv, index, bj);
        lv.setAdapter(adapter);
        // Only answering mode gets single choice and a click listener.
        if (bj.equals("1")) {
            lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The stored name is the text of the tapped row, so review shows what the user
                    // saw.
                    TextView ctv = view.findViewById(R.id.ctv_name);

                    // Writes through the static list so the pick outlives this view and is read
                    // back in review mode.
                    EnglishAnswerSelectActivity.questionlist.get(index).setChecked(true);
                    EnglishAnswerSelectActivity.questionlist.get(index).setCheckedname(ctv.getText().toString());
                    // The zero-based position matches the optionLetters indexing used in review.
                    EnglishAnswerSelectActivity.questionlist.get(index).setCheckedid(position);
                    // Redraws the rows so the new pick shows.
                    adapter.notifyDataSetChanged();
                    // The action is fixed rather than taken from the arguments, and it is sent
                    // after every pick, including a change of answer.
                    Intent intent = new Intent("com.leyikao.jumptonext");
                    mLocalBroadcastManager.sendBroadcast(intent);
                }
            });

        } else {
            // Review mode adds no listener, so the stored pick cannot change here.
            lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        }

        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

}
