/*
 * Shows the profile tab: it inflates and caches one layout, wires its click rows, and loads the
 * user's profile and course list over OkHttp when the "is_login" flag in SharedPrefUtil is set, or
 * shows the logged-out state otherwise. Each network callback stores its result in a field or a
 * message and posts it to mHandlerwlqq, whose message codes (1 profile, 2 assessment launch, 3
 * courses) decide which views change. Rows open their screens when logged in, or LoginActivity
 * with request code 100 otherwise. onActivityResult refetches when a child returns result code
 * 200, or when the setup screen (request 300) returns 300. onCreateAnimation and onPause toggle
 * isGetData so that an entering transition reloads the data.
 */
package com.belnovo.bjdnmba.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.activity.LoginActivity;
import com.belnovo.bjdnmba.activity.MyCourseActivity;
import com.belnovo.bjdnmba.activity.MyErrorActivity;
import com.belnovo.bjdnmba.activity.MyGoldActivity;
import com.belnovo.bjdnmba.activity.MyInformationActivity;
import com.belnovo.bjdnmba.activity.SetUpActivity;
import com.belnovo.bjdnmba.activity.WebviewH5Activity;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.bean.BjpgBean;
import com.belnovo.bjdnmba.bean.MyInfoBean;
import com.belnovo.bjdnmba.dialog.ButtomDialogView;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.belnovo.bjdnmba.util.Utils;
import com.belnovo.bjdnmba.util.WxShareUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */
public class TabFourPagerFrament extends Fragment {
    /**
     * Root view, kept across onCreateView calls so the view references and listeners set up in
     * initView stay valid and are wired only once.
     */
    private View layout;
    private CardView card_view_one;
    private CardView card_view_two;
    private LinearLayout grxx;
    private LinearLayout wdst;
    private LinearLayout wdkc;
    private LinearLayout bjpg;
    private LinearLayout ll_lxkf;
    private LinearLayout ll_dk;
    private LinearLayout ll_gold;

    private ImageView iv_photo;
    private ImageView iv_setup;

    private ImageView iv_pic_one;
    private ImageView iv_pic_two;

    private TextView tv_name;
    private TextView tv_click_dk;
    private TextView tabtwo_pagerfragment_tv_title;

    /**
     * Set to true by an entering animation that triggers a reload, and cleared by any other
     * animation call or by onPause, so the next entering animation reloads again.
     */
    private boolean isGetData = false;//用于判断是否已经获取过数据

    /**
     * Written on the OkHttp callback thread before message 1 is sent, and read by the handler's
     * case 1.
     */
    private MyInfoBean myInfoBean;
    /**
     * Set by the getResponseBjpg callback just before message 2 is sent, and read by the handler's
     * case 2.
     */
    private BjpgBean bjpgBean;

