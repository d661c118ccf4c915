/*
 * Shows one sub-question of a grouped question as a page. onCreateView reads index, indextwo, bj
 * and broadcast from the arguments and takes the bean at group indextwo, sub-question index, in
 * EnglishLnztActivity's static questionlist. It then fills the wanxing_pager_item layout. When bj
 * is "1" the page takes answers: the review block is hidden, and a tap on a choice writes the pick
 * back into the static list and sends local broadcasts. Any other bj shows the correct letter, the
 * stored pick and the analysis. The static list must be filled before the view is created, and
 * picks stay in it after this page's view is gone.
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
import com.belnovo.bjdnmba.brushing.activity.EnglishLnztActivity;
import com.belnovo.bjdnmba.brushing.adapter.WXLnztOptionsListAdapter;
import com.belnovo.bjdnmba.brushing.bean.EnglnztBean;
import com.belnovo.bjdnmba.brushing.view.NoScrollListview;

public class WXLnztQuestionItemFragment extends Fragment {


    EnglnztBean.DataBean.OptionsBean questionBean;
    private NoScrollListview lv;
    private StringBuffer sb;
    private WXLnztOptionsListAdapter adapter;
    private TextView tv_error;
    private TextView tv_right;
    private LinearLayout ll_jx;
    private TextView tv_tmjx;
    private String bj;
    private String broadcast;
    int index;
    LocalBroadcastManager mLocalBroadcastManager;
    int indextwo;
    /**
     * Maps a choice position to its letter, so position 0 shows as A and position 2 as C.
     */
    private String[] optionLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Instance method, so it needs an existing fragment to call it on. The values go into the
     * fragment's arguments, so a re-created page has them too. The bean is read from the static
     * list when the view is made, so indextwo and index must be in range then, or get throws
     * IndexOutOfBoundsException.
     */
    public WXLnztQuestionItemFragment getInstance(int index, String bj, int indextwo, String broadcast) {
        WXLnztQuestionItemFragment fragment = new WXLnztQuestionItemFragment();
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
        // The bean is looked up here rather than passed in, so it always reflects the current
        // contents of the static list.
        questionBean = EnglishLnztActivity.questionlist.get(indextwo).getOptions().get(index);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        View view = inflater.inflate(R.layout.wanxing_pager_item, container, false);

        ll_jx = view.findViewById(R.id.ll_jx);

        tv_right = view.findViewById(R.id.tv_right);
        tv_error = view.findViewById(R.id.tv_error);
        tv_tmjx = view.findViewById(R.id.tv_tmjx);

        // "1" means answering mode; every other value shows the review block.
        if (bj.equals("1")) {
            ll_jx.setVisibility(View.GONE);
        } else {
            ll_jx.setVisibility(View.VISIBLE);
            // Scans every choice and keeps the last one with istrue == 1. With istrue on positions
            // 1 and 3, num ends as 3 and the label shows D. If none is marked, num stays -1 and
            // tv_right keeps its layout text.
            int num = -1;
            for (int i = 0; i < questionBean.getChildren().size(); i++) {
                if (questionBean.getChildren().get(i).getIstrue() == 1) {
                    num = i;
                }
            }

            if (num != -1) {
                tv_right.setText("正确答案" + optionLetters[num]);
            }
            // The name shown is the row text stored by the click handler below, so review shows
            // exactly what the user tapped.
            tv_error.setText("您的答案" + questionBean.getCheckedname());
            tv_tmjx.setText(questionBean.getAnalyze());
        }

        lv = view.findViewById(R.id.lv_options);
        lv.setFocusable(false);
        adapter = new WXLnztOptionsListAdapter(getContext(), questionBean, lv, index, bj);
        lv.setAdapter(adapter);
        if (bj.equals("1")) {
            // Single-choice mode lets only one row be checked at a time while answering.
            lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The stored name is read from the tapped row's own text view, so it matches
                    // what was on screen.
                    TextView ctv = view.findViewById(R.id.ctv_name);

                    // Writes through the static list rather than questionBean; both reach the same
                    // entry while the list is unchanged, so a re-created page sees the pick.
                    EnglishLnztActivity.questionlist.get(indextwo).getOptions().get(index).setChecked(true);
                    EnglishLnztActivity.questionlist.get(indextwo).getOptions().get(index).setCheckedname(ctv.getText().toString());
                    // position is the zero-based row, so it lines up with optionLetters in review
                    // mode.
                    EnglishLnztActivity.questionlist.get(indextwo).getOptions().get(index).setCheckedid(position);
                    // Redraws the rows so the new pick shows at once.
                    adapter.notifyDataSetChanged();
                    // The action comes from the arguments, so each caller chooses which receiver
                    // hears about every pick.
                    Intent intent = new Intent(broadcast);
                    mLocalBroadcastManager.sendBroadcast(intent);

                    // Only the last sub-question in the group also sends the jump broadcast. With
                    // 5 sub-questions, index 4 sends both broadcasts and indexes 0 to 3 send only
                    // the first.
                    if (index == EnglishLnztActivity.questionlist.get(indextwo).getOptions().size() - 1) {
                        Intent intent1 = new Intent("com.belnovo.jumptonext");
                        mLocalBroadcastManager.sendBroadcast(intent1);
                    }

                }
            });

        } else {
            // Review mode sets no click listener, so taps here never change the stored answer.
            lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        }


        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

}
