/*
 * Shows the user's gold balance, a seven-day strip and four task buttons, and reports finished
 * tasks to the server. onCreate builds the views and calls getResponse, which fetches the status
 * on an OkHttp worker thread. Results and failures reach the main thread through mHandlerwlqq as
 * message codes 1, 2 or 3, and code 1 turns each task button into either a finished label or an
 * action. When a share completes, MyIUiListener or onResume posts shareType through
 * getResponsetwo, and that request's success (code 3) triggers a fresh getResponse.
 */
package com.belnovo.bjdnmba.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.bean.MyGoldBean;
import com.belnovo.bjdnmba.dialog.ButtomDialogView;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.util.StatusBarUtil;
import com.belnovo.bjdnmba.util.Utils;
import com.belnovo.bjdnmba.util.WxShareUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGoldActivity extends AppCompatActivity{
    private ImageView img_back;
    private Dialog mLoadingDialog;
    private Tencent mTencent;
    private TextView tv_number,tv_daka,tv_qws,tv_qxk,tv_share;
    private MyGoldBean myGoldBean;

    private RecyclerView recyclerView;
    private RecyclerGridViewAdapter recyclerGridViewAdapter;
    /**
     * Seven labels, one per grid cell. The adapter's item count and the seven-column grid both
     * depend on this length.
     */
    private String[] data = { "第一天", "第二天","第三天", "第四天", "第五天", "第六天", "第七天", };
    /**
     * Records which task a pending share belongs to. 0 means none, the tv_daka button sets 1 and
     * tv_share sets 4, and its decimal string is sent as the behavior value in getResponsetwo. It
     * keeps its value after a report is sent.
     */
    private int shareType=0;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold);
        ScreenAdapterTools.getInstance().loadView(getWindow().getDecorView());
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        // Used by the QQ share path, and by onActivityResult to deliver QQ results to
        // MyIUiListener.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());//QQ互联的appid

        getIntent();
        img_back=(ImageView)findViewById(R.id.btnBack1);
        tv_share=(TextView) findViewById(R.id.tv_share);
        tv_number=(TextView) findViewById(R.id.tv_number);
        tv_daka=(TextView) findViewById(R.id.tv_daka);
        tv_qws=(TextView) findViewById(R.id.tv_qws);
        tv_qxk=(TextView) findViewById(R.id.tv_qxk);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        // Seven columns, so the seven data entries fill a single row.
        GridLayoutManager layoutManager=new GridLayoutManager(MyGoldActivity.this,7);
        recyclerView.setLayoutManager(layoutManager);
        recyclerGridViewAdapter = new RecyclerGridViewAdapter(MyGoldActivity.this,data);
        recyclerView.setAdapter(recyclerGridViewAdapter);
        // Must run after the adapter is created, because it registers on recyclerGridViewAdapter.
        // The adapter only attaches click handlers when binding holders, which happens after this
        // call.
        onRecyclerItemClickListener();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyGoldActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Initial load. It shows the loading dialog, which the handler cancels on message 1 or 2.
        getResponse();
    }

    //RecyclerView的Item监听事件
    private void onRecyclerItemClickListener(){
        recyclerGridViewAdapter.setOnRecyclerViewItemListener(new RecyclerGridViewAdapter.OnRecyclerViewItemListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                Toast.makeText(MyGoldActivity.this, "onClick:" + position, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onItemLongClickListener(View view, int position) {
                Toast.makeText(MyGoldActivity.this,"onLongClick:" + position,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a GET for the gold status with the saved token from SharedPrefUtil as the
     * authorization header; the token is an empty string when none is stored. On a response, the
     * body is parsed with Gson into myGoldBean on the OkHttp thread and message 1 is posted; a
     * reply without data, or a network failure, posts message 2, which only hides the dialog.
     */
    private void getResponse(){
        showDialog("");
        Request request= new Request.Builder()
                .addHeader("authorization", SharedPrefUtil.getString(this,"bjhdn_mba_token",""))
                .url(MyApplication.api() + "data/getGoldStatus")
                .build();
        OkHttpClient okHttpClient=new OkHttpClient();
        Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message=new Message();
                message.what=2;
                mHandlerwlqq.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp's string() reads the whole body and closes it, so the body can be read
                // only once.
                String string = response.body().string();
                // Assigned before the message is sent, so the handler sees the parsed bean when it
                // handles code 1. A body that is not JSON, or a reply without data, posts 2.
                Message message=new Message();
                message.what=2;
                try {
                    MyGoldBean bean=new Gson().fromJson(string,MyGoldBean.class);
                    if (bean!=null&&bean.getData()!=null) {
                        myGoldBean=bean;
                        message.what=1;
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                mHandlerwlqq.sendMessage(message);
            }
        });
    }

    /**
     * POSTs a JSON object holding behavior under "behavior" to the addGold endpoint. For example,
     * shareType 4 becomes behavior = "4" and the body {"behavior":"4"}. An errno of 0 posts message 3,
     * which reloads the status; any other errno, or a network failure, posts message 2.
     */
    private void getResponsetwo(String behavior){
        showDialog("");
        JSONObject paramsobj = new JSONObject();
        try {
            paramsobj.put("behavior", behavior);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonstr = paramsobj.toString();

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonstr);
        Request request = new Request.Builder()
                .url(MyApplication.api() + "data/addGold")
                .addHeader("authorization", SharedPrefUtil.getString(this,"bjhdn_mba_token",""))
                .post(requestBody)
                .build();
        OkHttpClient okHttpClient=new OkHttpClient();
        Call call=okHttpClient.newCall(request);
        // Both callbacks run off the main thread, so they only post messages and never touch
        // views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message=new Message();
                message.what=2;
                mHandlerwlqq.sendMessage(message);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strjson = response.body().string();
                //解析json串
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(strjson);
                    // If errno is missing or not a number, getInt throws and the catch below posts
                    // message 2.
                    int errno = jsonObject.getInt("errno");
                    if (errno==0) {
                        Message message=new Message();
                        message.what=3;
                        mHandlerwlqq.sendMessage(message);
                    }else {
                        Message message=new Message();
                        message.what=2;
                        mHandlerwlqq.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message=new Message();
                    message.what=2;
                    mHandlerwlqq.sendMessage(message);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandlerwlqq = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tv_number.setText(myGoldBean.getData().getGold());
                    // Each of the four is_$N flags chooses between a completed look with its
                    // listener removed and an orange action button. Clearing the listener keeps a
                    // finished task from being started again after a reload.
                    if (myGoldBean.getData().getStatus().is_$1()){
                        tv_daka.setOnClickListener(null);
                        tv_daka.setText("已完成");
                        tv_daka.setBackgroundResource(R.drawable.bg_conner_blue);
                    }else {
                        tv_daka.setBackgroundResource(R.drawable.bg_conners_orange);
                        tv_daka.setText("去打卡");
                        tv_daka.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Set before the share sheet opens, so whichever share callback or
                                // onResume check fires afterwards reports behavior 1.
                                shareType=1;
                                new ButtomDialogView(MyGoldActivity.this,true,true) {
                                    @Override
                                    public void WxClick() {
                                        // The final argument is 1 here and 2 in PyqClick; that is
                                        // the only difference between the two buttons.
                                        WxShareUtils.shareWeb(MyGoldActivity.this, "YOUR_WECHAT_APP_ID","http://download.example/app", "示例学堂-个人提升必经之路", "3个月的努力 换取人生30年的改变",
                                                BitmapFactory.decodeResource(MyGoldActivity.this.getResources(), R.mipmap.ic_launcher), 1);
                                        dismiss();
                                    }
                                    @Override
                                    public void PyqClick() {
                                        WxShareUtils.shareWeb(MyGoldActivity.this, "YOUR_WECHAT_APP_ID","http://download.example/app","示例学堂-个人提升必经之路", "3个月的努力 换取人生30年的改变",
                                                BitmapFactory.decodeResource(MyGoldActivity.this.getResources(), R.mipmap.ic_launcher), 2);
                                        dismiss();
                                    }
                                    @Override
                                    public void QqClick() {
                                        // shareToQQ is called only when a QQ client is present.
                                        // Its outcome returns through onActivityResult to a new
                                        // MyIUiListener.
                                        if (Utils.isQQClientAvailable(MyGoldActivity.this))
                                        {
                                            BitmapFactory.decodeResource(MyGoldActivity.this.getResources(), R.mipmap.ic_launcher);
                                            Bundle params = new Bundle();
                                            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                                            params.putString(QQShare.SHARE_TO_QQ_TITLE, "示例学堂-个人提升必经之路");
                                            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "3个月的努力 换取人生30年的改变");
                                            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://download.example/app");
                                            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例学堂");
                                            mTencent.shareToQQ(MyGoldActivity.this, params, new MyIUiListener());
                                        }else {
                                            Toast.makeText(MyGoldActivity.this, "您还没有安装QQ，请先安装QQ客户端", Toast.LENGTH_SHORT).show();
                                        }
                                        // The sheet is dismissed whether or not QQ was available.
                                        dismiss();
                                    }
                                }.show();
                            }
                        });
                    }

                    if (myGoldBean.getData().getStatus().is_$2()){
                        tv_qws.setOnClickListener(null);
                        tv_qws.setText("已完成");
                        tv_qws.setBackgroundResource(R.drawable.bg_conner_blue);
                    }else {
                        tv_qws.setBackgroundResource(R.drawable.bg_conners_orange);
                        tv_qws.setText("去完善");
                        tv_qws.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(MyGoldActivity.this, MyInformationActivity.class);
                                intent.putExtra("text","yes");
                                // Request code 100 ties this screen's return to the reload check
                                // in onActivityResult.
                                startActivityForResult(intent,100);
                                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            }
                        });
                    }
                    if (myGoldBean.getData().getStatus().is_$3()){
                        tv_qxk.setOnClickListener(null);
                        tv_qxk.setText("已完成");
                        tv_qxk.setBackgroundResource(R.drawable.bg_conner_blue);
                    }else {
                        tv_qxk.setBackgroundResource(R.drawable.bg_conners_orange);
                        tv_qxk.setText("去选课");
                        tv_qxk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Finishes this screen with the back animation instead of opening
                                // another one.
                                MyGoldActivity.this.finish();
                                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                            }
                        });
                    }

                    if (myGoldBean.getData().getStatus().is_$4()){
                        tv_share.setBackgroundResource(R.drawable.bg_conner_blue);
                        tv_share.setText("已完成");
                        tv_share.setOnClickListener(null);
                    }else {
                        tv_share.setBackgroundResource(R.drawable.bg_conners_orange);
                        tv_share.setText("分享");
                        tv_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same sheet as the tv_daka button, but the task reported
                                // afterwards is behavior 4.
                                shareType=4;
                                new ButtomDialogView(MyGoldActivity.this,true,true) {
                                    @Override
                                    public void WxClick() {
                                        WxShareUtils.shareWeb(MyGoldActivity.this, "YOUR_WECHAT_APP_ID","http://download.example/app", "示例学堂-个人提升必经之路", "3个月的努力 换取人生30年的改变",
                                                BitmapFactory.decodeResource(MyGoldActivity.this.getResources(), R.mipmap.ic_launcher), 1);
                                        dismiss();
                                    }
                                    @Override
                                    public void PyqClick() {
                                        WxShareUtils.shareWeb(MyGoldActivity.this, "YOUR_WECHAT_APP_ID","http://download.example/app","示例学堂-个人提升必经之路", "3个月的努力 换取人生30年的改变",
                                                BitmapFactory.decodeResource(MyGoldActivity.this.getResources(), R.mipmap.ic_launcher), 2);
                                        dismiss();
                                    }
                                    @Override
                                    public void QqClick() {
                                        if (Utils.isQQClientAvailable(MyGoldActivity.this))
                                        {
                                            BitmapFactory.decodeResource(MyGoldActivity.this.getResources(), R.mipmap.ic_launcher);
                                            Bundle params = new Bundle();
                                            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                                            params.putString(QQShare.SHARE_TO_QQ_TITLE, "示例学堂-个人提升必经之路");
                                            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "3个月的努力 换取人生30年的改变");
                                            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, "http://download.example/app");
                                            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例学堂");
                                            mTencent.shareToQQ(MyGoldActivity.this, params, new MyIUiListener());
                                        }else {
                                            Toast.makeText(MyGoldActivity.this, "您还没有安装QQ，请先安装QQ客户端", Toast.LENGTH_SHORT).show();
                                        }
                                        dismiss();
                                    }
                                }.show();
                            }
                        });
                    }
                    // The dialog is hidden only after all four buttons are set up.
                    cancelDialog();
                    break;
                case 2:
                    cancelDialog();
                    break;
                case 3:
                    cancelDialog();
                    // After addGold succeeds, the status is fetched again, so the buttons and
                    // balance are redrawn from fresh data.
                    getResponse();
                    break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Tencent SDK first, so a QQ share result reaches
        // MyIUiListener before the profile-screen check.
        if (null != mTencent)
            mTencent.onActivityResultData(requestCode, resultCode, data, new MyIUiListener());
        // Only request 100 (from the tv_qws button) coming back with result code 200 triggers a
        // reload. Any other code, including a cancelled return, leaves the screen as it is.
        if (requestCode==100&&resultCode==200){
            getResponse();
        }
    }

    /**
     * Receives QQ share outcomes. Only onComplete acts: it reports the current shareType through
     * getResponsetwo, or does nothing when no task button has set one. Cancel and error are
     * ignored.
     */
    private class MyIUiListener implements IUiListener
    {
        @Override
        public void onComplete(Object response)
        {
            if (shareType!=0) {
                getResponsetwo(shareType+"");
            }
        }
        @Override
        public void onCancel()
        {
        }
        @Override
        public void onError(UiError arg0)
        {
        }
    }

    /**
     * Binds the day labels into cells, each with a gold oval and left and right connector views.
     * Click and long-click handlers are attached during binding, and only when a listener was
     * registered before that bind.
     */
    public static class RecyclerGridViewAdapter extends RecyclerView.Adapter<RecyclerGridViewAdapter.ViewHolder> {
        private Context mContext;
        private LayoutInflater inf;
        private boolean isCompleteFill = false;
        private String[] data;
        //自定义监听事件
        private OnRecyclerViewItemListener mOnRecyclerViewItemListener;
        //定义监听接口
        public interface OnRecyclerViewItemListener {
            void onItemClickListener(View view, int position);
            void onItemLongClickListener(View view, int position);
        }
        /**
         * Has to be called before binding for items to get handlers, since onBindViewHolder checks
         * for the listener each time.
         */
        public void setOnRecyclerViewItemListener(OnRecyclerViewItemListener listener){
            this.mOnRecyclerViewItemListener = listener;
        }

        public RecyclerGridViewAdapter(Context context,String[] data) {
            this.mContext = context;
            this.data = data;
            inf = LayoutInflater.from(context);
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            TextView textView,tv_date;
            ImageView imageView;

            View view_right,view_left;
            public ViewHolder(View view) {
                super(view);
                textView=(TextView)view.findViewById(R.id.tv_gold);
                tv_date=(TextView)view.findViewById(R.id.tv_date);
                view_right=view.findViewById(R.id.view_right);
                view_left=view.findViewById(R.id.view_left);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inf.inflate(R.layout.activity_my_gold_item, parent, false);
            // Applies the same screen scaling to each inflated cell that onCreate applies to the
            // activity's views.
            ScreenAdapterTools.getInstance().loadView(view);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder == null) {
                return;
            }
            //条目点击事件
            if (mOnRecyclerViewItemListener != null) {
                itemOnClick(holder);
                itemOnLongClick(holder);
            }

            holder.tv_date.setText(data[position]);
            // The first cell gets the orange oval and no left connector, and the last (index 6)
            // gets no right connector. Every other cell gets the gray oval. For example, index 3
            // gets the gray oval and both connector visibilities are left as they were.
            if (position==0){
                holder.view_left.setVisibility(View.INVISIBLE);
                holder.textView.setBackgroundResource(R.drawable.shape_oval_orign);
            }else{
                holder.textView.setBackgroundResource(R.drawable.shape_oval_gray);
            }
            if (position==6){
                holder.view_right.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Equals data.length, which is seven for this activity.
            return data.length;
        }

        //设置条目点击事件
        private void itemOnClick(RecyclerView.ViewHolder holder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind time, so it
                    // reflects the holder's current place.
                    int position = holder.getLayoutPosition();
                    mOnRecyclerViewItemListener.onItemClickListener(holder.itemView, position);
                }
            });
        }

        //设置条目长按事件
        private void itemOnLongClick(RecyclerView.ViewHolder holder) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnRecyclerViewItemListener.onItemLongClickListener(holder.itemView, position);
                    return true;//返回true系统就不再触发点击事件了，默认返回的是false
                }
            });
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs whenever the screen comes back to the front, for example after an external share
        // app closes. When the application object's getShareSuccess() returns true and a task
        // button has set shareType, that task is reported. The flag is cleared once read, so a
        // later return (after a cancelled share, or from another screen) reports nothing.
        if (((MyApplication)getApplication()).getShareSuccess()){
            ((MyApplication)getApplication()).setShareSuccess(false);
            if (shareType!=0) {
                getResponsetwo(shareType+"");
            }
        }
    }



    /**
     * Builds a new non-cancelable, full-size loading dialog on every call and stores it in
     * mLoadingDialog. The back key cannot close it; only cancelDialog does.
     */
    private void showDialog(String loadText) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.layout_loading_dialog, null);
        mLoadingDialog = new Dialog(this, R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
    }
    /**
     * Cancels the most recently created dialog, and only if it is showing, so it can be called
     * when no dialog is up.
     */
    private void cancelDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
    }
}
