/*
 * Supplies one fragment page per entry of EnglishAnswerSelectActivity's static questionlist, and
 * hands each page its position and the bj mode. The page count is read from that shared list on
 * every call, so the list must be filled before the pager is set up.
 */
package com.belnovo.bjdnmba.brushing.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belnovo.bjdnmba.brushing.activity.EnglishAnswerSelectActivity;
import com.belnovo.bjdnmba.brushing.fragment.WanXingQuestionItemFragment;

public class WanXingItemAdapter extends FragmentStatePagerAdapter {
    private String bj;

    public WanXingItemAdapter(FragmentManager fragmentManager,String bj) {
        super(fragmentManager);
        this.bj=bj;
    }
    @Override
    public Fragment getItem(int i) {

        if(bj.equals("1")) {
            // Both branches make the same call, so bj is only passed through to the fragment.
            return new WanXingQuestionItemFragment().getInstance(i, bj);
        }else{
            return new WanXingQuestionItemFragment().getInstance(i, bj);
        }
    }
    Context context;
    @Override
    public int getCount() {
        if(bj.equals("1")) {

            return EnglishAnswerSelectActivity.questionlist.size();
        }else{
            return EnglishAnswerSelectActivity.questionlist.size();
        }
    }
}
