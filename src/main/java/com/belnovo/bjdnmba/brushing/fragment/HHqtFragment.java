/*
 * Shows one question page for the entry at index in EnglishLnztActivity.questionlist, with its
 * topic and two fixed choices, "会做" and "不会做", listed by HHqtOptionsListAdapter. In mode "1" the
 * analysis panel is hidden, and a tap on a choice records it in the shared list, redraws the rows
 * and broadcasts "com.belnovo.jumptonext". In any other mode the panel shows the answer labels,
 * the recorded choice and the analysis text, and taps record nothing.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.activity.EnglishLnztActivity;
import com.belnovo.bjdnmba.brushing.adapter.HHqtOptionsListAdapter;
import com.belnovo.bjdnmba.brushing.bean.EnglnztBean;
import com.belnovo.bjdnmba.brushing.view.NoScrollListview;

public class HHqtFragment extends Fragment{
    private String[] arr = new String[]{"会做", "不会做"};
    private String[] str = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private NoScrollListview lv;
    private HHqtOptionsListAdapter adapter;
    private StringBuffer sb;
    private LinearLayout ll_jx;
    private TextView tv_right,tv_error,tv_tmjx;
    View rootView;
    LocalBroadcastManager mLocalBroadcastManager;
    int index;
    private String bj;

    EnglnztBean.DataBean questionBean;

    /**
     * Called on an existing instance but returns a new fragment bound to the question at index;
     * its arguments hold the values, so a re-created page has them too.
     */
    public HHqtFragment getInstance(int index,String bj) {
        HHqtFragment fragment = new HHqtFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("bj", bj);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Fetched before the cached-view check, so it is set on every call, even when the earlier
        // view is returned.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Returning the cached view means the mode setup and click listener below run once per
        // instance.
        if (rootView != null) {
            return rootView;
        }
        index = getArguments().getInt("index");
        bj = getArguments().getString("bj");
        questionBean = EnglishLnztActivity.questionlist.get(index);
        rootView = inflater.inflate(R.layout.pager_item, container, false);
        ll_jx = rootView.findViewById(R.id.ll_jx);
        tv_right = rootView.findViewById(R.id.tv_right);
        tv_error = rootView.findViewById(R.id.tv_error);
        tv_tmjx = rootView.findViewById(R.id.tv_tmjx);

        if(bj.equals("1")){
            ll_jx.setVisibility(View.GONE);
        }else {
            ll_jx.setVisibility(View.VISIBLE);
            tv_right.setText("正确答案"+"A");
            // checkedname is the badge letter stored by the mode "1" click handler, so review
            // shows whatever was picked earlier on this question.
            tv_error.setText("您的答案"+(questionBean.getCheckedname()));
            tv_tmjx.setText(questionBean.getAnalyze());
        }


        lv = rootView.findViewById(R.id.lv_options);
        lv.setFocusable(false);
        TextView tv_description = rootView.findViewById(R.id.tv_description);
        Button btn_submit = rootView.findViewById(R.id.btn_submit);
        adapter = new HHqtOptionsListAdapter(getContext(), arr, lv, index, bj,questionBean);
        lv.setAdapter(adapter);
        sb = new StringBuffer();

        if (bj.equals("1")) {
            tv_description.setText(questionBean.getTopic());
            /* * list view 选择模式,单选  */
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    //  得到当前list view 选中项目的位置后的显示
                    TextView option = (TextView) view.findViewById(R.id.ctv_name);
                    // Written through the activity's static list, which is where review mode later
                    // reads checkedname. The position is stored as checkedid and the row's badge
                    // text as checkedname; for example, the second row stores 1 and its letter.
                    EnglishLnztActivity.questionlist.get(index).setChecked(true);
                    EnglishLnztActivity.questionlist.get(index).setCheckedname(option.getText().toString());
                    EnglishLnztActivity.questionlist.get(index).setCheckedid(position);
                    // Redraws the rows so the adapter can restyle them from the new selection.
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent ("com.belnovo.jumptonext");
                    // Sent with no extras; the listener learns only that an answer was chosen.
                    mLocalBroadcastManager.sendBroadcast(intent);

                }
            });
            // Hidden rather than gone, so it still takes its layout space; answering is done by
            // the tap alone.
            btn_submit.setVisibility(View.INVISIBLE);
        } else {
            tv_description.setText(questionBean.getTopic());
        }

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


}
