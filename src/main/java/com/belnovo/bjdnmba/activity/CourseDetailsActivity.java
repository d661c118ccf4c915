/*
 * Shows one course's details, fetched by the id from the launching intent, and lets the user
 * enrol, buy, share, comment and start lessons. initData binds the views and starts getResponse,
 * which parses the detail JSON on an OkHttp thread into fields and the chapter lists gruops and
 * childs. It then posts message 1 to mHandler, and initview fills the header and rebuilds the
 * three tab pages on the main thread. Enrolment, comment and reload results also come back as
 * mHandler messages. Lesson playback progress is kept as {"data":[{id, link, time}]} in
 * mediaVideo.json on external storage: read at start-up, merged in onActivityResult and handed to
 * the catalog page.
 */
package com.belnovo.bjdnmba.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.dialog.ButtomDialogView;
import com.belnovo.bjdnmba.dialog.GoodGmSuccessDialog;
import com.belnovo.bjdnmba.fragment.CourseDetailsJjFragment;
import com.belnovo.bjdnmba.fragment.CourseDetailsMlFragment;
import com.belnovo.bjdnmba.fragment.PingLunFragment;
import com.belnovo.bjdnmba.player.DetailControlActivity;
import com.belnovo.bjdnmba.util.AppBarStateChangeListener;
import com.belnovo.bjdnmba.util.PermissionChecker;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.belnovo.bjdnmba.util.Utils;
import com.belnovo.bjdnmba.util.WxShareUtils;
import com.belnovo.bjdnmba.util.onWxShareListener;
import com.belnovo.bjdnmba.view.TabEntity;
import com.belnovo.bjdnmba.wxapi.WXEntryActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback target for both fragments' notification interfaces: sentNotification starts a chosen
 * lesson and sentNotifiToTitle puts a count into the third tab's title.
 */
