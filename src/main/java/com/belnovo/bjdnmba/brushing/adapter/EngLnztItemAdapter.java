/*
 * Builds one question page per entry of EnglishLnztActivity's static questionlist. Each question's
 * answer type picks the fragment class, which receives the page index, the bj flag and, for two of
 * the types, a broadcast action name. Both the page count and each lookup read that shared list,
 * so it must be filled before the pager asks for pages.
 */
package com.belnovo.bjdnmba.brushing.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.activity.EnglishLnztActivity;
import com.belnovo.bjdnmba.brushing.activity.QuestionCardActivity;
import com.belnovo.bjdnmba.brushing.fragment.HHWxFragment;
import com.belnovo.bjdnmba.brushing.fragment.HHqtFragment;
import com.belnovo.bjdnmba.brushing.fragment.HHydFragment;

public class EngLnztItemAdapter extends FragmentPagerAdapter{
    Context context;
    String bj;
    public EngLnztItemAdapter(Context context, FragmentManager fm,String bj) {
        super(fm);
        this.context = context;
        this.bj = bj;
    }


    @Override
    public Fragment getItem(int position) {


        // When the position equals the list size, the question card screen is started with a
        // left-push slide transition.
        if(position == EnglishLnztActivity.questionlist.size()){
            Intent intent = new Intent(context,QuestionCardActivity.class);
            context.startActivity(intent);
            ((EnglishLnztActivity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        // Answer type 1 gives an HHWxFragment and type 3 an HHydFragment; any other value falls
        // through to HHqtFragment, which gets no action string.
        if (EnglishLnztActivity.questionlist.get(position).getAnstype() == 1) {
            if (bj.equals("1")){
                // The action string carries the position, so each page gets its own broadcast
                // name, e.g. "com.belnovo.broadcast3" for page 3.
                return new HHWxFragment().getInstance(position,bj,"com.belnovo.broadcast" + position);
            }else {
                // A bj other than "1" switches to the "broadcasterror" prefix, so the two modes
                // use different action names for the same page.
                return new HHWxFragment().getInstance(position,bj,"com.belnovo.broadcasterror" + position);
            }

        } else if (EnglishLnztActivity.questionlist.get(position).getAnstype() == 3) {

            if (bj.equals("1")){
                return new HHydFragment().getInstance(position,bj,"com.belnovo.broadcast" + position);
            }else {
                return new HHydFragment().getInstance(position,bj,"com.belnovo.broadcasterror" + position);
            }


        } else {
            return new HHqtFragment().getInstance(position,bj);
        }
    }

    @Override
    public int getCount() {
        // The count is exactly the list size, with no extra trailing page.
        return EnglishLnztActivity.questionlist.size();
    }

}