    /**
     * Course rows, each a map with keys id, title, price, picture and views. It is replaced only
     * in the handler's case 3.
     */
    private List<Map<String, String>> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Runs on every call, even when the cached layout is returned, so mTencent is non-null
        // from the first view creation onward, which QqClick and onActivityResult rely on.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
        // On a repeat call the old root is detached from its previous parent first, because
        // ViewGroup.addView throws IllegalStateException for a view that already has a parent. It
        // is returned without re-inflating, so no fetch happens on this path.
        if (layout != null) {

            ViewGroup parent = (ViewGroup) layout.getParent();

            if (parent != null) {

                parent.removeView(layout);

            }
            return layout;

        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        layout = inflater.inflate(R.layout.tabfour_pagerfragment, container, false);
        ScreenAdapterTools.getInstance().loadView(layout);

        LinearLayout ll_pagerfragment_tv_title = (LinearLayout) layout.findViewById(R.id.ll_pagerfragment_tv_title);
        // When statusBarLightModetwo returns 1 the title gets a fixed padding of 35 at top and
        // bottom; otherwise setLayoutPadding adds the status bar height to the top.
        if (StatusBarUtil.statusBarLightModetwo(getActivity()) == 1) {
            ll_pagerfragment_tv_title.setPadding(0, 35, 0, 35);
        } else {
            setLayoutPadding(ll_pagerfragment_tv_title);
        }
        // Must run before the login branch below, which writes to tv_name, the card views and
        // ll_dk.
        initView();

        // Both requests run in parallel and may finish in either order; their distinct message
        // codes keep the results apart.
        if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false) == true) {
            getResponse();
            getResponseKc();
        } else {
            // Logged-out state: the course cards are hidden and ll_dk is shown in their place.
            tv_name.setText("登录/注册");
            card_view_one.setVisibility(View.GONE);
            card_view_two.setVisibility(View.GONE);
            ll_dk.setVisibility(View.VISIBLE);
        }
        return layout;
    }

    //当viewpagerframent切换到此页面会执行此方法
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Trace: an entering animation with the flag false fetches and sets it to true; a second
        // entering animation with no exit in between finds it true, clears it and fetches nothing;
        // the entering animation after that fetches again.
        if (enter && !isGetData) {
            isGetData = true;
            // 获取数据
            if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false) == true) {
                // 获取数据
                getResponse();
                getResponseKc();
            } else {
                tv_name.setText("登录/注册");
                // The avatar is reset here as well, since an earlier Glide load of the user's
                // picture may still be showing.
                iv_photo.setImageResource(R.mipmap.touxiang);
                card_view_one.setVisibility(View.GONE);
                card_view_two.setVisibility(View.GONE);
                ll_dk.setVisibility(View.VISIBLE);
            }
        } else {
            isGetData = false;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);

    }
    /**
     * Clearing the flag means the first entering animation after the pause reloads the data.
     */
    public void onPause() {
        super.onPause();
        isGetData = false;
    }
    /**
     * Looks up every view, then sets the listeners. Each listener reads "is_login" at click time,
     * so a login or logout takes effect without rewiring.
     */
    private void initView() {
        card_view_one = (CardView) layout.findViewById(R.id.card_view_one);
        card_view_two = (CardView) layout.findViewById(R.id.card_view_two);
        grxx = (LinearLayout) layout.findViewById(R.id.ll_grxx);
        wdst = (LinearLayout) layout.findViewById(R.id.ll_myerror);
        wdkc = (LinearLayout) layout.findViewById(R.id.ll_wdkc);
        bjpg = (LinearLayout) layout.findViewById(R.id.ll_bjpg);
        ll_lxkf = (LinearLayout) layout.findViewById(R.id.ll_lxkf);
        ll_dk = (LinearLayout) layout.findViewById(R.id.ll_dk);
        ll_gold = (LinearLayout) layout.findViewById(R.id.ll_gold);

        iv_photo = (ImageView) layout.findViewById(R.id.iv_photo);
        iv_setup = (ImageView) layout.findViewById(R.id.iv_setup);

        iv_pic_one = (ImageView) layout.findViewById(R.id.iv_pic_one);
        iv_pic_two = (ImageView) layout.findViewById(R.id.iv_pic_two);

        iv_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设置
                Intent intent = new Intent(getActivity(), SetUpActivity.class);
                // Request code 300 is matched in onActivityResult, where only result code 300 from
                // this screen refreshes the data or resets the views to logged out.
                startActivityForResult(intent, 300);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        tv_name = (TextView) layout.findViewById(R.id.tv_name);
        tv_click_dk = (TextView) layout.findViewById(R.id.tv_click_dk);
        tabtwo_pagerfragment_tv_title = (TextView) layout.findViewById(R.id.tabtwo_pagerfragment_tv_title);
        tv_click_dk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous dialog whose three callbacks each share through a different route and
                // then dismiss the dialog.
                new ButtomDialogView(getActivity(), true, true) {

                    @Override
                    public void WxClick() {
                        // The final argument is what separates this share from PyqClick's: WxClick
                        // passes 1 and PyqClick passes 2 to the same WxShareUtils.shareWeb call.
                        WxShareUtils.shareWeb(getContext(), "YOUR_WX_APP_ID", "http://share.example/app", "懂你MBA-个人提升必经之路",
                                "3个月的努力 换取人生30年的改变", BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher),
                                1);
                        dismiss();
                    }

                    @Override
                    public void PyqClick() {
                        WxShareUtils.shareWeb(getContext(), "YOUR_WX_APP_ID", "http://share.example/app", "懂你MBA-个人提升必经之路",
                                "3个月的努力 换取人生30年的改变", BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher),
                                2);
                        dismiss();
                    }

                    @Override
                    public void QqClick() {
                        // The installed client is checked before calling shareToQQ; if it is
                        // missing a Toast is shown instead, and the dialog is dismissed in both
                        // cases.
                        if (Utils.isQQClientAvailable(getActivity()) == true) {
                            Bundle params = new Bundle();
                            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                            params.putString(QQShare.SHARE_TO_QQ_TITLE, "懂你MBA-个人提升必经之路");
                            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "3个月的努力 换取人生30年的改变");
                            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://share.example/app");//跳转
                            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "懂你MBA");//应用名称
                            // The listener's callbacks are empty, so the share outcome is not
                            // shown. Results coming back through onActivityResult are routed by
                            // Tencent.onActivityResultData.
                            mTencent.shareToQQ(getActivity(), params, new MyIUiListener());
                        } else {
                            Toast.makeText(getActivity(), "您还没有安装QQ，请先安装QQ客户端", Toast.LENGTH_SHORT).show();
                        }
                        dismiss();
                    }
                }.show();
            }
        });
        //登录页面
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts when logged out; tapping the avatar while logged in does nothing.
                if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false) == false) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("text", "yes");
                    startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        //老师
        ll_lxkf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a WXLaunchMiniProgram request with the mini-program's id and sends it
                // through the SDK. No reply is handled here.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();//建立Req对象
                req.userName = "YOUR_MINI_PROGRAM_ID";//赋值小程序原始id
                wxApi.sendReq(req);//执行跳转
            }
        });
        ll_gold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MyGoldActivity is started without a result, so coming back from it never
                // triggers a refetch.
                if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false) == true) {
                    Intent intent = new Intent(getActivity(), MyGoldActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("text", "yes");
                    startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        //测评平台
        bjpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //测评平台
                if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false) == true) {
                    // The screen is not opened here: the request's reply reaches handler case 2,
                    // which picks the URL and starts WebviewH5Activity.
                    getResponseBjpg();
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("text", "yes");
                    startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        //个人信息
        grxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false) == true) {
                    Intent intent = new Intent(getActivity(), MyInformationActivity.class);
                    intent.putExtra("text", "yes");
                    // Started with request code 100, so if it returns result code 200
                    // onActivityResult refetches the profile and courses.
                    startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("text", "yes");
                    startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        //我的错题
        wdst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false) == true) {
                    Intent intent = new Intent(getActivity(), MyErrorActivity.class);
                    // Started through the activity without a result, so returning from it does not
                    // reach this fragment's onActivityResult.
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("text", "yes");
                    startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        //我的课程
        wdkc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false) == true) {
                    Intent intent = new Intent(getActivity(), MyCourseActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("text", "yes");
                    startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
    }
    /**
     * Applies network results to the views; the fetch methods post to it because OkHttp calls
     * onResponse on its own threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerwlqq = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Concatenating with "" passes a String to setText, so the value is never
                    // taken as a resource id.
                    tabtwo_pagerfragment_tv_title.setText(myInfoBean.getData().getLearn_duration() + "");
                    if (TextUtils.isEmpty(myInfoBean.getData().getRealname())) {
                        tv_name.setText("未设置昵称");
                    } else {
                        tv_name.setText(myInfoBean.getData().getRealname());
                    }
                    // An empty avatar, or the literal text "null", leaves the current image as it
                    // is.
                    if (!TextUtils.isEmpty(myInfoBean.getData().getAvatar()) && !"null".equals(myInfoBean.getData().getAvatar())) {
                        // Glide is given the application context, so the load follows the
                        // application's lifecycle rather than this fragment's.
                        Glide.with(MyApplication.getAppContext()).load(myInfoBean.getData().getAvatar()).into(iv_photo);
                    }
                    break;
                case 2:
                    //测评平台
                    // The user may have left the screen before the reply came: nothing is opened.
                    if (getActivity() == null) {
                        return;
                    }
                    // An empty data field opens the assess page with the stored token as a query
                    // parameter, or an empty value if none is stored. Otherwise the data is used
                    // as an id: with data "42" the URL ends "assessment.html?id=42&webview=1".
                    if (TextUtils.isEmpty(bjpgBean.getData())) {
                        Intent intent = new Intent(getActivity(), WebviewH5Activity.class);
                        intent.putExtra("url", MyApplication.api() + "webview/assess" + "?authorization=" + SharedPrefUtil.getString(getActivity(), "bjhdn_mba_token", ""));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        Intent intent = new Intent(getActivity(), WebviewH5Activity.class);
                        intent.putExtra("url", "http://www.example/assessment.html" + "?id=" + bjpgBean.getData() + "&webview=1");
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                case 3:
                    // The fetched rows replace the old ones entirely, so the cards always reflect
                    // the latest reply.
                    list.clear();
                    list.addAll((List<Map<String, String>>) msg.obj);
                    // Zero rows hide both cards and show ll_dk; one row shows card one with its
                    // picture; two or more show both cards with the first two pictures, and any
                    // rows after the second are not shown.
                    if (list.size() > 0) {
                        card_view_one.setVisibility(View.VISIBLE);
                        card_view_two.setVisibility(View.GONE);
                        ll_dk.setVisibility(View.GONE);
                        // Visibility is set before the loads, so an exception thrown by Glide
                        // leaves the cards visible but possibly without pictures.
                        try {
                            if (list.size() > 1) {
                                card_view_two.setVisibility(View.VISIBLE);
                                Glide.with(MyApplication.getAppContext()).load(list.get(0).get("picture")).into(iv_pic_one);
                                Glide.with(MyApplication.getAppContext()).load(list.get(1).get("picture")).into(iv_pic_two);
                            } else {
                                Glide.with(MyApplication.getAppContext()).load(list.get(0).get("picture")).into(iv_pic_one);
                            }
                        } catch (Exception e) {

                        }
                    } else {
                        card_view_one.setVisibility(View.GONE);
                        card_view_two.setVisibility(View.GONE);
                        ll_dk.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        };
    };


    /**
     * Loads the user's courses and posts them with what=3, which puts them into list. The price,
     * page and page_size parameters are sent empty.
     */
    private void getResponseKc() {
        // A new client is created for each request.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("authorization", SharedPrefUtil.getString(getActivity(), "bjhdn_mba_token", "")).url(MyApplication.api() + "" + "data/myCourse?" + "price=&page=&page_size=").build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed whatever the HTTP status. A reply with no "data" array throws
                // JSONException and is dropped.
                String json = response.body().string();
                try {
                    // The courses are collected apart on the OkHttp callback thread; the handler
                    // swaps them into list on the UI thread, where list is read. If a
                    // JSONException is thrown partway, no message is sent and list stays as it was.
                    List<Map<String, String>> courses = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        // getString throws when a key is missing, which drops the whole batch, not
                        // just the row.
                        map.put("id", jsonArray.getJSONObject(i).getString("id"));
                        map.put("title", jsonArray.getJSONObject(i).getString("title"));
                        map.put("price", jsonArray.getJSONObject(i).getString("price"));
                        map.put("picture", jsonArray.getJSONObject(i).getString("picture"));
                        map.put("views", jsonArray.getJSONObject(i).getString("views"));
                        courses.add(map);
                    }
                    Message message = new Message();
                    message.what = 3;
                    message.obj = courses;
                    mHandlerwlqq.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * //测评平台
     */
    private void getResponseBjpg() {
        // Asks whether an assessment exists for the token. The reply decides in handler case 2
        // which page the web view opens.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("authorization", SharedPrefUtil.getString(getActivity(), "bjhdn_mba_token", "")).url(MyApplication.api() + "" + "data/isAssess").build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                // The bean is stored in the field before message 2 is sent, so the handler reads
                // this reply's value.
                bjpgBean = new Gson().fromJson(json, BjpgBean.class);
                Message message = new Message();
                message.what = 2;
                mHandlerwlqq.sendMessage(message);
            }
        });
    }


    /**
     * //获取个人信息
     */
    private void getResponse() {
        // Fetches the user's profile for the header. A network failure leaves the header as it
        // was, and so does a body that is not JSON or a reply without data (e.g. an expired token).
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("authorization", SharedPrefUtil.getString(getContext(), "bjhdn_mba_token", "")).url(MyApplication.api() + "" + "data/userDetail").build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once here; OkHttp closes the response after string() returns.
                String json = response.body().string();
                try {
                    MyInfoBean bean = new Gson().fromJson(json, MyInfoBean.class);
                    // Gson returns null for an empty body, and a reply without data has a null
                    // getData(); in both cases no message is sent.
                    if (bean != null && bean.getData() != null) {
                        // Assigned only after the checks pass, so handler case 1 never reads a
                        // bean whose data is null.
                        myInfoBean = bean;
                        Message message = new Message();
                        message.what = 1;
                        mHandlerwlqq.sendMessage(message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //QQ分享
    private class MyIUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {

        }


        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }

    }

    /**
     * Created in onCreateView and used for shareToQQ and for passing results to the Tencent SDK.
     */
    private Tencent mTencent;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Tencent SDK first so its share callbacks are delivered, then
        // the fragment's own handling below runs.
        if (null != mTencent)
            Tencent.onActivityResultData(requestCode, resultCode, data, new MyIUiListener());

        // Checked before the request code: any child returning 200 refetches. For example,
        // MyInformationActivity (request 100) returning 200 reloads both the profile and the
        // courses.
        if (resultCode == 200) {
            getResponse();
            getResponseKc();
        } else if (requestCode == 188) {
            // The picker's result for request 188 is read but not stored or shown.
            PictureSelector.obtainMultipleResult(data);

        } else if (requestCode == 300) {
            // The setup screen returning 300 means the login state is read again; if the flag is
            // now false the header, avatar, cards and title are reset, with the title set to "0".
            if (resultCode == 300) {
                if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false)) {
                    getResponse();
                    getResponseKc();
                } else {
                    tv_name.setText("登录/注册");
                    iv_photo.setImageResource(R.mipmap.touxiang);
                    card_view_one.setVisibility(View.GONE);
                    card_view_two.setVisibility(View.GONE);
                    ll_dk.setVisibility(View.VISIBLE);
                    tabtwo_pagerfragment_tv_title.setText("0");
                }
            }
        }
    }

    /**
     * Opens the picture selector for gallery images with the camera option, a 1:1 crop and a
     * 300x300 Glide override. The result returns under request code 188.
     */
    private void selectPic() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageSpanCount(4)
                .selectionMode(1)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5F)
                .setOutputCameraPath("/CustomPath")
                .enableCrop(true)
                .compress(false)
                .glideOverride(300, 300)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(false)
                .selectionMedia(null)
                .previewEggs(false)
                .cropCompressQuality(90)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .cropWH(1, 1)
                .rotateEnabled(false)
                .scaleEnabled(true)
                .videoQuality(0)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .recordVideoSecond(0)
                .isDragFrame(false)
                .forResult(188);
    }

    /**
     * Looks up the platform dimension "status_bar_height"; if the resource is not found the height
     * is 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setLayoutPadding(View titleContainer) {
        // Example: with a 63px status bar the top padding becomes 98 and the bottom stays 35.
        titleContainer.setPadding(0, getStatusBarHeight() + 35, 0, 35);
    }
}