public class CourseDetailsActivity extends FragmentActivity implements CourseDetailsMlFragment.notification,PingLunFragment.notification {
    private CommonTabLayout mTabLayout_6;
    /**
     * Tab titles for intro, catalog and comments. initData reads this array and both icon arrays
     * at the same index, so all three must keep the same length of three.
     */
    private String[] mTitles = {"课程简介", "课程目录", "评论"};
    /**
     * Pages in tab order. Other code casts index 1 to CourseDetailsMlFragment and index 2 to
     * PingLunFragment, and checks size()==3 before using them, so the order must stay fixed.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ViewPager mViewPager;
    private int[] mIconUnselectIds = {
            R.mipmap.tab_home_unselect, R.mipmap.tab_speech_unselect,
            R.mipmap.tab_speech_unselect, };
    private int[] mIconSelectIds = {
            R.mipmap.tab_home_select, R.mipmap.tab_speech_select,
            R.mipmap.tab_speech_select,};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private AppBarLayout appbar;
    private ImageView coverImage, iv_back,iv_fenxiang,iv_gg,iv_content_img;
    private TextView activity_cpxq_tv, activity_cpxq_tvtwo,tv_detail_title,tv_old_price,tv_price,tv_couse_time,tv_ljbm_num,tv_fxst,tv_tag1,tv_tag2,tv_tag3,tv_tag4,tv_send;
    private TextView fab,tv_ljbm;
    //报名相关参数
    private String id, picurl, price,course_length,course_start,course_end,buy_num,ad_media,ad_id,content_img,weixin,tags;
    private String old_price;
    private String title;
    /**
     * From is_buy. It swaps the bottom purchase bar for the fab, hides the price, makes the
     * catalog the start page and lets sentNotification play lessons without the share check.
     */
    private boolean isbuy;
    /**
     * systematics picks branches throughout: 2 or 3 take the live and playback path and send
     * is_live 1 with comments, 1 to 3 hide the title block, and 5 gets the success dialog after
     * free enrolment. share_try 0 hides the try-by-sharing button.
     */
    private int systematics,share_try;
    /**
     * Link of the lesson last sent to the player; onActivityResult stores it as the link in this
     * course's progress record.
     */
    private String url = "";
    private LinearLayout rl_pagerfragment_tv_title,btn_ljgm,ll_bettom_pl,ll_bettom_gm,ll_zx,ll_gg,ll_tag;
    private LinearLayout ll_tag1,ll_tag2,ll_tag3,ll_tag4;
    private RelativeLayout rl_price;
    /**
     * Used as the request code for both storage permissions requested in onCreate.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 10111;
    public static final int REQUEST_WRITE_STORAGE_PERMISSION = 10112;
    /**
     * Directory holding mediaVideo.json, the local progress store that readjson and savejson use.
     */
    private String jsonPath = Environment.getExternalStorageDirectory() + "/VideoData/";
    /**
     * Text of the progress store, or the records rebuilt after the player returns; stays empty
     * when no file exists.
     */
    private String jsonData = "";
    // 带二级目录的课程目录请求参数(子叶, 父节点标题集合)
    List<String> gruops = new ArrayList<>();
    /**
     * childs.get(i) holds the lesson maps for chapter title gruops.get(i). Both lists are cleared
     * and refilled by each getResponse and passed to the catalog page in initview.
     */
    List<List<Map<String, String>>> childs = new ArrayList<>();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this page is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_coursedetail);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        // Share results arrive through the static listener on WXEntryActivity; keeping it in
        // shareListener as well lets onResume put it back. Only a share started from the try-share
        // button (where == 1) sets isShare, which sentNotification needs to unlock the first
        // lesson.
        WXEntryActivity.listener =shareListener =new onWxShareListener() {
            @Override
            public void onSuccessed() {
                if(where==1) {
                    isShare=1;
                    Toast.makeText(CourseDetailsActivity.this,"感谢分享，第一节已经解锁",Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Course id; it keys every request and progress record, and the equals calls below need it
        // to be present.
        id = getIntent().getStringExtra("id");
        // Build.VERSION.SDK is the API level as text. From Marshmallow (23) storage access needs a
        // runtime grant, so the progress file is read through checkReadPermission.
        int sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
        if(sdkVersion >= Build.VERSION_CODES.M){
            //格式 android.Manifest.permission.CAMERA
            checkReadPermission("android.permission.READ_EXTERNAL_STORAGE", REQUEST_STORAGE_PERMISSION);
            // Both checks pass the same request code, so onRequestPermissionsResult handles either
            // answer the same way.
            checkReadPermission("android.permission.WRITE_EXTERNAL_STORAGE", REQUEST_STORAGE_PERMISSION);
        }else {
            // Below API 23 storage is granted at install time, so the file is read directly.
            jsonData = readjson();
            try {
                JSONArray jsonArray = new JSONObject(jsonData).getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // mFragments is still empty here, because pages are only built in initview
                    // after the network reply, so this refresh is skipped. jsonData carries the
                    // record forward and initview picks this course's entry out of it.
                    if (id.equals(jsonArray.getJSONObject(i).getString("id"))&&mFragments.size()==3) {
                        CourseDetailsMlFragment fragmenttwo = (CourseDetailsMlFragment)mFragments.get(1);
                        fragmenttwo.refresh(jsonArray.getJSONObject(i).toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // initData binds the views and starts the detail request; most of the screen is filled
        // only when that request returns.
        initData();

    }

    private void initData() {
        // QQ SDK handle, used by the QQ share buttons and given every activity result in
        // onActivityResult.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        rl_pagerfragment_tv_title = (LinearLayout) findViewById(R.id.rl_pagerfragment_tv_title);
        btn_ljgm = (LinearLayout) findViewById(R.id.btn_ljgm);
        coverImage = (ImageView) findViewById(R.id.cover_image);
        if(StatusBarUtil.statusBarLightModetwo(this)==1) {//为1是支持白色字体或者图标变色的方法
            rl_pagerfragment_tv_title.setPadding(0,20,0,0);//去除导航栏的高度
        }else {
            // Without the light-mode support, the bar is pushed below the status bar plus 20 px.
            setLayoutPadding(rl_pagerfragment_tv_title);
        }
        //设置image的宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;       //屏幕宽度
        int screenHeight = dm.heightPixels;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        //按750:424的宽高比例计算图片高度
        params.height = screenWidth * 424 / 750 - 35;
        coverImage.setLayoutParams(params);
        activity_cpxq_tv = (TextView) findViewById(R.id.activity_cpxq_tv);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        iv_back = (ImageView) findViewById(R.id.btnBack1);
        // A fully collapsed app bar shows the small title and switches the back and share icons to
        // white; expanded and in-between states hide the title and restore the normal icons.
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.COLLAPSED) {    //折叠状态
                    activity_cpxq_tv.setVisibility(View.VISIBLE);
                    iv_back.setImageResource(R.mipmap.home_detail_back_btn_whitetwo);
                    iv_fenxiang.setImageResource(R.mipmap.home_detail_share_btn_white);
                } else { //展开或中间状态
                    activity_cpxq_tv.setVisibility(View.INVISIBLE);
                    iv_back.setImageResource(R.mipmap.home_detail_back_btn_normal);
                    iv_fenxiang.setImageResource(R.mipmap.home_detail_share_btn_normal);
                }
            }
        });
        ll_tag = (LinearLayout)findViewById(R.id.ll_tag);
        ll_tag1 = (LinearLayout)findViewById(R.id.ll_tag1);
        ll_tag2 = (LinearLayout)findViewById(R.id.ll_tag2);
        ll_tag3 = (LinearLayout)findViewById(R.id.ll_tag3);
        ll_tag4 = (LinearLayout)findViewById(R.id.ll_tag4);
        tv_tag1 = (TextView)findViewById(R.id.tv_tag1);
        tv_tag2 = (TextView)findViewById(R.id.tv_tag2);
        tv_tag3 = (TextView)findViewById(R.id.tv_tag3);
        tv_tag4 = (TextView)findViewById(R.id.tv_tag4);
        iv_fenxiang = (ImageView)findViewById(R.id.iv_fenxiang);
        et_task_place = (EditText)findViewById(R.id.et_task_place);
        iv_gg = (ImageView)findViewById(R.id.iv_gg);
        iv_content_img = (ImageView)findViewById(R.id.iv_content_img);
        // Closes with the same slide-right animation as onBackPressed.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            }
        });
        tv_ljbm =(TextView)findViewById(R.id.tv_ljbm);
        tv_send = (TextView)findViewById(R.id.tv_send);
        activity_cpxq_tvtwo = (TextView)findViewById(R.id.activity_cpxq_tvtwo);
        rl_price =(RelativeLayout)findViewById(R.id.rl_price);
        fab = (TextView) this.findViewById(R.id.fab);
        tv_detail_title =(TextView)findViewById(R.id.tv_detail_title);
        tv_old_price = (TextView)findViewById(R.id.tv_old_price);
        tv_price = (TextView)findViewById(R.id.tv_price);
        tv_couse_time = (TextView)findViewById(R.id.tv_couse_time);
        tv_ljbm_num = (TextView)findViewById(R.id.tv_ljbm_num);
        tv_fxst = (TextView)findViewById(R.id.tv_fxst);
        ll_zx = (LinearLayout)findViewById(R.id.ll_zx);
        ll_bettom_pl=(LinearLayout)findViewById(R.id.ll_bettom_pl);
        ll_bettom_gm=(LinearLayout)findViewById(R.id.ll_bettom_gm);
        ll_gg =(LinearLayout)findViewById(R.id.ll_gg);
        mTabLayout_6 = (CommonTabLayout) findViewById(R.id.tl_6);
        // Cleared first so the list holds exactly three entries, which sentNotifiToTitle relies on
        // when it replaces index 2.
        mTabEntities.clear();
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTabLayout_6.setTabData(mTabEntities);
        ScreenAdapterTools.getInstance().loadView(mTabLayout_6);
        mViewPager = (ViewPager) findViewById(R.id.vp);
        // Starts the detail load; on success message 1 runs initview, which needs the views bound
        // above.
        getResponse();
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast. Otherwise is_live is "1" for systematics 2 or 3
                // and "0" for anything else, and getResponseKcpl posts the text.
                if(!TextUtils.isEmpty(et_task_place.getText())){
                    String is_live = "";
                    if(systematics==2||systematics==3){
                        is_live = "1";
                    }else{
                        is_live = "0";
                    }
                    getResponseKcpl(id,et_task_place.getText().toString(),is_live);
                }else{
                    Toast.makeText(CourseDetailsActivity.this,"评论内容不能为空",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs on the main thread after each successful detail load (message 1), so it sees fresh
     * fields. On a reload it registers the listeners again and rebuilds all three pages from the
     * new data.
     */
    private void initview() {
        iv_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                where = 0;
                ButtomDialogView buttomDialogView = new ButtomDialogView(CourseDetailsActivity.this,true,true) {
                    @Override
                    public void WxClick() {
                        // The WeChat friend share waits for the content image and sends an 80x80
                        // thumbnail of it. If the load fails, the same share goes out without a
                        // thumbnail; the dialog is dismissed in both callbacks.
                        Glide.with(CourseDetailsActivity.this).asBitmap().load(content_img).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                dismiss();
                                WxShareUtils.shareWeb(CourseDetailsActivity.this,"YOUR_WX_APP_ID","http://appurl.me/79809792569",title,
                                        "3个月的努力 换取人生30年的改变",
                                        createBitmapThumbnail(bitmap,false), 1);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                dismiss();
                                WxShareUtils.shareWeb(CourseDetailsActivity.this,"YOUR_WX_APP_ID","http://appurl.me/79809792569",title,
                                        "3个月的努力 换取人生30年的改变",
                                        null, 1);
                            }
                        });

                    }

                    @Override
                    public void PyqClick() {
                        // The moments share uses the launcher icon as its thumbnail, so it does
                        // not wait for an image load.
                        WxShareUtils.shareWeb(CourseDetailsActivity.this,"YOUR_WX_APP_ID","http://appurl.me/79809792569",title,
                                "3个月的努力 换取人生30年的改变",
                                BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher), 2);
                        dismiss();

                    }

                    @Override
                    public void QqClick() {
                        // QQ sharing needs the client installed, else a toast. The dialog closes
                        // either way, and results go to MyIUiListener, which ignores them.
                        if (Utils.isQQClientAvailable(CourseDetailsActivity.this)) {
                            Bundle params = new Bundle();
                            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                            params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
                            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "3个月的努力 换取人生30年的改变");
                            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://appurl.me/79809792569");
                            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, content_img);
                            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "学途课堂");
                            mTencent.shareToQQ(CourseDetailsActivity.this, params, new MyIUiListener());
                        } else {
                            Toast.makeText(CourseDetailsActivity.this, "您还没有安装QQ，请先安装QQ客户端", Toast.LENGTH_SHORT).show();
                        }
                        dismiss();
                    }
                };
                buttomDialogView.show();
            }
        });
        // With share_try 0 the try-share button is hidden. Otherwise it opens the same share
        // dialog with where = 1, so a success reported through WXEntryActivity unlocks the first
        // lesson.
        if(share_try==0){
            tv_fxst.setVisibility(View.INVISIBLE);
        }else{
            tv_fxst.setVisibility(View.VISIBLE);
            tv_fxst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    where = 1;
                    ButtomDialogView buttomDialogView = new ButtomDialogView(CourseDetailsActivity.this,true,true) {
                        @Override
                        public void WxClick() {
                            Glide.with(CourseDetailsActivity.this).asBitmap().load(content_img).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    dismiss();
                                    WxShareUtils.shareWeb(CourseDetailsActivity.this,"YOUR_WX_APP_ID","http://appurl.me/79809792569",title,
                                            "3个月的努力 换取人生30年的改变",
                                            createBitmapThumbnail(bitmap,false), 1);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                    dismiss();
                                    WxShareUtils.shareWeb(CourseDetailsActivity.this,"YOUR_WX_APP_ID","http://appurl.me/79809792569",title,
                                            "3个月的努力 换取人生30年的改变",
                                            null, 1);
                                }
                            });
                        }

                        @Override
                        public void PyqClick() {
                            WxShareUtils.shareWeb(CourseDetailsActivity.this,"YOUR_WX_APP_ID","http://appurl.me/79809792569",title,
                                    "3个月的努力 换取人生30年的改变",
                                    BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher), 2);
                            dismiss();

                        }

                        @Override
                        public void QqClick() {
                            if (Utils.isQQClientAvailable(CourseDetailsActivity.this)) {
                                Bundle params = new Bundle();
                                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                                params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
                                params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "3个月的努力 换取人生30年的改变");
                                params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://appurl.me/79809792569");
                                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, content_img);
                                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "学途课堂");
                                mTencent.shareToQQ(CourseDetailsActivity.this, params, new MyIUiListener());
                            } else {
                                Toast.makeText(CourseDetailsActivity.this, "您还没有安装QQ，请先安装QQ客户端", Toast.LENGTH_SHORT).show();
                            }
                            dismiss();
                        }
                    };
                    buttomDialogView.show();
                }
            });
        }
        // systematics 1, 2 or 3 hides the rl_pagerfragment_tv_title block; any other value shows
        // it.
        if(systematics==1||systematics==2||systematics==3){
            rl_pagerfragment_tv_title.setVisibility(View.GONE);
        }else{
            rl_pagerfragment_tv_title.setVisibility(View.VISIBLE);
        }
        // The application context keeps these image loads independent of this activity's
        // lifecycle.
        Glide.with(MyApplication.getAppContext()).load(content_img).into(iv_content_img);
        // org.json getString turns a JSON null into the text "null", so both that and an empty
        // string mean no ad.
        if(!TextUtils.isEmpty(ad_media)&&!"null".equals(ad_media)) {
            ll_gg.setVisibility(View.VISIBLE);
            Glide.with(MyApplication.getAppContext()).load(ad_media).into(iv_gg);
        }else{
            ll_gg.setVisibility(View.GONE);
        }
        ll_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad opens another instance of this screen for ad_id, pushed on top with a
                // slide-left animation.
                Intent intent = new Intent(CourseDetailsActivity.this,CourseDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id",ad_id);
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // buy_num is shown as given, including the text "null" if the server sent null.
        tv_ljbm_num.setText("已有"+buy_num+"人购买");
        tv_detail_title.setText(title);
        activity_cpxq_tvtwo.setText(title);
        // Tags are split on runs of whitespace, and only the first four fill tag1 to tag4. For "a
        // b c", tags 1 to 3 become visible with those words and tag4 keeps its current visibility.
        if(!TextUtils.isEmpty(tags)&&!"null".equals(tags)){
            ll_tag.setVisibility(View.VISIBLE);
            String[] strs= tags.split("\\s+");
            for (int i = 0; i < strs.length; i++) {
                if(i==0){
                    ll_tag1.setVisibility(View.VISIBLE);
                    tv_tag1.setText(strs[0]);
                }else if(i==1){
                    ll_tag2.setVisibility(View.VISIBLE);
                    tv_tag2.setText(strs[1]);
                }else if(i==2){
                    ll_tag3.setVisibility(View.VISIBLE);
                    tv_tag3.setText(strs[2]);
                }else if(i==3){
                    ll_tag4.setVisibility(View.VISIBLE);
                    tv_tag4.setText(strs[3]);
                }
            }
        }else{
            ll_tag.setVisibility(View.GONE);
        }
        // The date range is added only when both course_start and course_end hold real values;
        // otherwise only course_length is shown.
        if(!TextUtils.isEmpty(course_start)&&!"null".equals(course_start)&&!TextUtils.isEmpty(course_end)&&!"null".equals(course_end)) {
            tv_couse_time.setText("课时: "+course_length+" 时间: "+Utils.dateFormat(course_start)+"~"+Utils.dateFormat(course_end));
        }else{
            tv_couse_time.setText("课时: "+course_length);
        }
        // Only the exact text "0" counts as free and changes the button and price labels; any
        // other text is shown after the currency sign.
        if(price.equals("0")) {
            tv_ljbm.setText("免费报名");
            tv_price.setText("免费");
        }else{
            tv_ljbm.setText("立即购买");
            tv_price.setText("¥"+price);
        }
        // A real old_price is shown struck through next to the current one; empty or "null" hides
        // it.
        if(!TextUtils.isEmpty(old_price)&&!"null".equals(old_price)){
            tv_old_price.setVisibility(View.VISIBLE);
            tv_old_price.setText("¥"+old_price);
            tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            tv_old_price.setVisibility(View.GONE);
        }
        // Logged-out users go to LoginActivity, free courses enrol at once through getResponsetwo,
        // and paid ones open GoodGmActivity. Both activities use request code 100, and a result
        // code of 200 makes onActivityResult reload the details.
        btn_ljgm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharedPrefUtil.getBoolean(CourseDetailsActivity.this, "is_login", false)) {
                    if(price.equals("0")){
                        getResponsetwo(id);
                    }else {
                        Intent intent = new Intent(CourseDetailsActivity.this, GoodGmActivity.class);
                        intent.putExtra("id", id); //填课程id
                        intent.putExtra("price", price);
                        intent.putExtra("picurl", picurl);
                        intent.putExtra("title", title);
                        // systematics travels as a string extra.
                        intent.putExtra("systematics", systematics+"");
                        startActivityForResult(intent, 100);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }else{
                    Intent intent = new Intent(CourseDetailsActivity.this,LoginActivity.class);
                    intent.putExtra("text","yes");
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        // Bought courses hide the purchase bar and price and show the fab; other courses show the
        // reverse.
        if(isbuy) {
            ll_bettom_gm.setVisibility(View.GONE);
            fab.setVisibility(View.VISIBLE);
            rl_price.setVisibility(View.GONE);
        }else{
            ll_bettom_gm.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
            rl_price.setVisibility(View.VISIBLE);
        }
        // The fab and ll_zx send the same mini-program launch request through the WeChat SDK.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI api = WXAPIFactory.createWXAPI(CourseDetailsActivity.this, "YOUR_WX_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                api.sendReq(req);
            }
        });
        ll_zx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI api = WXAPIFactory.createWXAPI(CourseDetailsActivity.this, "YOUR_WX_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                api.sendReq(req);
            }
        });
        // Rebuilt on every successful load; the new adapter and MyPagerAdapter.getItemId make the
        // pager show these new pages.
        mFragments.clear();
        CourseDetailsJjFragment fragmentone = new CourseDetailsJjFragment();
        CourseDetailsMlFragment fragmenttwo = new CourseDetailsMlFragment();
        PingLunFragment fragmentthree = new PingLunFragment();
        mFragments.add(fragmentone.getInstance(content_img));
        // Ends as the last stored progress record whose id matches this course. A JSONException,
        // such as new JSONObject("") for a missing file, leaves it empty.
        String detailjson="";
        try {
            JSONArray jsonArray = new JSONObject(jsonData).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                if (id.equals(jsonArray.getJSONObject(i).getString("id"))) {
                    detailjson = jsonArray.getJSONObject(i).toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The catalog page gets the chapter titles, lesson maps, systematics and the progress
        // record.
        mFragments.add(fragmenttwo.getInstance(gruops,childs,systematics,detailjson));
        mFragments.add(fragmentthree.getInstance(id));
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        initTabListeners();
    }

    /**
     * A tab tap moves the pager and shows the comment input bar (ll_bettom_pl) only for the
     * comments tab at position 2. A page swipe only moves the tab strip.
     */
    private void initTabListeners() {
        mTabLayout_6.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
                if(position==2){
                    ll_bettom_pl.setVisibility(View.VISIBLE);
                }else{
                    ll_bettom_pl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout_6.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Buyers start on the catalog page, others on the intro.
        if(isbuy){
            mViewPager.setCurrentItem(1);
        }else{
            mViewPager.setCurrentItem(0);
        }
        // A reload's new adapter moves the pager back without a page event, so the strip follows here.
        mTabLayout_6.setCurrentTab(mViewPager.getCurrentItem());
    }
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return mFragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // position indexes mTitles directly, so page count and titles must match (three each).
            return mTitles[position];
        }
        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
        // Each reload builds new pages; a new id per page keeps the pager from showing the old
        // ones again, so mFragments holds the pages on screen.
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(mFragments.get(position));
        }
    }
    /**
     * True below API 23 or when PermissionChecker reports storage access; a false result also
     * shows a toast.
     */
    public boolean isStoragePermissionOK(){
        PermissionChecker permissionChecker = new PermissionChecker(CourseDetailsActivity.this);
        boolean isStoragePermissionOK = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionChecker.isStoragePermissionOK()) {
            isStoragePermissionOK = false;
        }

        if (!isStoragePermissionOK) {
            Toast.makeText(CourseDetailsActivity.this, "存储权限没有打开", Toast.LENGTH_SHORT).show();
        }
        return isStoragePermissionOK;
    }
    /**
     * Starts a chosen lesson. Buyers reach playback directly; others only after an unlocking share
     * (isShare 1) with sharea and share_trys both 0, else a toast. For systematics 2 or 3, statusa
     * "1" enters the live room, "2" opens the playback room with url as room number, and anything
     * else reports not started. Other courses open DetailControlActivity with request code 900
     * when url is non-empty.
     */
    @Override
    public void sentNotification(int systematics,String statusa,String url, String signs, String user_numbers, String user_names,  String user_avatars, String parent_li_ids,int sharea,int share_trys) {
        if(isbuy) {
            if(systematics==2||systematics==3){
                if("1".equals(statusa)) {
                    LiveSDKWithUI.LiveRoomUserModel user = new LiveSDKWithUI.LiveRoomUserModel(user_names, user_avatars, user_numbers, LPConstants.LPUserType.Student);
                    // url must be numeric here, since it is parsed as the long room id; other text
                    // throws NumberFormatException.
                    LiveSDKWithUI.enterRoom(CourseDetailsActivity.this, Long.parseLong(url),signs, user, null);
                }else if("2".equals(statusa)) {
                    PBRoomUI.enterPBRoom(CourseDetailsActivity.this,
                            url,//录播房间号
                            user_numbers, //用户number
                            signs, //sign
                            null);
                }else{
                    Toast.makeText(CourseDetailsActivity.this, "直播未开始", Toast.LENGTH_SHORT).show();
                }
            }else {
                // Kept in the field so onActivityResult can record it as this course's progress
                // link when the player returns.
                this.url = url;
                if (!this.url.equals("")) {
                    Intent intent = new Intent(CourseDetailsActivity.this, DetailControlActivity.class);
                    intent.putExtra("url", this.url);
                    intent.putExtra("content_img", picurl);
                    startActivityForResult(intent, 900);
                } else {
                    Toast.makeText(CourseDetailsActivity.this, "视频链接不正确", Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            if(isShare==1&&sharea==0&&share_trys==0){
                if(systematics==2||systematics==3){
                    if("1".equals(statusa)) {
                        LiveSDKWithUI.LiveRoomUserModel user = new LiveSDKWithUI.LiveRoomUserModel(user_names, user_avatars, user_numbers, LPConstants.LPUserType.Student);
                        LiveSDKWithUI.enterRoom(CourseDetailsActivity.this, Long.parseLong(url),signs, user, null);
                    }else if("2".equals(statusa)) {
                        PBRoomUI.enterPBRoom(CourseDetailsActivity.this,
                                url,//录播房间号
                                user_numbers, //用户number
                                signs, //sign
                                null);
                    }else{
                        Toast.makeText(CourseDetailsActivity.this, "直播未开始", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    this.url = url;
                    if (!this.url.equals("")) {
                        Intent intent = new Intent(CourseDetailsActivity.this, DetailControlActivity.class);
                        intent.putExtra("url", this.url);
                        intent.putExtra("content_img", picurl);
                        startActivityForResult(intent, 900);
                    } else {
                        Toast.makeText(CourseDetailsActivity.this, "视频链接不正确", Toast.LENGTH_SHORT).show();
                    }
                }
            }else{
                Toast.makeText(CourseDetailsActivity.this, "报名课程,才能观看视频", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Replaces the third tab entry: remove(2) drops the last of the three and add appends the new
     * one at the same index. For count "12" the tab reads 评论(12). setTabData rebuilds the strip,
     * then the text size is set to 15.
     */
    @Override
    public void sentNotifiToTitle(String count) {
        //评论标签显示评论数
        mTabEntities.remove(2);
        mTabEntities.add(new TabEntity("评论(" + count + ")", mIconSelectIds[2], mIconUnselectIds[2]));
        mTabLayout_6.setTabData(mTabEntities);
        mTabLayout_6.setTextsize(15.0f);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another course page (the ad) may have taken the share listener meanwhile.
        WXEntryActivity.listener =shareListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }
    /**
     * 0 for the header share button, 1 for the try-share button; shareListener reads it when a
     * share succeeds.
     */
    private int where = 0;
    private onWxShareListener shareListener;
    /**
     * Created with the activity on the main thread, so network callbacks post here to touch views.
     * Messages: 1 detail loaded, 2 free enrolment done, 3 enrolment refused, 4 comment sent, 5
     * comment failed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Cover first, then initview builds the screen from the parsed fields, then
                    // the loading dialog closes.
                    Glide.with(MyApplication.getAppContext()).load(picurl).into(coverImage);
                    initview();
                    cancelDialog();
                    break;
                case 2:
                    cancelDialog();
                    // systematics 5 gets a dialog whose button launches the mini program; others
                    // get a success toast.
                    if(systematics==5) {
                        GoodGmSuccessDialog goodGmSuccessDialog = new GoodGmSuccessDialog(CourseDetailsActivity.this,false,false,"联系助教") {
                            @Override
                            public void GoClick() {
                                IWXAPI api = WXAPIFactory.createWXAPI(CourseDetailsActivity.this, "YOUR_WX_APP_ID");
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = "YOUR_MINI_PROGRAM_ID";
                                api.sendReq(req);
                                dismiss();
                            }
                        };
                        goodGmSuccessDialog.show();
                    }else{
                        Toast.makeText(CourseDetailsActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                    }
                    // Reloads so is_buy and the screen reflect the new enrolment.
                    getResponse();
                    break;
                case 3:
                    Toast.makeText(CourseDetailsActivity.this, "报名失败", Toast.LENGTH_SHORT).show();
                    cancelDialog();
                    break;
                case 4:
                    et_task_place.setText("");
                    Toast.makeText(CourseDetailsActivity.this, "评论发送成功！", Toast.LENGTH_SHORT).show();
                    cancelDialog();
                    // Index 2 is the comments page, so its list is reloaded to show the new
                    // comment.
                    PingLunFragment fragmentthree = (PingLunFragment)mFragments.get(2);
                    fragmentthree.refresh();
                    break;
                case 5:
                    // A comment that could not be sent; the input is kept.
                    Toast.makeText(CourseDetailsActivity.this, "评论发送失败", Toast.LENGTH_SHORT).show();
                    cancelDialog();
                    break;
            }
        }
    };
    private EditText et_task_place;
    /**
     * 0 until a try-share succeeds; it lives only as long as this activity, so reopening the page
     * locks the lesson again.
     */
    private int isShare=0;
    private Tencent mTencent;
    private Dialog mLoadingDialog;
    /**
     * GETs select/courseDetail for id, adding the stored token as the authorization header when
     * logged in. The reply is parsed on the OkHttp thread into fields, gruops and childs, then
     * message 1 hands off to the main thread. A network failure only closes the dialog.
     */
    private void getResponse() {
        showDialog("");
        OkHttpClient client = new OkHttpClient();
        Request request;
        if(SharedPrefUtil.getBoolean(CourseDetailsActivity.this, "is_login", false)) {
            request = new Request.Builder()
                    .addHeader("authorization", SharedPrefUtil.getString(CourseDetailsActivity.this, "bjhdn_mba_token", ""))
                    .url(MyApplication.api() + "select/courseDetail?id="+id).build();
        }else{
            request = new Request.Builder().url(MyApplication.api() + "select/courseDetail?id="+id).build();
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cancelDialog();
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Cleared before parsing so a reload does not append chapters to the previous
                // ones.
                gruops.clear();
                childs.clear();
                // body().string() reads the whole body and can be called only once per response.
                final String res = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    JSONObject jsonObjects = jsonObject.getJSONObject("data");
                    picurl = jsonObjects.getString("picture");
                    price = jsonObjects.getString("price");
                    old_price= jsonObjects.getString("old_price");
                    title = jsonObjects.getString("title");
                    isbuy = jsonObjects.getBoolean("is_buy");
                    // Parsed before the chapter loop, because the loop reads systematics to decide
                    // which lesson fields to take.
                    systematics= jsonObjects.getInt("systematics");
                    share_try= jsonObjects.getInt("share_try");
                    content_img = jsonObjects.getString("content_img");
                    tags = jsonObjects.getString("tags");
                    views = jsonObjects.getString("views");
            		buy_num=jsonObjects.getString("buy_num");
                    ad_media=jsonObjects.getString("ad_media");
                    course_length=jsonObjects.getString("course_length");
                    course_start=jsonObjects.getString("course_start");
                    course_end=jsonObjects.getString("course_end");
                    weixin=jsonObjects.getString("weixin");
                    ad_id=jsonObjects.getString("ad_id");
                    // Each chapter gives one title in gruops and one list of lesson maps in
                    // childs, at the same index.
                    JSONArray jsonArray_children = jsonObjects.getJSONArray("chapter");
                    for (int i = 0; i < jsonArray_children.length(); i++) {
                        gruops.add(jsonArray_children.getJSONObject(i).getString("title"));
                        JSONArray jsonArray_children_two = jsonArray_children.getJSONObject(i).getJSONArray("children");
                        List<Map<String, String>> kxrlist = new ArrayList<>();
                        for (int j = 0; j < jsonArray_children_two.length(); j++) {
                            Map<String, String> map = new HashMap<>();
                            map.put("id",jsonArray_children_two.getJSONObject(j).getString("id"));
                            map.put("link",jsonArray_children_two.getJSONObject(j).getString("link"));
                            map.put("duration",jsonArray_children_two.getJSONObject(j).getString("duration"));
                            map.put("type",jsonArray_children_two.getJSONObject(j).getString("type"));
                            map.put("course_id",jsonArray_children_two.getJSONObject(j).getString("course_id"));
                            map.put("title",jsonArray_children_two.getJSONObject(j).getString("title"));
                                // Courses with systematics 2 or 3 also carry status, start and end
                                // for each lesson.
                                if (systematics == 2||systematics == 3) {
                                    map.put("status", jsonArray_children_two.getJSONObject(j).getString("status"));
                                    map.put("start", jsonArray_children_two.getJSONObject(j).getString("start"));
                                    map.put("end", jsonArray_children_two.getJSONObject(j).getString("end"));
                                    // Status "1" takes the live sign and room parameters from
                                    // sign_params; status "2" takes classid, session_id and token
                                    // from playback.
                                    if("1".equals(jsonArray_children_two.getJSONObject(j).getString("status"))) {
                                        JSONObject jsonObjecttwo = jsonArray_children_two.getJSONObject(j).getJSONObject("sign_params");
                                        map.put("sign",jsonObjecttwo.getString("sign"));
                                        JSONObject jsonObjecttwodata = jsonObjecttwo.getJSONObject("params");
                                        map.put("room_id",jsonObjecttwodata.getString("room_id"));
                                        // user_number is optional; when missing the key is left
                                        // out of the map and parsing goes on.
                                        try {
                                            map.put("user_number", jsonObjecttwodata.getString("user_number"));
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                        }
                                        map.put("user_role",jsonObjecttwodata.getString("user_role"));
                                        map.put("user_name",jsonObjecttwodata.getString("user_name"));
                                        map.put("user_avatar",jsonObjecttwodata.getString("user_avatar"));
                                    }else if("2".equals(jsonArray_children_two.getJSONObject(j).getString("status"))) {
                                        JSONObject jsonObjecttwo = jsonArray_children_two.getJSONObject(j).getJSONObject("playback");
                                        map.put("classid",jsonObjecttwo.getString("classid"));
                                        try {
                                            // A missing session_id is stored as an empty string.
                                            map.put("session_id", jsonObjecttwo.getString("session_id"));
                                        }catch (JSONException e){
                                            e.printStackTrace();
                                            map.put("session_id","");
                                        }
                                        map.put("token",jsonObjecttwo.getString("token"));
                                    }
                                }
                            kxrlist.add(map);
                        }
                        childs.add(kxrlist);
                    }
                    // Posted only after the whole reply parsed, so initview never sees half-built
                    // chapter lists.
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelDialog();
                }
            }
        });
    }
    private String views;
    /**
     * Logs msg in chunks of 2001 minus the tag length. For a 3-character tag and a 5000-character
     * message the limit is 1998, giving chunks of 1998, 1998 and 1004 characters.
     */
    public static void i(String tag, String msg) {
        int maxLength = 2001 - tag.length();
        //超出单条日志长度时分段输出
        while (msg.length() > maxLength) {
            Log.i(tag, msg.substring(0, maxLength));
            msg = msg.substring(maxLength);
        }
        //剩余部分
        Log.i(tag, msg);
    }
    /**
     * POSTs {"course_id": id} as JSON to data/courseReser with the stored token. errno 0 posts
     * message 2 (reload follows), any other errno message 3; a network failure only closes the
     * dialog.
     */
    private void getResponsetwo(String id) {
        showDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonStr);
        Request request = new Request.Builder().url(MyApplication.api() + "data/courseReser")
                .addHeader("authorization", SharedPrefUtil.getString(CourseDetailsActivity.this, "bjhdn_mba_token", ""))
                .post(body)
                .build();
        OkHttpClient client = new OkHttpClient();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                cancelDialog();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String res = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (0 == jsonObject.getInt("errno")) {
                        Message message = new Message();
                        message.what = 2;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 3;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelDialog();
                }
            }
        });
    }
    /**
     * Posts a comment. An errno of 0 posts message 4, which clears the input and reloads the
     * comments page; another errno or a network failure posts message 5, a failure toast.
     */
    private void getResponseKcpl(String course_id, String content,String is_live) {
        showDialog("");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            jsonObject.put("course_id", course_id);
            // is_live is sent as text, "1" or "0", as worked out by the send button.
            jsonObject.put("is_live",is_live);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonStr);
        Request request = new Request.Builder().url(MyApplication.api() + "select/comment")
                .addHeader("authorization", SharedPrefUtil.getString(CourseDetailsActivity.this, "bjhdn_mba_token", ""))
                .post(body)
                .build();
        OkHttpClient client = new OkHttpClient();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Message message = new Message();
                message.what = 5;
                mHandler.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String res = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    if (0 == jsonObject.getInt("errno")) {
                        Message message = new Message();
                        message.what = 4;
                        mHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 5;
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    cancelDialog();
                }
            }
        });
    }
    /**
     * JSONArray.remove, used below, exists only from API 19.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also goes to the QQ SDK, which needs it to deliver share callbacks.
        if (mTencent != null) {
            mTencent.onActivityResultData(requestCode, resultCode, data, new MyIUiListener());
        }
         // Request 100 comes from LoginActivity or GoodGmActivity; only result code 200 triggers a
         // reload.
         if (requestCode == 100 && resultCode == 200) {
            getResponse();
        }else if (requestCode == 900&&resultCode == RESULT_OK)
                {
                    // Player returned: the stored records are rebuilt by removing this course's
                    // entry while scanning and appending {id, link, time}, with time from the
                    // player's result. jsonData keeps the new records, and the catalog page is
                    // refreshed with the new entry once the pages exist. readjson reads the file
                    // again on the next line.
                    if(!TextUtils.isEmpty(readjson())) {
                        try {
                            JSONArray jsonArray = new JSONObject(readjson()).getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (id.equals(jsonArray.getJSONObject(i).getString("id"))) {
                                    jsonArray.remove(i);
                                }
                            }
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", id);
                            jsonObject.put("link", url);
                            jsonObject.put("time", data.getStringExtra("time"));
                            jsonArray.put(jsonObject);
                            JSONObject jsonObjecttwo = new JSONObject();
                            jsonObjecttwo.put("data", jsonArray);
                            jsonData = jsonObjecttwo.toString();
                            if(mFragments.size()==3) {
                                CourseDetailsMlFragment fragmenttwo = (CourseDetailsMlFragment)mFragments.get(1);
                                fragmenttwo.refresh(jsonObject.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        JSONObject jsonObjecttwo = new JSONObject();
                        JSONArray jsonArraytwo = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("link",url);
                            jsonObject.put("id",id);
                            jsonObject.put("time",data.getStringExtra("time"));
                            jsonArraytwo.put(jsonObject);
                            jsonObjecttwo.put("data",jsonArraytwo);
                            jsonData = jsonObjecttwo.toString();
                            if(mFragments.size()==3) {
                                CourseDetailsMlFragment fragmenttwo = (CourseDetailsMlFragment)mFragments.get(1);
                                fragmenttwo.refresh(jsonObject.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Written in both branches; after a JSONException the file gets jsonData as it
                    // stood before.
                    savejson(CourseDetailsActivity.this,jsonData);
                }
            }

    /**
     * Scans all installed packages for one exact package name; true on the first match, false when
     * none matches or the list is null.
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Reads the platform's status_bar_height dimension; 0 when the resource is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     * Top padding is the status bar height plus 20 px, so content starts below the transparent
     * status bar.
     */
    public void setLayoutPadding(View view) {
        view.setPadding(0,getStatusBarHeight()+20,0,0);
    }
    /**
     * Each call builds a new full-screen dialog that Back cannot dismiss; mLoadingDialog keeps
     * only the latest one, which cancelDialog closes.
     */
    private void showDialog(String msg) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null);
        mLoadingDialog = new Dialog(this,R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(inflate,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }

    /**
     * Does nothing when no dialog was made or it is already hidden.
     */
    private void cancelDialog(){
        if(mLoadingDialog!=null &&mLoadingDialog.isShowing()){
            mLoadingDialog.cancel();
        }
    }
    /**
     * Scales to exactly 80x80 whatever the aspect ratio, with filtering. A 400x200 bitmap gets
     * factors 0.2 and 0.4, both giving 80. The source is recycled only when needRecycle is true.
     */
    public Bitmap createBitmapThumbnail(Bitmap bitMap, boolean needRecycle) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        //设置想要的大小
        int newWidth = 80;
        int newHeight = 80;
        //计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        //取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        //得到新的图片
        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true);
        if (needRecycle)
            bitMap.recycle();
        return newBitMap;
    }

    /**
     * Every callback is empty, so QQ share results are ignored.
     */
    private class MyIUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Creates the last directory level if it is missing, then overwrites mediaVideo.json with
     * jsonData encoded in the platform default charset. Failures are only printed.
     */
    private void savejson(Activity activity, String jsonData) {
        File f = new File(jsonPath);
        if (!f.exists()) {
            f.mkdir();
        }
        //创建文件
        File file = new File(jsonPath, "mediaVideo.json");
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(jsonData.getBytes());
            outputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the file does not exist. It reads one byte at a time and widens each byte to
     * a char; after an error it returns whatever was read so far.
     */
    private String readjson() {
        //读取
        StringBuilder builder = new StringBuilder();
        try {
            File file = new File(jsonPath + "mediaVideo.json");
            if (!file.exists()) {
                return "";
            }
            InputStream inputStream = new FileInputStream(file);
            int tempbyte;
            while ((tempbyte = inputStream.read()) != -1) {
                builder.append((char) tempbyte);
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
    /**
     * A granted permission reads the store at once, and the refresh needs the three pages to
     * exist. Otherwise the system is asked and onRequestPermissionsResult carries on.
     */
    public void checkReadPermission(String permission,int requestCode){
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED){
                jsonData = readjson();
                try {
                    JSONArray jsonArray = new JSONObject(jsonData).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (id.equals(jsonArray.getJSONObject(i).getString("id"))&&mFragments.size()==3) {
                            CourseDetailsMlFragment fragmenttwo = (CourseDetailsMlFragment)mFragments.get(1);
                            fragmenttwo.refresh(jsonArray.getJSONObject(i).toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }else {
            ActivityCompat.requestPermissions(this,new String[]{permission},requestCode);
        }
    }

    /**
     * A refusal of either storage request shows a toast and closes the screen. A grant, or empty
     * result arrays from an interrupted request, reads the store as checkReadPermission does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {  //取消了权限
                Toast.makeText(this, "请允许存储权限后再试", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
            } else {
                jsonData = readjson();
                try {
                    JSONArray jsonArray = new JSONObject(jsonData).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (id.equals(jsonArray.getJSONObject(i).getString("id"))&&mFragments.size()==3) {
                            CourseDetailsMlFragment fragmenttwo = (CourseDetailsMlFragment)mFragments.get(1);
                            fragmenttwo.refresh(jsonArray.getJSONObject(i).toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
