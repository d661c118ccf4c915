/*
 * Builds the home tab from one HTTP request. getResponse fetches the home JSON with OkHttp and
 * parses it with Gson off the main thread, then posts the bean to mHandlerwlqq. The handler
 * refills the banner lists and rebuilds the banner, the live-course pager, one course list per
 * category and the horizontal row of subject types. The root view is inflated once and kept in the
 * layout field, so later onCreateView calls only detach and return it. Pull-to-refresh runs
 * getResponse again. Taps open course, subject-list, web or login screens, passing ids as String
 * extras under "id".
 */
package com.belnovo.bjdnmba.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.activity.BkzxActivity;
import com.belnovo.bjdnmba.activity.CourseDetailsActivity;
import com.belnovo.bjdnmba.activity.LoginActivity;
import com.belnovo.bjdnmba.activity.MainActivity;
import com.belnovo.bjdnmba.activity.MyGoldActivity;
import com.belnovo.bjdnmba.activity.SubjectListActivity;
import com.belnovo.bjdnmba.activity.WebviewH5Activity;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.bean.BjpgBean;
import com.belnovo.bjdnmba.bean.FirstPageBean;
import com.belnovo.bjdnmba.brushing.view.NoScrollListview;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.belnovo.bjdnmba.util.Utils;
import com.belnovo.bjdnmba.view.GifView;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yatoooon.screenadaptation.ScreenAdapterTools;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TabFirstPagerFragment extends Fragment implements View.OnClickListener {
    private View layout;
    private MZBannerView mMZBanner;//Bannerview
    private LinearLayout llPointGroup;//轮播图rg
    /**
     * Pixel distance between the left edges of the first two dots, measured after layout in
     * initBanner; GuidePageListener multiplies it by the page index to place viewRedPoint, and it
     * stays 0 with one slide or none.
     */
    private int mPointWidth;//圆点之间的距离
    private LinearLayout ll_add_more;
    private LinearLayout ll_text;
    /**
     * Picture URL of each banner slide, filled in the same loop as listbanerurl so that index i in
     * both lists describes the same slide.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Link of each banner slide: a string of digits is treated as a course id, anything else as a
     * web address (see initBanner).
     */
    private List<String> listbanerurl = new ArrayList<>();
    private List<String> listdata = new ArrayList<>();


    private Dialog mLoadingDialog;
    private LinearLayout ll_addview_hor;
    /**
     * The latest parsed home response, replaced on each successful load; the type-row click
     * listeners and GuidePageListener read it when they fire, not when they were created.
     */
    FirstPageBean firstPageBean;
    private TextView tv_one;
    FragmentTabHost mTabHost;
    private LinearLayout ll_jqzb;
    private ViewPager viewPager;
    private MyViewPagerAdapter adapter;
    private View viewRedPoint;
    private ImageView iv_mygold;
    private PtrFrameLayout mPtrFrameLayout;
    private TextView tabtwo_pagerfragment_tv_title;
    private BjpgBean bjpgBean;


    /**
     * Message 1 carries a FirstPageBean in obj and rebuilds the whole page; message 3 only ends
     * the refresh and the dialog; any other what value falls through both branches and does
     * nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerwlqq = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                firstPageBean = (FirstPageBean) msg.obj;
                // Both lists are cleared before refilling so a refresh replaces the slides instead
                // of appending to them.
                list.clear();
                listbanerurl.clear();
                for (int i = 0; i < firstPageBean.getData().getSwiper().size(); i++) {
                    list.add(firstPageBean.getData().getSwiper().get(i).getPicture());
                    listbanerurl.add(firstPageBean.getData().getSwiper().get(i).getApp_link());
                }
                initBanner();
                initLiveViewPager();
                // Appending "" turns the value into text whatever its type, so setText never
                // receives an int that it would read as a string resource id.
                tabtwo_pagerfragment_tv_title.setText(firstPageBean.getData().getEndtime()+"");

                // Only the first info entry is shown; with an empty list tv_one keeps whatever
                // text it had before.
                if (firstPageBean.getData().getInfo().size()>0){
                    tv_one.setText(firstPageBean.getData().getInfo().get(0).getTitle());
                }

                // The live section is hidden when there are no live entries, but initLiveViewPager
                // has already installed an adapter, which then reports zero pages.
                if (firstPageBean.getData().getLive().getLive().size()==0){
                    ll_jqzb.setVisibility(View.GONE);
                }else {
                    ll_jqzb.setVisibility(View.VISIBLE);
                }
                // Old course sections are removed first so a refresh does not stack a second copy
                // under the first.
                ll_add_more.removeAllViews();
                for (int i = 0; i < firstPageBean.getData().getCourses().size(); i++) {
                    final View view = View.inflate(getActivity(), R.layout.frament_firstpage_addview, null);
                    ScreenAdapterTools.getInstance().loadView(view);
                    View view_back = (View) view.findViewById(R.id.view_back);
                    // Only the first section's view_back follows the live section's visibility;
                    // the others keep the state set in the layout.
                    if (i==0){
                        if (firstPageBean.getData().getLive().getLive().size()==0){
                            view_back.setVisibility(View.GONE);
                        }else {
                            view_back.setVisibility(View.VISIBLE);
                        }
                    }
                    NoScrollListview lv = (NoScrollListview) view.findViewById(R.id.tab_listview);
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    lv.setFocusable(false);
                    tv_title.setText(firstPageBean.getData().getCourses().get(i).getTitle());

                    // Each section gets its own final list, so the click listener below indexes
                    // the courses of its own section with the clicked position.
                    final List<FirstPageBean.DataBean.CoursesBeanX.CoursesBean> mDatas = new ArrayList<>();
                    mDatas.addAll(firstPageBean.getData().getCourses().get(i).getCourses());
                    MyAdapter myAdapter = new MyAdapter(getContext(), mDatas);
                    lv.setAdapter(myAdapter);

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view2, int position, long id) {
                            //Intent跳转
                            Intent i = new Intent(getActivity(), CourseDetailsActivity.class);
                            Bundle b = new Bundle();
                            b.putString("id", mDatas.get(position).getId() + "");
                            i.putExtras(b);
                            getActivity().startActivity(i);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                    ll_add_more.addView(view);
                }
                ll_addview_hor.removeAllViews();
                for (int i = 0; i < firstPageBean.getData().getType().size(); i++) {
                    final View view = View.inflate(getActivity(), R.layout.frament_firstpage_addview_hor, null);
                    // Width 0 with weight 1 shares the row equally, e.g. four types each take a
                    // quarter of ll_addview_hor.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.weight = 1;
                    view.setLayoutParams(params);
                    ScreenAdapterTools.getInstance().loadView(view);
                    ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    Glide.with(MyApplication.getAppContext()).load(firstPageBean.getData().getType().get(i).getIcon()).into(iv_pic);
                    tv_name.setText(firstPageBean.getData().getType().get(i).getName());
                    // The loop index is copied into a final local so the listener can capture it;
                    // at click time it is looked up in the current firstPageBean.
                    final int finalI = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
//                            转跳到学科列表
                            Intent intent = new Intent(getActivity(), SubjectListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("id", firstPageBean.getData().getType().get(finalI).getId() + "");
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    });
                    ll_addview_hor.addView(view);
                }

                // The loading dialog is dismissed only after all views are built; on a failure or
                // a reply without data, message 3 dismisses it instead.
                cancelDialog();
                mPtrFrameLayout.refreshComplete();
            } else if (msg.what == 3) {
                mPtrFrameLayout.refreshComplete();
                cancelDialog();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached root is detached from its old parent because a view can have only one parent,
        // and the container would refuse it otherwise; the else branch builds the view only on the
        // first call.
        if (layout != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        } else {
            layout = inflater.inflate(R.layout.tabfirst_pagerfragment, container, false);
            ScreenAdapterTools.getInstance().loadView(layout);//进行布局适配
            LinearLayout ll_pagerfragment_tv_title = (LinearLayout) layout.findViewById(R.id.ll_pagerfragment_tv_title);
            // When statusBarLightModetwo returns 1 the title bar gets a fixed 35px top and bottom;
            // otherwise setLayoutPadding adds the status bar height to the top.
            if (StatusBarUtil.statusBarLightModetwo(getActivity()) == 1) {
                ll_pagerfragment_tv_title.setPadding(0, 35, 0, 35);
            } else {
                setLayoutPadding(ll_pagerfragment_tv_title);
            }
            ll_add_more = (LinearLayout) layout.findViewById(R.id.ll_add_more);
            ll_text = (LinearLayout) layout.findViewById(R.id.ll_text);
            ll_addview_hor = (LinearLayout) layout.findViewById(R.id.ll_addview_hor);
            ll_jqzb = (LinearLayout) layout.findViewById(R.id.ll_jqzb);
            iv_mygold = (ImageView) layout.findViewById(R.id.iv_mygold);
            iv_mygold.setOnClickListener(this);
            tv_one = (TextView) layout.findViewById(R.id.tv_one);
            tabtwo_pagerfragment_tv_title = (TextView) layout.findViewById(R.id.tabtwo_pagerfragment_tv_title);
            // Casting assumes the host activity is MainActivity; any other host throws
            // ClassCastException here.
            mTabHost = ((MainActivity) getActivity()).getFt();
            ll_text.setOnClickListener(this);

            // The first load starts before the pull-to-refresh frame is looked up, but its
            // callbacks only reach mPtrFrameLayout through mHandlerwlqq, after this method has
            // assigned it.
            getResponse();
            //下拉刷新功能
            mPtrFrameLayout = (PtrFrameLayout) layout.findViewById(R.id.material_style_ptr_frame);
            // Horizontal drags, as on the banner or the live pager, do not start a
            // pull-to-refresh.
            mPtrFrameLayout.disableWhenHorizontalMove(true);
            MaterialHeader header = new MaterialHeader(getContext());
            int[] colors = getResources().getIntArray(R.array.storehouse);
            header.setColorSchemeColors(colors);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
            header.setPadding(0, PtrLocalDisplay.dp2px(15), 0, PtrLocalDisplay.dp2px(10));
            header.setPtrFrameLayout(mPtrFrameLayout);
            // The spinner shows for at least 1000 ms even when the reply is faster, and the header
            // takes 500 ms to close.
            mPtrFrameLayout.setLoadingMinTime(1000);
            mPtrFrameLayout.setDurationToCloseHeader(500);
            mPtrFrameLayout.setHeaderView(header);
            mPtrFrameLayout.addPtrUIHandler(header);
            // PtrDefaultHandler supplies the check for whether the content is scrolled to the top;
            // a refresh calls getResponse, which also shows the loading dialog again.
            mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    getResponse();
                }
            });
        }

        return layout;
    }

    /*
* 正则表达式
* */
    public boolean isNumeric(String str) {
        // matches() must cover the whole string: "123" gives true, "12a" and "" give false, and a
        // null argument makes matcher throw NullPointerException.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /*
     轮播车
     */
    private void initBanner() {
        // Runs after every successful load, so the click listener, dots and pages are set up again
        // on the same banner view.
        mMZBanner = (MZBannerView) layout.findViewById(R.id.banner_normal);
        mMZBanner.setIndicatorVisible(false);
        mMZBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // A link made only of digits opens the course detail screen with that id; anything
                // else is loaded in WebviewH5Activity under a fixed title.
                if (isNumeric(listbanerurl.get(position))) {
                    Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", listbanerurl.get(position));
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent = new Intent(getActivity(), WebviewH5Activity.class);
                    intent.putExtra("url", listbanerurl.get(position));
                    intent.putExtra("title", "示例课堂");
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        llPointGroup = (LinearLayout) layout.findViewById(R.id.llPointGroup);
        // Dots are rebuilt from scratch each time, one per entry in list.
        llPointGroup.removeAllViews();
        // Looping is turned on only for two or more slides.
        if (list.size() > 1) {
            mMZBanner.setCanLoop(true);
        } else {
            mMZBanner.setCanLoop(false);
        }
        viewRedPoint = layout.findViewById(R.id.view_red_point);
        //添加旦点图片
        for (int i = 0; i < list.size(); i++) {
            View point = new View(getContext());
            point.setBackgroundResource(R.drawable.dot_gray);
            // Each dot is 24x8 with a 15px gap before every dot but the first; llPointGroup is
            // then passed through ScreenAdapterTools like the other inflated views.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(24, 8);
            if (i > 0) {
                params.leftMargin = 15;//设置点间距
            }
            point.setLayoutParams(params);
            llPointGroup.addView(point);
        }
        ScreenAdapterTools.getInstance().loadView(llPointGroup);
        //获取视图树，对layout结束事件进行监听
        llPointGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //layout方法被调用的时候回调
                llPointGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (list.size() > 1) {
                    // Unscaled, dot 0 starts at 0 and dot 1 at 24 + 15 = 39, giving mPointWidth
                    // 39.
                    mPointWidth = llPointGroup.getChildAt(1).getLeft() - llPointGroup.getChildAt(0).getLeft();
                } else {
                    mPointWidth = 0;
                }
            }
        });
        mMZBanner.addPageChangeListener(new GuidePageListener());
        // The creator returns a new BannerViewHolder for each call, so each holder keeps its own
        // image view.
        mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        mMZBanner.start();
    }

    @Override
    public void onClick(View v) {
        // Clicks from the two views registered in onCreateView are told apart by view id.
        switch (v.getId()) {
            case R.id.ll_text:
                Intent i = new Intent(getActivity(), BkzxActivity.class);
                getActivity().startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.iv_mygold:
                // The stored "is_login" flag defaults to false, so with no saved value the tap
                // opens the login screen.
                if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false)) {
                    startActivity(new Intent(getActivity(), MyGoldActivity.class));
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                break;
        }
    }

    /**
     * createView inflates the slide and keeps its image view in mImageView; onBind then loads the
     * slide's picture URL into that same view.
     */
    public class BannerViewHolder implements MZViewHolder<String> {
        private PorterShapeImageView mImageView;

        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            ScreenAdapterTools.getInstance().loadView(view);
            mImageView = (PorterShapeImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int position, String data) {
            // 数据绑定
            Glide.with(MyApplication.getAppContext()).load(data).into(mImageView);
        }

    }

    /**
     * One page per live entry; getCount reads the list on every call, so it follows the bean
     * passed to the constructor.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private Context mContext;

        private FirstPageBean.DataBean.LiveBeanX mList;

        public MyViewPagerAdapter(Context mContext, FirstPageBean.DataBean.LiveBeanX mList) {
            super();
            this.mContext = mContext;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.getLive().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(getContext(), R.layout.item_channel_view, null);
            ScreenAdapterTools.getInstance().loadView(view);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_logo);
            ImageView iv_background = (ImageView) view.findViewById(R.id.iv_background);
            GifView gifView = (GifView) view.findViewById(R.id.view_gif);
            TextView tv_channel = (TextView) view.findViewById(R.id.tv_channel);
            TextView tvNum = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            Glide.with(getActivity()).load(mList.getLive().get(position).getPicture()).into(iv);
            tv_channel.setText(mList.getLive().get(position).getD_title());
            // Status 1 shows the viewer count, green "正在直播" text and the animated GIF; any other
            // status shows the formatted start time, the booking count and the "预约" label, and
            // hides the GIF and its background.
            if (mList.getLive().get(position).getLive_status().getStatus() == 1) {
                tvNum.setText(mList.getLive().get(position).getBuy_num() + "人在看");
                tv_num.setVisibility(View.GONE);
                tvTitle.setText("正在直播");
                tvTitle.setTextColor(Color.parseColor("#0a8412"));
                //可见
                gifView.setVisibility(View.VISIBLE);
                iv_background.setVisibility(View.VISIBLE);

                gifView.setMovieResource(R.raw.palying);

            } else {
                tvTitle.setText(Utils.dateFormatHM(mList.getLive().get(position).getLive_status().getLive_start()));
                tvTitle.setTextColor(Color.parseColor("#f96d30"));
                tvNum.setText(mList.getLive().get(position).getBuy_num() + "人已预约");
                tv_num.setText("预约");
                tv_num.setVisibility(View.VISIBLE);
                //隐藏

                gifView.setVisibility(View.INVISIBLE);
                iv_background.setVisibility(View.INVISIBLE);
            }

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(466, 200);
            view.setLayoutParams(param);
            /**
             * 添加事件监听
             */
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // position is final in instantiateItem, so each page's listener opens the
                    // course of that page.
                    bundle.putString("id", mList.getLive().get(position).getId() + "");
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added; isViewFromObject can compare by
            // identity because instantiateItem returns that view itself.
            container.removeView((View) object);
        }

        @Override
        public float getPageWidth(int position) {
            // Each page fills the full pager width; setPageMargin(50) in initLiveViewPager adds a
            // 50px gap between pages.
            return 1f;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Only onPageScrolled does work: it slides viewRedPoint over the dot row as the banner moves.
     */
    class GuidePageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //滑动过程中的回调
            int leftMargin;
            // On the last slide the offset is ignored, so the red dot stays on the last dot
            // instead of sliding past the row; otherwise it moves by the fraction scrolled.
            if (position == firstPageBean.getData().getSwiper().size() - 1) {
                leftMargin = position * mPointWidth;
            } else {
                // With mPointWidth 39, position 1 and offset 0.5, the cast truncates 19.5 to 19
                // and leftMargin becomes 39 + 19 = 58.
                int positionOffsetView = (int) (mPointWidth * positionOffset);
                leftMargin = position * mPointWidth + positionOffsetView;
            }
            // The cast requires viewRedPoint to sit inside a RelativeLayout; any other parent's
            // params would throw ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewRedPoint
                    .getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            viewRedPoint.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageScrollStateChanged(int position) {
            //滚动状态改变的回调
        }

        @Override
        public void onPageSelected(int position) {
            //页面选中的回调
        }
    }

    /**
     * Fills one category's NoScrollListview; the list it holds is the per-section copy made in the
     * handler.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
        private List<FirstPageBean.DataBean.CoursesBeanX.CoursesBean> mDatas;

        public MyAdapter(Context context, List<FirstPageBean.DataBean.CoursesBeanX.CoursesBean> mdatas) {
            this.mInflater = LayoutInflater.from(context);
            this.mDatas = mdatas;
        }

        /**
         * 组件集合中有多少个组件
         */
        public int getCount() {
            return mDatas.size();
        }

        /**
         * 获得组件某个元素
         */
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        /**
         * 获得某个组件的id
         */
        public long getItemId(int position) {
            // The row position doubles as the item id; the click listener reads the course id from
            // the data instead.
            return position;
        }

        /**
         * 为每一个组件绘制界面
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // New rows are inflated and tagged with a ViewHolder; recycled rows reuse the tagged
            // holder, so findViewById runs once per row view.
            if (convertView == null) {
                //获得组件布局
                convertView = mInflater.inflate(R.layout.kc_math_fragment_item, parent, false);
                ScreenAdapterTools.getInstance().loadView(convertView);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.kc_math_fragment_item_iv);
                holder.tv1 = (TextView) convertView.findViewById(R.id.kc_math_fragment_item_tv1);
                holder.tv2 = (TextView) convertView.findViewById(R.id.kc_math_fragment_item_tv2);
                holder.tv3 = (TextView) convertView.findViewById(R.id.kc_math_fragment_item_tv3);
                convertView.setTag(holder);//绑定ViewHolder对象
            } else {
                holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
            }
            final FirstPageBean.DataBean.CoursesBeanX.CoursesBean tf = mDatas.get(position);
            Glide.with(MyApplication.getAppContext()).load(tf.getPicture()).into(holder.iv);
            holder.tv1.setText(tf.getTitle());
            // Price 0 marks a free course: the count reads "人报名" and tv3 "免费"; otherwise "人购买"
            // and, e.g., price 199 shows "¥199".
            holder.tv2.setText(tf.getBuy_num() + (tf.getPrice() == 0 ? "人报名" : "人购买"));
            holder.tv3.setText(tf.getPrice() == 0 ? "免费" : "¥" + tf.getPrice() + "");
            return convertView;
        }

        private class ViewHolder {
            public ImageView iv;
            public TextView tv1;
            public TextView tv2;
            public TextView tv3;
        }
    }

    /**
     * A new adapter is installed on every successful load, so the pager always shows the latest
     * live list; up to three pages on each side stay attached.
     */
    private void initLiveViewPager() {
        viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
        viewPager.setPageMargin(50);
        viewPager.setOffscreenPageLimit(3);
        adapter = new MyViewPagerAdapter(getContext(), firstPageBean.getData().getLive());
        viewPager.setAdapter(adapter);
    }

    /**
     * Each call shows the loading dialog and makes a new client; the reply always comes back to
     * mHandlerwlqq as message 1 or 3.
     */
    private void getResponse() {
        showDialog("");
        OkHttpClient client = new OkHttpClient();
        // The endpoint is the base address from MyApplication.api() followed by "select/home".
        Request request = new Request.Builder().url(MyApplication.api() + "select/home").build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Message 3 ends the refresh and closes the dialog on the main thread.
                Message msg = new Message();
                msg.what = 3;
                mHandlerwlqq.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so it only parses; the bean is handed to
                // mHandlerwlqq, which runs on the main thread because the handler was created
                // there, and which refills the banner lists and updates every view.
                String json = response.body().string();
                // what == 1 triggers the full rebuild of banner, live pager, course sections and
                // type row. A body that is not JSON, or a reply without data, posts 3 as a
                // failure does, and the page stays as it was.
                Message msg = new Message();
                msg.what = 3;
                try {
                    FirstPageBean bean = new Gson().fromJson(json, FirstPageBean.class);
                    if (bean != null && bean.getData() != null) {
                        msg.what = 1;
                        msg.obj = bean;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                mHandlerwlqq.sendMessage(msg);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * The dialog cannot be dismissed with the back key, so only cancelDialog closes it; each call
     * stores the new dialog in mLoadingDialog.
     */
    private void showDialog(String content) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.layout_loading_dialog, null);// 得到加载view
        mLoadingDialog = new Dialog(getContext(), R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }

    /**
     * 结束dialog
     */
    private void cancelDialog() {
        // The null check covers a cancel before any dialog was shown, and isShowing skips one that
        // is already closed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }

    private void getResponseBjpg() {
        OkHttpClient client = new OkHttpClient();
        // Sends the saved "bjhdn_mba_token" as the authorization header, or an empty string when
        // none is saved.
        Request request = new Request.Builder().addHeader("authorization", SharedPrefUtil.getString(getActivity(), "bjhdn_mba_token", "")).url(MyApplication.api() + "data/isAssess").build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // The parsed result is kept in bjpgBean, and message 2 is posted without the bean
                // attached.
                bjpgBean = new Gson().fromJson(json, BjpgBean.class);
                Message msg = new Message();
                msg.what = 2;
                mHandlerwlqq.sendMessage(msg);
            }
        });
    }

    private int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the system has no "status_bar_height" dimension, and the
        // height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setLayoutPadding(View v) {
        // The top padding is the status bar height plus 35px, so the title clears the status bar;
        // the bottom is 35px, matching the fixed case in onCreateView.
        v.setPadding(0, getStatusBarHeight() + 35, 0, 35);
    }
}
