/*
 * Shows a reading passage as plain text in a resizable scroll area, above a ViewPager of
 * sub-question pages from YueDuLnztItemAdapter, for the question at index in
 * EnglishLnztActivity.questionlist. Each page change broadcasts "com.belnovo.setpage" with the
 * question index and page. When the action named by the broadcast argument arrives, the pager
 * simply moves to the next page. A header button toggles the passage area between three fifths and
 * a quarter of the screen height, and the receiver registered when the view is built is removed in
 * onDestroy.
 */
package com.belnovo.bjdnmba.brushing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.activity.EnglishLnztActivity;
import com.belnovo.bjdnmba.brushing.adapter.YueDuLnztItemAdapter;
import com.belnovo.bjdnmba.brushing.bean.EnglnztBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.ArrayList;
import java.util.List;

public class HHydFragment extends Fragment {
    private ViewPager vp;
    public String mStr; 
    public List<String> mWords = new ArrayList<>();
    private TextView mTv;
    private int index;
    private int indextwo;
    private LinearLayout ll_bt;
    private ScrollView sc_tv;
    /**
     * 1 while the passage area is at three fifths of the screen height, 0 while it is a quarter;
     * the header click flips it.
     */
    private int height = 1;
    private TextView tv_sqzk;
    private ImageView iv_fx;
    public DisplayMetrics mMetrics;
    View rootView;
    private YueDuLnztItemAdapter pagerAdapter;
    LocalBroadcastManager mLocalBroadcastManager;
    private String bj;
    private String broadcast;
    EnglnztBean.DataBean questionBean;

    public HHydFragment getInstance(int index, String bj, String broadcast) {
        HHydFragment fragment = new HHydFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("broadcast", broadcast);
        bundle.putString("bj", bj);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // A cached view is returned as is, so registration, listeners and adapter setup run once
        // per fragment instance.
        if (rootView != null) {
            return rootView;
        }

        index = getArguments().getInt("index");
        broadcast = getArguments().getString("broadcast");
        bj = getArguments().getString("bj");
        questionBean = EnglishLnztActivity.questionlist.get(index);

        // Registered once, when the view is first built; onDestroy unregisters it.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(broadcast);
        mLocalBroadcastManager.registerReceiver(mMessageReceiver, intentFilter);

        // Uses the same layout as HHWxFragment, so it must carry the mTv, vp, sc_tv, tv_sqzk,
        // iv_fx and ll_bt ids looked up below.
        rootView = inflater.inflate(R.layout.fragment_hhwx_english, container, false);

        ScreenAdapterTools.getInstance().loadView(rootView);

        mTv = rootView.findViewById(R.id.mTv);
        vp = rootView.findViewById(R.id.vp);
        sc_tv = rootView.findViewById(R.id.sc_tv);
        tv_sqzk = rootView.findViewById(R.id.tv_sqzk);
        iv_fx = rootView.findViewById(R.id.iv_fx);
        ll_bt = rootView.findViewById(R.id.ll_bt);

        ViewGroup.LayoutParams params = sc_tv.getLayoutParams();
        // Integer division runs first: a 2340 px display gives 2340/5*3 = 1404 px, and the
        // collapsed state uses 2340/4 = 585 px.
        params.height = getScreenHeight() / 5 * 3;
        sc_tv.setLayoutParams(params);

        ll_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (height == 0) {
                    ViewGroup.LayoutParams params = sc_tv.getLayoutParams();
                    params.height = getScreenHeight() / 5 * 3;
                    sc_tv.setLayoutParams(params);
                    tv_sqzk.setText("展开");
                    iv_fx.setImageResource(R.mipmap.sjts);
                    height = 1;
                } else {
                    ViewGroup.LayoutParams params = sc_tv.getLayoutParams();
                    params.height = getScreenHeight() / 4;
                    sc_tv.setLayoutParams(params);
                    tv_sqzk.setText("收起");
                    iv_fx.setImageResource(R.mipmap.sjtx);
                    height = 0;
                }
            }
        });

        // Unlike HHWxFragment, page changes here only broadcast; there are no spans to recolor or
        // scroll to.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Intent intent = new Intent("com.belnovo.setpage");
                intent.putExtra("index", index);
                intent.putExtra("page", position);
                mLocalBroadcastManager.sendBroadcast(intent);
            }
        });

        initData();

        return rootView;
    }

    public void jumpToNext() {
        // No upper-bound check here; the pager is handed currentItem+1 even on the last page.
        int currentItem = vp.getCurrentItem() ;
        vp.setCurrentItem(currentItem+1);

    }


    /**
     * The passage goes in as plain text with no spans, so tapping it does not move the pager.
     */
    private void initData() {
        mStr = questionBean.getTopic();
        mTv.setText(mStr);
        // The sub-question pages are nested in this fragment, so they use the child fragment
        // manager.
        pagerAdapter = new YueDuLnztItemAdapter(getChildFragmentManager(), bj, index, broadcast);
        vp.setAdapter(pagerAdapter);




    }


    public int getScreenHeight() {
        // Needs an attached activity; gives the default display height in pixels.
        WindowManager wm = this.getActivity().getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }




    @Override
    public void onDestroy() {
        // Null if onCreateView never ran, in which case no receiver was registered.
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mMessageReceiver);
        }
        super.onDestroy();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            if(intent.getAction().equals(broadcast)){
                // Only advances; unlike HHWxFragment, nothing is written to the question data
                // here.
                jumpToNext();
            }

        }

    };


}
