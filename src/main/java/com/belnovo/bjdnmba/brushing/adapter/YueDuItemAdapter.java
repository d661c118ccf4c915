/*
 * Builds one fragment page per entry of YueDuActivity's static questionlist, passing each page its
 * position and the bj mode. The page count comes from that shared list each time it is asked for,
 * so the list must be filled before the pager uses this adapter.
 */
package com.belnovo.bjdnmba.brushing.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belnovo.bjdnmba.brushing.activity.YueDuActivity;
import com.belnovo.bjdnmba.brushing.fragment.YueduQuestionItemFragment;

public class YueDuItemAdapter extends FragmentStatePagerAdapter {
    String bj;

    public YueDuItemAdapter(FragmentManager fragmentManager,String bj) {
        super(fragmentManager);
        this.bj=bj;
    }
    @Override
    public Fragment getItem(int i) {

        if(bj.equals("1")) {

            // The two branches are identical, so bj affects only what the fragment receives.
            return new YueduQuestionItemFragment().getInstance(i, bj);
        }else{

            return new YueduQuestionItemFragment().getInstance(i, bj);
        }
    }
    Context context;
    @Override
    public int getCount() {
        if(bj.equals("1")) {

            return YueDuActivity.questionlist.size();
        }else{

            return YueDuActivity.questionlist.size();
        }
    }
}
