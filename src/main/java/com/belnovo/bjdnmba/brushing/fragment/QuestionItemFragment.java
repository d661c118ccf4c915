/*
 * One logic question of LjBrushingActivity.questionlist: its text and options. With bj "1" a pick
 * sets checked/checkedid/checkedname and moves the drill on; with bj "2" (review) the page shows the
 * user's pick, the right answer and the analysis.
 */
package com.belnovo.bjdnmba.brushing.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.activity.LjBrushingActivity;
import com.belnovo.bjdnmba.brushing.adapter.OptionsListAdapter;
import com.belnovo.bjdnmba.brushing.bean.GetQuestionsBean;
import com.belnovo.bjdnmba.brushing.view.NoScrollListview;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public class QuestionItemFragment extends Fragment {

    /**
     * Option letters by index. The review branch looks up both every right option and the picked
     * option here, so labels exist for at most eight options.
     */
    private static final String[] LABELS = {"A", "B", "C", "D", "E", "F", "G", "H"};

    /**
     * Stores the page index and mode in the arguments Bundle and returns this same fragment, so
     * callers chain it on a new instance. Bundle arguments, unlike plain fields, are restored when
     * the system recreates the fragment.
     */
    public Fragment getInstance(int position, String bj) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("bj", bj);
        setArguments(bundle);
        return this;
    }

    /** The option list of this page; the maths page draws options as HTML. */
    protected BaseAdapter optionsAdapter(GetQuestionsBean.DataBean question, ListView lv, int position, String bj) {
        return new OptionsListAdapter(getContext(), question, lv, position, bj);
    }

    /** The question text; the maths page draws it as HTML. */
    protected CharSequence text(String content) {
        return content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.practice_question_item, container, false);
        ScreenAdapterTools.getInstance().loadView(view);
        // position indexes the shared static LjBrushingActivity.questionlist, so that list must
        // already hold the question when the page view is created.
        final int position = getArguments().getInt("position");
        final String bj = getArguments().getString("bj");
        final GetQuestionsBean.DataBean question = LjBrushingActivity.questionlist.get(position);
        ((TextView) view.findViewById(R.id.tv_content)).setText((position + 1) + ". " + text(question.getContent()));
        final NoScrollListview lv_options = (NoScrollListview) view.findViewById(R.id.lv_options);
        // Single-choice mode lets the ListView keep exactly one row checked, which setItemChecked
        // below relies on.
        lv_options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final BaseAdapter adapter = optionsAdapter(question, lv_options, position, bj);
        lv_options.setAdapter(adapter);
        // Only the exact string "1" runs the answering branch. Any other bj, including null, shows
        // the review.
        if ("1".equals(bj)) {
            // Restores the earlier pick, so a page whose view is created again still shows the
            // chosen row.
            if (question.isChecked()) {
                lv_options.setItemChecked(question.getCheckedid(), true);
            }
            lv_options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View row, int i, long id) {
                    // The pick is written onto the shared question object, which is what the
                    // answer sheet and the review later read. checkedname takes the tapped row's
                    // ctv_name text.
                    question.setChecked(true);
                    question.setCheckedid(i);
                    question.setCheckedname(((TextView) row.findViewById(R.id.ctv_name)).getText().toString());
                    // Redraws the rows so the adapter, which was built on the same question, shows
                    // the new pick.
                    adapter.notifyDataSetChanged();
                    // Moving to the next page happens only under LjBrushingActivity. Under any
                    // other host the pick is saved but the page stays.
                    if (getActivity() instanceof LjBrushingActivity) {
                        ((LjBrushingActivity) getActivity()).jumpToNext();
                    }
                }
            });
        } else {
            // Review mode reveals the analysis block, then fills the right answer, the user's
            // answer (未作答 when nothing was picked) and the analysis. The analysis goes through
            // text(), so the maths page renders it as HTML too.
            view.findViewById(R.id.ll_jx).setVisibility(View.VISIBLE);
            String right = "";
            // Joins the letter of every option flagged istrue 1, in list order. With options 0 and
            // 2 right the text is "AC"; with none right it stays empty.
            for (int i = 0; i < question.getOptions().size(); i++) {
                if (question.getOptions().get(i).getIstrue() == 1) {
                    right += LABELS[i];
                }
            }
            ((TextView) view.findViewById(R.id.tv_right)).setText("正确答案: " + right);
            ((TextView) view.findViewById(R.id.tv_error)).setText("你的答案: "
                    + (question.isChecked() ? LABELS[question.getCheckedid()] : "未作答"));
            ((TextView) view.findViewById(R.id.tv_tmjx)).setText(text(question.getAnalyze()));
        }
        return view;
    }
}
