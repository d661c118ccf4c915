/*
 * Shows a correction-service page: it loads a ClpgBean from the server, fills a ListView of image
 * rows, and wires up a sign-up button, a copy-contact button and a contact overlay. onCreate
 * builds the views and calls getResponse. That request parses the reply on a background thread and
 * posts message 1 to mHandler. On the UI thread, mHandler refills the list shared with MyAdapter
 * and sets the button text, its visibility and its listeners. Sign-up goes to a login or
 * purchase screen under request code 100, or straight to getResponsetwo when the price is "0". A
 * return with result 200 reloads the page.
 */
package com.belnovo.bjdnmba.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.bean.ClpgBean;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ClpgActivity extends AppCompatActivity {
    private ImageView iv_back;
    private ClpgBean clpgBean;
    /**
     * MyAdapter holds this same list object. The handler clears and refills it in place, and
     * notifyDataSetChanged then redraws the rows. If a new list were assigned here instead, the
     * adapter would keep showing the old one.
     */
    private List<ClpgBean.DataBean.ContentBean> mDatas = new ArrayList<>();
    private MyAdapter adapter;
    private ListView listView;
    /**
     * Overlay panel. ll_zx and rows whose event is "2" make it visible, and tv_fq hides it again.
     */
    private RelativeLayout Relv_fz;
    private TextView tv_fq;
    private TextView tv_qzx;
    private LinearLayout ll_zx;
    private TextView tv_ljbm;
    /**
     * Built during field initialisation on the UI thread, so handleMessage runs there. The OkHttp
     * callbacks run on a background thread and post here before touching any view. 1 shows the
     * page, 2 (signed up) toasts and reloads it, 3 (sign-up refused or failed) toasts, 4 (page not
     * loaded) toasts.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Price is compared as a string. For "0" the button shows the free sign-up label;
                // for "199" it shows "199" followed by the paid-sign-up suffix.
                if (clpgBean.getData().getPrice().equals("0")){
                    tv_ljbm.setText("免费报名");
                }else {
                    tv_ljbm.setText(clpgBean.getData().getPrice() + "元立即报名");
                }
                // These listeners are attached only once clpgBean has been parsed, so taps before
                // the first response do nothing. Each reload attaches new listeners that replace
                // the old ones.
                tv_ljbm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logged-out users go to LoginActivity instead. It uses the same request
                        // code 100, so a login that ends with result 200 also reloads the page.
                        if (SharedPrefUtil.getBoolean(ClpgActivity.this, "is_login", false)) {
// A free course is reserved at once through getResponsetwo. A paid one opens GoodGmActivity with
// the id, price, picture and title as extras.
if (clpgBean.getData().getPrice().equals("0")){
    getResponsetwo(clpgBean.getData().getId() + "");
}else {
    Intent intent = new Intent(ClpgActivity.this, GoodGmActivity.class);
    intent.putExtra("id", clpgBean.getData().getId() + "");
    intent.putExtra("price", clpgBean.getData().getPrice());
    intent.putExtra("picurl", clpgBean.getData().getPicture());
    intent.putExtra("title", "材料批改");
    startActivityForResult(intent, 100);
    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
}
                        } else {
                            Intent intent = new Intent(ClpgActivity.this, LoginActivity.class);
                            intent.putExtra("text", "yes");
                            startActivityForResult(intent, 100);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                });
                tv_qzx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Copies the contact id from getWeixin() to the clipboard, then opens the
                        // chat app's launcher activity in a new task. If that package is not
                        // installed, only a toast is shown.
                        if (isWeixinAvilible(ClpgActivity.this)) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("belnovo", clpgBean.getData().getWeixin());
                            cmb.setPrimaryClip(clip);
                            Toast.makeText(ClpgActivity.this, "复制完成", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ClpgActivity.this, "您的手机没有安装微信", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // A getIs_buy() of 0 shows the sign-up button and any other value hides it. After
                // a reload triggered by onActivityResult, the button therefore disappears once the
                // server reports a purchase.
                if (clpgBean.getData().getIs_buy() == 0) {
                    tv_ljbm.setVisibility(View.VISIBLE);
                } else {
                    tv_ljbm.setVisibility(View.GONE);
                }
                tv_fq.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Relv_fz.setVisibility(View.GONE);
                    }
                });
                ll_zx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Relv_fz.setVisibility(View.VISIBLE);
                    }
                });
                // The rows are refilled here on the UI thread, where the ListView reads them, and
                // cleared first so that a reload from onActivityResult does not double them.
                mDatas.clear();
                mDatas.addAll(clpgBean.getData().getContent());
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2) {
                Toast.makeText(ClpgActivity.this, "报名成功", Toast.LENGTH_SHORT).show();
                getResponse();
            } else if (msg.what == 3) {
                Toast.makeText(ClpgActivity.this, "报名失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 4) {
                Toast.makeText(ClpgActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clpg);
        // Applies the screen-adaptation library's scaling to the whole inflated layout before the
        // views are looked up.
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(ClpgActivity.this);
        StatusBarUtil.statusBarLightMode(ClpgActivity.this);
        iv_back = (ImageView) findViewById(R.id.btnBack1);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        Relv_fz = findViewById(R.id.Relv_fz);
        tv_fq = findViewById(R.id.tv_fq);
        tv_qzx = findViewById(R.id.tv_qzx);
        ll_zx = findViewById(R.id.ll_zx);
        tv_ljbm = findViewById(R.id.tv_ljbm);
        listView = findViewById(R.id.listview);
        // The adapter starts out empty and only gets rows after getResponse fills mDatas.
        adapter = new MyAdapter(ClpgActivity.this, mDatas);
        listView.setAdapter(adapter);
        getResponse();
    }

    /**
     * Sends a GET with the saved token in the authorization header. The request is enqueued, so
     * onCreate returns before any data arrives.
     */
    private void getResponse() {
        OkHttpClient client = new OkHttpClient();
        // 创建请求
        Request request = new Request.Builder().addHeader("authorization", SharedPrefUtil.getString(this, "bjhdn_mba_token", "")).url(MyApplication.api() + "select/correct").build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 4;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 得到服务器返回的具体内容
                String responseText = response.body().string();
                // Gson maps the whole body into ClpgBean. The list rows and the button state read
                // from clpgBean later, on the UI thread. A body that is not JSON, or a reply
                // without data, posts 4.
                // Hands off to mHandler, because views may only be changed on the UI thread.
                Message message = new Message();
                message.what = 4;
                try {
                    ClpgBean bean = new Gson().fromJson(responseText, ClpgBean.class);
                    if (bean != null && bean.getData() != null) {
                        clpgBean = bean;
                        message.what = 1;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Reserves a free course by POSTing {"course_id": id} as JSON with the token header. The
     * reply's errno decides which message is sent to mHandler.
     */
    private void getResponsetwo(String course_id) {
        JSONObject obj = new JSONObject();

        //传输JSON
        try {
            // If put throws, the exception is only printed and the request still goes out with
            // whatever the object holds.
            obj.put("course_id", course_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = obj.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        Request request = new Request.Builder()
                .url(MyApplication.api() + "data/courseReser")
                .addHeader("authorization", SharedPrefUtil.getString(this, "bjhdn_mba_token", ""))
                .post(body)
                .build();
        OkHttpClient httpClient = new OkHttpClient();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String responstr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responstr);
                    // getInt throws JSONException when errno is missing or not a number. That
                    // exception is caught below, so in that case no message is sent.
                    int errno = jsonObject.getInt("errno");
                    // errno 0 posts message 2 and any other value posts message 3.
                    if (errno == 0) {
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
                }
            }
        });

    }

    /**
     * Scans every installed package with flags 0 and returns true at the first exact package-name
     * match. It returns false when the list is null or has no match.
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is shared by the login and purchase screens. Only result code 200
        // triggers a reload; any other result leaves the page as it is.
        if (requestCode == 100 && resultCode == 200) {
            getResponse();
        }
    }

    /**
     * Inner, non-static class, so its click handlers can call the activity's startActivity,
     * overridePendingTransition and getResponsetwo, and can read Relv_fz and clpgBean.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        Context context;

        /**
         * Same list object as the activity's mDatas, passed in from onCreate.
         */
        private List<ClpgBean.DataBean.ContentBean> mDatas;

        public MyAdapter(Context ctx, List<ClpgBean.DataBean.ContentBean> dataSourceIn) {
            mInflater = LayoutInflater.from(ctx);
            mDatas = dataSourceIn;
            context = ctx;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        // 该函数返回一个视图对象，是调整后每一列的视图
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and caches its views in a ViewHolder only when there is no recycled
            // view. Recycled rows reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_clpg_item, parent, false);
                ScreenAdapterTools.getInstance().loadView(convertView);
                holder = new ViewHolder();
                holder.iv_pic = convertView.findViewById(R.id.iv_clpg);
                holder.view_button = convertView.findViewById(R.id.view_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ClpgBean.DataBean.ContentBean contentBean = mDatas.get(position);
            // Glide is given the application context rather than the activity.
            Glide.with(MyApplication.getAppContext()).load(contentBean.getImg()).into(holder.iv_pic);
            // The row's event string chooses the tap action: "1" opens the web page, "2" shows the
            // overlay, and "3" runs the sign-up flow.
            if (contentBean.getEvent().equals("1")) {
                holder.view_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SharedPrefUtil.getBoolean(context, "is_login", false)) {
                            Intent intent = new Intent(context, WebviewH5Activity.class);
                            // The token is appended as a query parameter to the page the web view
                            // will load.
                            intent.putExtra("url", MyApplication.api() + "webview/assess?authorization=" + SharedPrefUtil.getString(context, "bjhdn_mba_token", ""));
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            // A plain startActivity, not a for-result call, so coming back from
                            // login here does not reload the page.
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                });
            } else if (contentBean.getEvent().equals("2")) {
                holder.view_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Relv_fz.setVisibility(View.VISIBLE);
                    }
                });
            } else if (contentBean.getEvent().equals("3")) {
                holder.view_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same sign-up flow as tv_ljbm. clpgBean is already set, because rows only
                        // exist after the response has been parsed.
                        if (SharedPrefUtil.getBoolean(ClpgActivity.this, "is_login", false)) {
                            if (clpgBean.getData().getPrice().equals("0")){
                                getResponsetwo(clpgBean.getData().getId() + "");
                            }else {
                                Intent intent = new Intent(ClpgActivity.this, GoodGmActivity.class);
                                intent.putExtra("id", clpgBean.getData().getId() + "");
                                intent.putExtra("price", clpgBean.getData().getPrice());
                                intent.putExtra("picurl", clpgBean.getData().getPicture());
                                intent.putExtra("title", "材料批改");
                                startActivityForResult(intent, 100);
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        } else {
                            Intent intent = new Intent(ClpgActivity.this, LoginActivity.class);
                            intent.putExtra("text", "yes");
                            startActivityForResult(intent, 100);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                });
            }

            return convertView;

        }

        // 是一个内部类，为条目中的每一列定义的对象
        private class ViewHolder {
            ImageView iv_pic; // 条目图片
            View view_button;
        }
    }
}
