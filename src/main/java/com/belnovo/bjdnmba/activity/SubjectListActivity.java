/*
 * Shows one course category. onCreate builds the views, wires the back button and requests
 * select/getCourseByType with the Intent extra "id" as typeid. Gson parses the reply on an OkHttp
 * worker thread into subjectListBean, and mHandlerwlqq then fills the page on the main thread. It
 * sets the title and banner from course_info, shows an optional ad image taken from a JSON string
 * in its ad field, and adds one inflated section per child group, each with a non-scrolling course
 * list drawn by MyAdapter. Tapping the ad or a course opens CourseDetailsActivity with an id
 * extra. A loading dialog covers the screen until message 1 or 2 is handled.
 */
package com.belnovo.bjdnmba.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baijiayun.glide.Glide;
import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.bean.SubjectListBean;
import com.belnovo.bjdnmba.brushing.view.NoScrollListview;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表页面
 */
public class SubjectListActivity extends FragmentActivity {


    private ImageView iv_back;
    private Dialog mLoadingDialog;
    /**
     * Written on the worker thread before message 1 is sent, and read in the handler's case 1.
     * Because the write happens before sendMessage, case 1 always sees the parsed bean.
     */
    private SubjectListBean subjectListBean;
    private ImageView iv_picture;
    private ImageView iv_picture_two;
    /**
     * Each child group of the course is added here as its own inflated section, in the order the
     * server returns them.
     */
    private LinearLayout ll_addview;
    private TextView activity_subject_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        //透明化状态栏
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        // initView must run first, because the listener setup and the handler that fills the page
        // both use the view fields it assigns.
        initView();
        initLinstener();
        initData();
    }

    private void initView() {
        iv_back = findViewById(R.id.btnBack1);
        iv_picture = findViewById(R.id.iv_picture);
        iv_picture_two = findViewById(R.id.iv_picture_two);
        ll_addview = findViewById(R.id.ll_addview);
        activity_subject_title = findViewById(R.id.activity_subject_title);
    }

    private void initLinstener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        });
    }

    private void initData() {
        // A missing extra gives null, and string concatenation puts the text "null" into the URL.
        getResponse(getIntent().getStringExtra("id"));
    }

    private void getResponse(String id) {
        showDialog("");
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(MyApplication.api() + "select/getCourseByType?typeid=" + id)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Even on failure, message 2 is posted so that the dialog is dismissed on the main
                // thread.
                Message message = new Message();
                message.what = 2;
                mHandlerwlqq.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Parsed on the worker thread and handed to the UI through subjectListBean and
                // message 1. A non-2xx body is still parsed; a body that is not JSON, or a reply
                // without data, posts 2, which only dismisses the dialog.
                String result = response.body().string();
                Log.e("课程列表", result);
                Gson mGson = new Gson();

                Message message = new Message();
                // The message defaults to 2 and becomes 1 only when the bean and its data are
                // non-null. Any other outcome just closes the dialog.
                message.what = 2;
                try {
                    SubjectListBean bean = mGson.fromJson(result, SubjectListBean.class);
                    if (bean != null && bean.getData() != null) {
                        subjectListBean = bean;
                        message.what = 1;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                mHandlerwlqq.sendMessage(message);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandlerwlqq = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    // Sent only with data; assumes course_info is non-null.
                    activity_subject_title.setText(subjectListBean.getData().getCourse_info().getName());
                    // Glide is given the application context, so these loads follow the
                    // application's lifecycle rather than this activity's.
                    Glide.with(MyApplication.getAppContext())
                            .load(subjectListBean.getData().getCourse_info().getBanner())
                            .into(iv_picture);

                    // The ad image is shown first and hidden again when the ad JSON has an empty
                    // url, lacks a url key, or cannot be parsed. For example, an ad of
                    // {"url":"","path":"7"} hides it.
                    iv_picture_two.setVisibility(View.VISIBLE);
                    try {
                        final JSONObject jsonObject = new JSONObject(subjectListBean.getData().getCourse_info().getAd());
                        if (TextUtils.isEmpty(jsonObject.getString("url"))) {
                            iv_picture_two.setVisibility(View.GONE);
                        } else {
                            Glide.with(MyApplication.getAppContext())
                                    .load(jsonObject.getString("url"))
                                    .into(iv_picture_two);
                            iv_picture_two.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent_wlqq = new Intent(SubjectListActivity.this, CourseDetailsActivity.class);
                                    Bundle bundle_wlqq = new Bundle();
                                    try {
                                        // The ad's path value is sent as the course id. If path is
                                        // missing, the details screen still opens, but the bundle
                                        // has no id.
                                        bundle_wlqq.putString("id", jsonObject.getString("path"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    intent_wlqq.putExtras(bundle_wlqq);
                                    startActivity(intent_wlqq);
                                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        iv_picture_two.setVisibility(View.GONE);
                    }


                    // Builds one section per child group. Each section gets a fresh final copy of
                    // its courses, captured by its own click listener, so a tapped position
                    // indexes into that section's courses only.
                    for (int a = 0; a < subjectListBean.getData().getCourse_info().getChildren().size(); a++) {
                        View view_wlqq = View.inflate(SubjectListActivity.this, R.layout.frament_firstpage_addview, null);
                        ScreenAdapterTools.getInstance().loadView(view_wlqq);

                        NoScrollListview no_scroll_list_wlqq = view_wlqq.findViewById(R.id.tab_listview);
                        TextView tv_title_wlqq = view_wlqq.findViewById(R.id.tv_title);
                        no_scroll_list_wlqq.setFocusable(false);
                        tv_title_wlqq.setText(subjectListBean.getData().getCourse_info().getChildren().get(a).getName());

                        final List<SubjectListBean.DataBean.CourseInfoBean.ChildrenBean.CoursesBean> mDatas = new ArrayList<>();
                        mDatas.addAll(subjectListBean.getData().getCourse_info().getChildren().get(a).getCourses());
                        no_scroll_list_wlqq.setAdapter(new MyAdapter(SubjectListActivity.this, mDatas));

                        no_scroll_list_wlqq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent_wlqq = new Intent(SubjectListActivity.this, CourseDetailsActivity.class);
                                Bundle bundle_wlqq = new Bundle();
                                // The course id is turned into a string by concatenating it with
                                // "".
                                bundle_wlqq.putString("id", mDatas.get(position).getId() + "");
                                intent_wlqq.putExtras(bundle_wlqq);
                                startActivity(intent_wlqq);
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        });

                        ll_addview.addView(view_wlqq);
                    }

                    cancelDialog();
                    break;
                case 2:
                    cancelDialog();
                    break;
            }
        }
    };


    private void showDialog(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_loading_dialog, null);
        mLoadingDialog = new Dialog(this, R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }

    private void cancelDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }

    /**
     * Adapter for one section's course list. It is an inner class, and getItemId returns the row
     * position.
     */
    public class MyAdapter extends BaseAdapter {


        private LayoutInflater mInflater;

        private List<SubjectListBean.DataBean.CourseInfoBean.ChildrenBean.CoursesBean> mDatas;

        public MyAdapter(Context context, List<SubjectListBean.DataBean.CourseInfoBean.ChildrenBean.CoursesBean> datas) {
            this.mInflater = LayoutInflater.from(context);
            mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mDatas.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }


        private class ViewHolder {
            public ImageView iv;
            public TextView tv1, tv2, tv3;
        }

        /**
         * Recycles convertView and stores its four views in a ViewHolder tag, so findViewById runs
         * only when a new row is inflated.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.kc_math_fragment_item, parent, false);
                ScreenAdapterTools.getInstance().loadView(convertView);
                holder = new ViewHolder();
                holder.iv = convertView.findViewById(R.id.kc_math_fragment_item_iv);
                holder.tv1 = convertView.findViewById(R.id.kc_math_fragment_item_tv1);
                holder.tv2 = convertView.findViewById(R.id.kc_math_fragment_item_tv2);
                holder.tv3 = convertView.findViewById(R.id.kc_math_fragment_item_tv3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SubjectListBean.DataBean.CourseInfoBean.ChildrenBean.CoursesBean map = mDatas.get(i);

            Glide.with(MyApplication.getAppContext())
                    .load(map.getPicture())
                    .into(holder.iv);

            holder.tv1.setText(map.getTitle());
            // A price of 0 marks a free course. For example, by_num 120 at price 0 shows "120人报名"
            // and "免费". A non-zero price shows "120人购买" followed by "¥" and the price in its
            // string form.
            holder.tv2.setText(map.getBy_num() + ((map.getPrice().doubleValue() == 0) ? "人报名" : "人购买"));
            holder.tv3.setText((map.getPrice().doubleValue() == 0) ? "免费" : "¥" + map.getPrice());

            return convertView;
        }

    }
}
