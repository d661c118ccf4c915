/*
 * Pages through MathActivity's static questionlist with one MathQuestionItemFragment per question.
 * When bj is "1", a trailing MathScantronItemFragment page follows the questions.
 */
package com.belnovo.bjdnmba.brushing.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belnovo.bjdnmba.brushing.activity.MathActivity;
import com.belnovo.bjdnmba.brushing.fragment.MathQuestionItemFragment;
import com.belnovo.bjdnmba.brushing.fragment.MathScantronItemFragment;

public class MathItemAdapter extends FragmentStatePagerAdapter {

    Context context;
    String bj;
    public MathItemAdapter(FragmentManager fm,String bj) {
        super(fm);
        this.bj = bj;
    }


    @Override
    public Fragment getItem(int position) {
        // Reached only via the extra page that getCount adds in mode "1": with 8 questions, page 8
        // is the scantron.
        if(position == MathActivity.questionlist.size()){
            return new MathScantronItemFragment();
        }else {
            if (bj.equals("1")){
                return new MathQuestionItemFragment().getInstance(position,bj);
            }else {
                return new MathQuestionItemFragment().getInstance(position,bj);
            }
        }
    }

    @Override
    public int getCount() {
        // Other bj values expose only the question pages, so no scantron page is shown.
        if (bj.equals("1")){
            return MathActivity.questionlist.size()+1;
        }else {
            return MathActivity.questionlist.size();
        }

    }

}
