/*
 * Shows one sub-question of a grouped reading question. The bean is taken at group indextwo,
 * sub-question index, in EnglishLnztActivity's static questionlist and drawn in the
 * yuedu_pager_item layout with its content text above the choices. With bj "1", tapping a choice
 * writes the pick into the static list and sends the broadcast named in the arguments. The last
 * sub-question of a group also sends a jump broadcast. Other bj values show the correct letter,
 * the stored pick and the analysis, with a placeholder when the analysis is empty. Everything is
 * read from and written to the static list, so it must be filled before the view is created.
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
import com.belnovo.bjdnmba.brushing.activity.EnglishLnztActivity;
import com.belnovo.bjdnmba.brushing.adapter.YDLnztOptionsListAdapter;
import com.belnovo.bjdnmba.brushing.bean.EnglnztBean;
import com.belnovo.bjdnmba.brushing.view.NoScrollListview;

public class YdLnztQuestionItemFragment extends Fragment {

    private TextView tv_option;
    EnglnztBean.DataBean.OptionsBean questionBean;
    private NoScrollListview lv;
    private StringBuffer sb;
    private YDLnztOptionsListAdapter adapter;
    private TextView tv_error;
    private TextView tv_right;
    private LinearLayout ll_jx;
    private TextView tv_tmjx;
    int index;
    private String bj;
    /**
     * The default of 0 is replaced in onCreateView; Bundle.getInt also yields 0 if the key is
     * missing, which would pick the first group.
     */
    private int indextwo = 0;
    LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Turns a choice position into a letter, e.g. position 3 becomes D.
     */
    private String[] optionLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private String broadcast;

    /**
     * The values go into the fragment's arguments, so a re-created page has them too. indextwo and
     * index must be valid list positions when the view is made; the bean is looked up there.
     */
    public YdLnztQuestionItemFragment getInstance(int index, String bj, int indextwo, String broadcast) {
        YdLnztQuestionItemFragment fragment = new YdLnztQuestionItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("indextwo", indextwo);
        bundle.putString("broadcast", broadcast);
        bundle.putString("bj", bj);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        index = getArguments().getInt("index");
        indextwo = getArguments().getInt("indextwo");
        broadcast = getArguments().getString("broadcast");
        bj = getArguments().getString("bj");
        // Looked up from the static list, so the page shows any pick stored there earlier.
        questionBean = EnglishLnztActivity.questionlist.get(indextwo).getOptions().get(index);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        View view = inflater.inflate(R.layout.yuedu_pager_item, container, false);
        tv_option = (TextView) view.findViewById(R.id.tv_option);
        // Shows the sub-question's own text above its choices.
        tv_option.setText(EnglishLnztActivity.questionlist.get(indextwo).getOptions().get(index).getContent());
        lv = (NoScrollListview) view.findViewById(R.id.lv_options);
        lv.setFocusable(false);
        // The adapter receives the same list entry that questionBean holds.
        adapter = new YDLnztOptionsListAdapter(getContext(), EnglishLnztActivity.questionlist.get(indextwo).getOptions().get(index), lv, index, bj);
        lv.setAdapter(adapter);

        ll_jx = (LinearLayout) view.findViewById(R.id.ll_jx);

        tv_right = view.findViewById(R.id.tv_right);
        tv_error = view.findViewById(R.id.tv_error);
        tv_tmjx = view.findViewById(R.id.tv_tmjx);

        // "1" means answering mode and hides the review block.
        if ("1".equals(bj)) {
            ll_jx.setVisibility(View.GONE);
        } else {
            ll_jx.setVisibility(View.VISIBLE);
            // The last choice with istrue == 1 wins. With istrue on positions 0 and 1, num ends as
            // 1 and the label shows B. With none marked, num stays -1 and tv_right keeps its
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
            tv_error.setText("您的答案" + questionBean.getCheckedname());
            // TextUtils.isEmpty is true for both null and "", so either case shows the fixed
            // placeholder text instead of a blank.
            tv_tmjx.setText(TextUtils.isEmpty(questionBean.getAnalyze()) ? "暂时没有答案解析" : questionBean.getAnalyze());
        }
        // In review mode no choice mode or listener is set, so the list keeps its default choice
        // mode and taps store nothing.
        if (bj.equals("1")) {
            lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView ctv = view.findViewById(R.id.ctv_name);

                    // Writes through the static list so the pick survives this view and shows up
                    // in review mode.
                    EnglishLnztActivity.questionlist.get(indextwo).getOptions().get(index).setChecked(true);
                    EnglishLnztActivity.questionlist.get(indextwo).getOptions().get(index).setCheckedname(ctv.getText().toString());
                    // The zero-based position lines up with optionLetters.
                    EnglishLnztActivity.questionlist.get(indextwo).getOptions().get(index).setCheckedid(position);
                    adapter.notifyDataSetChanged();

                    // The action comes from the arguments, so the caller chooses which receiver is
                    // told about every pick.
                    Intent intent = new Intent(broadcast);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    // Only the last sub-question of the group sends the jump broadcast. With 4
                    // sub-questions, only index 3 sends it.
                    if (index == EnglishLnztActivity.questionlist.get(indextwo).getOptions().size() - 1) {
                        Intent intent1 = new Intent("com.belnovo.jumptonext");
                        mLocalBroadcastManager.sendBroadcast(intent1);
                    }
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
