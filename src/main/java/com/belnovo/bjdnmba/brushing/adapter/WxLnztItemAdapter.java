/*
 * Pages through the parts of one question: the entry at index in EnglishLnztActivity's static
 * questionlist, with one page per element of its options list. Each page is created with its
 * position along with the bj, index and broadcast values given to the constructor.
 */
package com.belnovo.bjdnmba.brushing.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belnovo.bjdnmba.brushing.activity.EnglishLnztActivity;
import com.belnovo.bjdnmba.brushing.fragment.WXLnztQuestionItemFragment;

public class WxLnztItemAdapter extends FragmentStatePagerAdapter {

    private String bj,broadcast;
    private int index=0;

    public WxLnztItemAdapter(FragmentManager fragmentManager,String bj, int index,String broadcast) {
        super(fragmentManager);
        this.bj=bj;
        this.broadcast=broadcast;
        this.index=index;
    }
    @Override
    public Fragment getItem(int i) {
        return new WXLnztQuestionItemFragment().getInstance(i,bj,index,broadcast);

    }
    Context context;
    @Override
    public int getCount() {
        // The shared list is read on every call, so index must be valid in questionlist whenever
        // the pager asks for its count.
        return EnglishLnztActivity.questionlist.get(index).getOptions().size();
    }
}
