/*
 * The maths drill: LjBrushingActivity with the maths pages (options shown as HTML). Its question
 * list is the same object as LjBrushingActivity's, so the report and the review serve both.
 */
package com.belnovo.bjdnmba.brushing.activity;

import android.support.v4.app.FragmentStatePagerAdapter;

import com.belnovo.bjdnmba.brushing.adapter.MathItemAdapter;
import com.belnovo.bjdnmba.brushing.bean.GetQuestionsBean;

import java.util.List;

public class MathActivity extends LjBrushingActivity {

    public static List<GetQuestionsBean.DataBean> questionlist = LjBrushingActivity.questionlist;

    @Override
    protected FragmentStatePagerAdapter adapter() {
        return new MathItemAdapter(getSupportFragmentManager(), "1");
    }
}
