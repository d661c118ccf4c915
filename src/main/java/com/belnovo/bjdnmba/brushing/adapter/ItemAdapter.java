/*
 * Pages through LjBrushingActivity's static questionlist with one QuestionItemFragment per
 * question. When bj is "1", an extra final page holds a ScantronItemFragment.
 */
package com.belnovo.bjdnmba.brushing.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belnovo.bjdnmba.brushing.activity.LjBrushingActivity;
import com.belnovo.bjdnmba.brushing.fragment.QuestionItemFragment;
import com.belnovo.bjdnmba.brushing.fragment.ScantronItemFragment;

public class ItemAdapter extends FragmentStatePagerAdapter {

    Context context;
    String bj;
    public ItemAdapter(FragmentManager fm,String bj) {
        super(fm);
        this.bj = bj;
    }


    @Override
    public Fragment getItem(int position) {
        // This index exists only when getCount added the extra page: 10 questions give pages 0 to
        // 9, plus the scantron page at 10.
        if(position == LjBrushingActivity.questionlist.size()){
            return new ScantronItemFragment();
        }else {
            if (bj.equals("1")){
                return new QuestionItemFragment().getInstance(position,bj);
            }else {
                return new QuestionItemFragment().getInstance(position,bj);
            }
        }
    }

    @Override
    public int getCount() {
        // Any other bj value counts only the questions.
        if (bj.equals("1")){
            return LjBrushingActivity.questionlist.size()+1;
        }else {
            return LjBrushingActivity.questionlist.size();
        }

    }

}
