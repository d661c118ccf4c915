/*
 * Shows a cloze passage whose blanks are spans built by HHWxFragmentSpanController, above a
 * ViewPager with one child page per blank, for the question at index in
 * EnglishLnztActivity.questionlist. Tapping a blank calls OnClick, which moves the pager to that
 * blank. Every page change broadcasts "com.belnovo.setpage" with the question index and page,
 * recolors the blanks in mode "1" and scrolls the passage to the selected blank. When the action
 * named by the broadcast argument arrives, the current blank's checked word is written into its
 * span and the pager advances. A header button toggles the passage area between three fifths and a
 * quarter of the screen height.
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
import com.belnovo.bjdnmba.brushing.adapter.WxLnztItemAdapter;
import com.belnovo.bjdnmba.brushing.bean.EnglnztBean;
import com.belnovo.bjdnmba.brushing.view.HHWxFragmentSpanController;
import com.belnovo.bjdnmba.brushing.view.ReplaceSpan;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.ArrayList;
import java.util.List;

public class HHWxFragment extends Fragment implements ReplaceSpan.OnClick {
    private ViewPager vp;
    public String mStr;
    public List<String> mWords = new ArrayList<>();//查词列表

    private HHWxFragmentSpanController mSpc;
    private TextView mTv;
    private LinearLayout ll_bt;
    private ScrollView sc_tv;
    /**
     * 1 while the passage area is at three fifths of the screen height, 0 while it is shrunk to a
     * quarter; the header click flips it.
     */
    private int height = 1;
    private TextView tv_sqzk;
    private ImageView iv_fx;
    public DisplayMetrics mMetrics;
    View rootView;
    private WxLnztItemAdapter pagerAdapter;
    private String bj;
    private int index;
    LocalBroadcastManager mLocalBroadcastManager;
    public String broadcast;
    EnglnztBean.DataBean questionBean;

    /**
     * Called on an existing instance but returns a new fragment whose arguments hold the values,
     * so a re-created page has them too; the question is read from the activity's static list when
     * the view is made, so index must be in range.
     */
    public HHWxFragment getInstance(int index, String bj, String broadcast) {
        HHWxFragment fragment = new HHWxFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("broadcast", broadcast);
        bundle.putString("bj", bj);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // A cached view is returned as is, so the receiver registration, span building and adapter
        // setup below happen only once per fragment instance.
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

        rootView = inflater.inflate(R.layout.fragment_hhwx_english, container, false);

        ScreenAdapterTools.getInstance().loadView(rootView);

        mTv = rootView.findViewById(R.id.mTv);
        sc_tv = rootView.findViewById(R.id.sc_tv);
        tv_sqzk = rootView.findViewById(R.id.tv_sqzk);
        iv_fx = rootView.findViewById(R.id.iv_fx);
        ll_bt = rootView.findViewById(R.id.ll_bt);

        ViewGroup.LayoutParams params = sc_tv.getLayoutParams();
        // Integer division runs before the multiply: a 1920 px screen gives 1920/5*3 = 1152, and a
        // 1921 px screen also gives 1152.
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

        vp = rootView.findViewById(R.id.vp);

        // Must follow the findViewById calls, since initData builds spans on mTv and sets the
        // adapter on vp.
        initData();

        return rootView;
    }




    public void jumpToNext() {
        // Setting the item also fires onPageSelected, which broadcasts the page change and in mode
        // "1" repeats the coloring below.
        int nexitem = vp.getCurrentItem() + 1;
        vp.setCurrentItem(nexitem);
        // The blank at the new position gets color 2 and every other one gets color 1; if nexitem
        // is past the last blank, none gets color 2.
        for (int i = 0; i < questionBean.getOptions().size(); i++) {
            if (i == nexitem) {
                mSpc.setColor(i, 2);
            } else {
                mSpc.setColor(i, 1);
            }
        }
        // The guard keeps getSpanAll from being indexed past its end after the last blank;
        // subtracting 200 places the blank about 200 px below the top of the scroll area.
        if (nexitem < questionBean.getOptions().size()) {
            sc_tv.scrollTo(0, mSpc.getY(mTv, mSpc.getSpanAll().get(nexitem)) - 200);
        }


    }




    private void initData() {
            mStr = questionBean.getTopic();

            // Collects every child content of every option, in option-then-child order, and hands
            // the flat list to makeData with the passage text.
            for (int i = 0; i < questionBean.getOptions().size(); i++) {
                for (int j = 0; j < questionBean.getOptions().get(i).getChildren().size(); j++) {
                    mWords.add(questionBean.getOptions().get(i).getChildren().get(j).getContent());
                }
            }
            mSpc = new HHWxFragmentSpanController();
            mSpc.makeData(this, mTv, mStr, mWords);
            // In mode "2" each blank i is filled with its correct child, prefixed by its 1-based
            // number: a correct child "went" for option 0 becomes "1went" in span 0.
            if (bj.equals("2")) {
                for (int i = 0; i < questionBean.getOptions().size(); i++) {
                    for (int j = 0; j < questionBean.getOptions().get(i).getChildren().size(); j++) {
                        if (questionBean.getOptions().get(i).getChildren().get(j).getIstrue() ==1){
                            mSpc.setData((i + 1) + questionBean.getOptions().get(i).getChildren().get(j).getContent(),i, i);
                        }
                    }
                }

            }
        // The child pages live inside this fragment, so they need the child fragment manager.
        pagerAdapter = new WxLnztItemAdapter(getChildFragmentManager(), bj,index,broadcast);
        vp.setAdapter(pagerAdapter);

        vp.setOnPageChangeListener(new  ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Sent on every page change, in both modes, with the question index and the new
                // page.
                Intent intent = new Intent ("com.belnovo.setpage");
                intent.putExtra("index", index);
                intent.putExtra("page", position);
                mLocalBroadcastManager.sendBroadcast(intent);
                if(bj.equals("1")){
                    for (int i = 0; i < questionBean.getOptions().size(); i++) {
                        if (i ==position ) {
                            mSpc.setColor(i, 2);
                        } else {
                            mSpc.setColor(i, 1);
                        }
                    }
                }


                if (position < questionBean.getOptions().size()) {
                    sc_tv.scrollTo(0, mSpc.getY(mTv, mSpc.getSpanAll().get(position)) - 200);
                }
            }
        });



    }

    @Override
    public void OnClick(TextView tv, int position, ReplaceSpan span) {
        // The span position is used directly as the page number, so span order must match the
        // pager's page order.
        jumpToPage(position);
    }

    public void jumpToPage(int page){
        vp.setCurrentItem(page);


    }

    public int getScreenHeight() {
        // Needs an attached activity; returns the default display height in pixels.
        WindowManager wm = this.getActivity().getWindowManager();
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        return outSize.y;
    }



    @Override
    public void onDestroy() {
        // Null when onCreateView never ran, in which case nothing was registered.
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mMessageReceiver);
        }
        super.onDestroy();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            if(intent.getAction().equals(broadcast)){

                int currentitem = vp.getCurrentItem();
                // Reads the child at the option's checkedid, so a checked id must be stored for
                // the current option before this broadcast arrives. For example, page 2 with
                // checked child "went" puts "3went" into span 2, and then jumpToNext moves on.
                mSpc.setData((currentitem + 1) + questionBean.getOptions().get(currentitem).getChildren().get(questionBean.getOptions().get(currentitem).getCheckedid()).getContent(),
                        currentitem, currentitem);



                jumpToNext();
            }

        }

    };
}
