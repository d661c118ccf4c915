/*
 * One maths question of MathActivity.questionlist: QuestionItemFragment with the text and the
 * options (MathOptionsListAdapter) drawn as HTML.
 */
package com.belnovo.bjdnmba.brushing.fragment;

import android.text.Html;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belnovo.bjdnmba.brushing.adapter.MathOptionsListAdapter;
import com.belnovo.bjdnmba.brushing.bean.GetQuestionsBean;

public class MathQuestionItemFragment extends QuestionItemFragment {

    @Override
    protected BaseAdapter optionsAdapter(GetQuestionsBean.DataBean question, ListView lv, int position, String bj) {
        return new MathOptionsListAdapter(getContext(), question, lv, position, bj);
    }

    @Override
    protected CharSequence text(String content) {
        return Html.fromHtml(content);
    }
}
