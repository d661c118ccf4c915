/*
 * Shows a five-group expandable list of question sets fetched from the question/subjectYears
 * endpoint, and opens a practice or result screen for a tapped row. Every tap on the list or on
 * the three LinearLayout entries sends the user to LoginActivity instead whenever the stored
 * is_login flag is false. onCreateView inflates the layout once and calls initview, which wires
 * the list and the entries and starts the first getResponse fetch. getResponse parses the reply on
 * OkHttp's thread into a fresh list of groups and posts it to mHandler, which fills the shared
 * gruops list in place and refreshes the adapter built over it. Later fetches come from
 * onCreateAnimation when the login flag has changed, and from onActivityResult for result codes
 * 888 and 200; a RESULT_OK from a group 0 or 1 screen instead opens the next row of that group.
 */
package com.belnovo.bjdnmba.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.activity.LoginActivity;
import com.belnovo.bjdnmba.application.MyApplication;
import com.belnovo.bjdnmba.brushing.activity.EnglishAnswerSelectActivity;
import com.belnovo.bjdnmba.brushing.activity.EnglishLnztActivity;
import com.belnovo.bjdnmba.brushing.activity.FanYiActivity;
import com.belnovo.bjdnmba.brushing.activity.FanYiResultActivity;
import com.belnovo.bjdnmba.brushing.activity.LnztActivity;
import com.belnovo.bjdnmba.brushing.activity.YueDuActivity;
import com.belnovo.bjdnmba.brushing.adapter.EnglishStEjExpandListAdapter;
import com.belnovo.bjdnmba.brushing.bean.EnglishSubjectYearsBean;
import com.belnovo.bjdnmba.util.SharedPrefUtil;
import com.belnovo.bjdnmba.view.SuperExpandableListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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

import org.json.JSONException;
import org.json.JSONObject;

public class StEnglishFragment extends Fragment {

    /**
     * Cached for the life of the fragment instance, so a second onCreateView hands back the same
     * tree with its listeners and loaded rows instead of building a new one.
     */
    private View rootView;

    private ImageView iv_back;
    /**
     * Subject id taken from the arguments and passed on only by the ll_lnzt entry. Inside
     * onChildClick the long parameter named id hides this field, so that listener never reads it.
     */
    private String id;
    private SuperExpandableListView my_listview;
    private EnglishStEjExpandListAdapter adapter;
    private LinearLayout ll_znlx;
    private LinearLayout ll_lnzt;
    private LinearLayout ll_xxpg;

    /**
     * Holds at most one loading dialog; showDialog closes the previous one before replacing this
     * reference, so an earlier dialog is never left open without a handle.
     */
    private Dialog mLoadingDialog;

    /**
     * Group labels for the adapter, in the same order as the five groups that onResponse adds
     * (index 0 to 4) and that onChildClick branches on.
     */
    private String[] yjsj = {"完形填空", "阅读理解", "翻译", "小作文", "大作文"};
    private boolean isGetData;
    /**
     * Starts as "0" and is replaced by the data field of the estimate reply; it keeps its old
     * value when that reply cannot be parsed or the request fails.
     */
    private String ygfs = "0";

    /**
     * The only supported way to build this fragment, since onCreate reads the id from the
     * arguments set here.
     */
    public static StEnglishFragment getInstance(String id) {
        StEnglishFragment fragment = new StEnglishFragment();
        // Kept in the arguments, so a list re-created by the system has it too.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment carries arguments. A fragment built without getInstance has
        // null arguments, and this line throws NullPointerException.
        id = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view skips loadView, the login-flag read and initview, so no second
        // fetch starts and the listeners from the first creation stay in place. Detaching it from
        // its old parent first is required because a View may have only one parent.
        if (rootView != null) {//判断rootView是否为空
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        } else {//为空，第一次创建加载tab布局文件
            rootView = inflater.inflate(R.layout.activity_stej, null);
        }

        ScreenAdapterTools.getInstance().loadView(rootView);

        // Records the login flag of the first fetch, which initview() starts. onCreateAnimation
        // compares the current flag against this value to tell whether the user logged in or out
        // since the last fetch. It is read here, once the fragment has its activity, so a fragment
        // re-created through the no-arg constructor records it too.
        isGetData = SharedPrefUtil.getBoolean(getActivity(), "is_login", false);
        initview();

        return rootView;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            // Runs only on entry. Example: the first fetch ran with is_login false, the user logs
            // in through LoginActivity, and the next entry sees true != false, so the list is
            // fetched again with the token now stored.
            if (isGetData != SharedPrefUtil.getBoolean(getActivity(), "is_login", false)) {
                // The new flag is stored before fetching, so later entries with the same login
                // state do not fetch again.
                isGetData = SharedPrefUtil.getBoolean(getActivity(), "is_login", false);
                getResponse();
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Must run after rootView is inflated, since every lookup below goes through it. It is called
     * once per fragment instance and ends by starting the first fetch.
     */
    private void initview() {
        ll_znlx = (LinearLayout) rootView.findViewById(R.id.ll_znlx);
        ll_lnzt = (LinearLayout) rootView.findViewById(R.id.ll_lnzt);
        ll_xxpg = (LinearLayout) rootView.findViewById(R.id.ll_xxpg);

        my_listview = (SuperExpandableListView) rootView.findViewById(R.id.my_listview);
        my_listview.setFocusable(false);

        // gruops is still empty here; its rows appear only after mHandler fills the same list
        // object and calls notifyDataSetChanged.
        adapter = new EnglishStEjExpandListAdapter(yjsj, gruops, getContext());
        adapter.setOnGroupIvClickListener(new EnglishStEjExpandListAdapter.OnGroupIvClickListener() {
            @Override
            public void onIvClick(int whichItem) {

            }
        });

        // groupPosition selects the screen: 0 and 1 open question screens with a position and km
        // extra that onActivityResult uses to go on to the next row. Groups 2 to 4 open the result
        // view when the row has an answer and the answer screen otherwise. Returning true marks
        // the click as handled.
        my_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(final ExpandableListView parent, View view, final int groupPosition, final int childPosition, long id) {

                if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false)) {
                    if (groupPosition == 0) {
                        Intent intent = new Intent(getActivity(), EnglishAnswerSelectActivity.class);
                        // The row index travels as text and comes back in the result intent, where
                        // it is parsed to pick the next row.
                        intent.putExtra("position", childPosition + "");
                        intent.putExtra("km", "wx");
                        intent.putExtra("id", gruops.get(groupPosition).get(childPosition).get("id"));
                        startActivityForResult(intent, 100);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (groupPosition == 1) {
                        Intent intent = new Intent(getActivity(), YueDuActivity.class);
                        intent.putExtra("position", childPosition + "");
                        intent.putExtra("km", "yd");
                        intent.putExtra("id", gruops.get(groupPosition).get(childPosition).get("id"));
                        startActivityForResult(intent, 100);
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (groupPosition == 2) {
                        // question_id is present only in rows of groups 2 to 4. It counts as no
                        // answer when it is empty or null, the text "null", or the "-000" marker
                        // that onResponse stores when the row has no answer object.
                        if (!TextUtils.isEmpty(gruops.get(groupPosition).get(childPosition).get("question_id")) && !"null".equals(gruops.get(groupPosition).get(childPosition).get("question_id")) && !"-000".equals(gruops.get(groupPosition).get(childPosition).get("question_id"))) {
                            Intent intent = new Intent(getActivity(), FanYiResultActivity.class);
                            intent.putExtra("id", gruops.get(groupPosition).get(childPosition).get("id"));
                            intent.putExtra("anstype", "2");
                            // Started without a result, so leaving the result view never reaches
                            // onActivityResult and causes no refetch.
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            Intent intent = new Intent(getActivity(), FanYiActivity.class);
                            intent.putExtra("id", gruops.get(groupPosition).get(childPosition).get("id"));
                            intent.putExtra("anstype", "2");
                            startActivityForResult(intent, 100);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } else if (groupPosition == 3) {
                        if (!TextUtils.isEmpty(gruops.get(groupPosition).get(childPosition).get("question_id")) && !"null".equals(gruops.get(groupPosition).get(childPosition).get("question_id")) && !"-000".equals(gruops.get(groupPosition).get(childPosition).get("question_id"))) {
                            Intent intent = new Intent(getActivity(), FanYiResultActivity.class);
                            intent.putExtra("id", gruops.get(groupPosition).get(childPosition).get("id"));
                            // The anstype sent per group is "2" for group 2, "5" for group 3 and
                            // "4" for group 4; it does not follow the group index.
                            intent.putExtra("anstype", "5");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            Intent intent = new Intent(getActivity(), FanYiActivity.class);
                            intent.putExtra("id", gruops.get(groupPosition).get(childPosition).get("id"));
                            intent.putExtra("anstype", "5");
                            startActivityForResult(intent, 100);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    } else if (groupPosition == 4) {
                        if (!TextUtils.isEmpty(gruops.get(groupPosition).get(childPosition).get("question_id")) && !"null".equals(gruops.get(groupPosition).get(childPosition).get("question_id")) && !"-000".equals(gruops.get(groupPosition).get(childPosition).get("question_id"))) {
                            Intent intent = new Intent(getActivity(), FanYiResultActivity.class);
                            intent.putExtra("id", gruops.get(groupPosition).get(childPosition).get("id"));
                            intent.putExtra("anstype", "4");
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            Intent intent = new Intent(getActivity(), FanYiActivity.class);
                            intent.putExtra("id", gruops.get(groupPosition).get(childPosition).get("id"));
                            intent.putExtra("anstype", "4");
                            startActivityForResult(intent, 100);
                            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                } else {
                    // Every request here uses code 100. What comes back is told apart only by
                    // resultCode in onActivityResult, where 888 and 200 trigger a refetch after
                    // logging in.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("text", "yes");
                    startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                return true;
            }
        });

        my_listview.setAdapter(adapter);
        // Passing null removes the default expand/collapse indicator next to each group.
        my_listview.setGroupIndicator(null);

        // Opens EnglishLnztActivity with empty position, subjectId, pointId and title. The ll_xxpg
        // entry below sends the same extras and differs only in fl, "xxpg" instead of "znlx".
        ll_znlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false)) {
                    Intent intent = new Intent(getActivity(), EnglishLnztActivity.class);
                    intent.putExtra("position", "");
                    intent.putExtra("subjectId", "");
                    intent.putExtra("pointId", "");
                    intent.putExtra("buttonPos", "znlx");
                    intent.putExtra("title", "");
                    intent.putExtra("bj", "1");
                    intent.putExtra("fl", "znlx");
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

        ll_lnzt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false)) {
                    Intent intent = new Intent(getActivity(), LnztActivity.class);
                    // The only entry that passes this fragment's subject id on.
                    intent.putExtra("subjectId", id);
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

        ll_xxpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPrefUtil.getBoolean(getActivity(), "is_login", false)) {
                Intent intent = new Intent(getActivity(), EnglishLnztActivity.class);
                intent.putExtra("position", "");
                intent.putExtra("subjectId", "");
                intent.putExtra("pointId", "");
                intent.putExtra("buttonPos", "znlx");
                intent.putExtra("title", "");
                intent.putExtra("bj", "1");
                intent.putExtra("fl", "xxpg");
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

        // First fetch; it runs once per fragment instance, since initview is skipped when the
        // cached view is reused.
        getResponse();
    }

    /**
     * Shared row data: index 0 to 4 are the groups, and each row is a map with id, title, count
     * and rate, plus question_id in groups 2 to 4. The adapter and the click handlers read it, and
     * only the case 1 handler writes it, by clear and addAll on the handler's thread.
     */
    List<List<Map<String, String>>> gruops = new ArrayList<>();

    /**
     * Shows the loading dialog and then starts the request, so it must be called on the main
     * thread. It returns at once; the list changes only when the reply arrives.
     */
    public void getResponse() {
        showDialog();
        // The list keeps its rows while the request runs: onResponse builds all five groups apart
        // and the handler swaps them in on the main thread, where the list reads them. If the
        // request fails, onFailure only closes the dialog and the list stays as it was.
        final OkHttpClient client = new OkHttpClient();
        // The token is sent as the authorization header, or an empty string when none is stored.
        // The subject id is not part of this request.
        Request request = new Request.Builder()
                .url(MyApplication.api() + "question/subjectYears")
                .addHeader("authorization", SharedPrefUtil.getString(getActivity(), "bjhdn_mba_token", ""))
                .build();
        Call call = client.newCall(request);
        // enqueue runs the callbacks on OkHttp's worker thread, which is why results go back
        // through mHandler instead of touching views or gruops here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call arg0, IOException arg1) {
                cancelDialog();
            }

            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                // The body can be read only once, so it is kept as a string for the parse below.
                String json = arg1.body().string();

                // A body that is not JSON, or a reply without data (e.g. an expired token), posts
                // 2, which only closes the dialog; the list stays as it was.
                EnglishSubjectYearsBean englishSubjectYearsBean = null;
                try {
                    englishSubjectYearsBean = new Gson().fromJson(json, EnglishSubjectYearsBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (englishSubjectYearsBean == null || englishSubjectYearsBean.getData() == null) {
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                    return;
                }
                // Built in a local list so the UI never sees a half-filled set; it is handed over
                // whole in the message.
                List<List<Map<String, String>>> groups = new ArrayList<>();

                List<Map<String, String>> wanxing = new ArrayList<>();
                for (int i = 0; i < englishSubjectYearsBean.getData().getWanxing().size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    // Appending "" turns the id into text, e.g. 12 becomes "12", because each row
                    // map holds only strings.
                    map.put("id", englishSubjectYearsBean.getData().getWanxing().get(i).getId() + "");
                    map.put("title", englishSubjectYearsBean.getData().getWanxing().get(i).getTitle());
                    try {
                        // If this read throws, the row gets "1". A null return does not throw and
                        // is stored as null, since HashMap accepts null values.
                        map.put("count", englishSubjectYearsBean.getData().getWanxing().get(i).getOptions_count());
                    } catch (Exception e) {
                        map.put("count", "1");
                    }
                    try {
                        // When getAnswer() returns null this call throws NullPointerException and
                        // the rate falls back to "0.00".
                        map.put("rate", englishSubjectYearsBean.getData().getWanxing().get(i).getAnswer().getRate());
                    } catch (Exception e) {
                        map.put("rate", "0.00");
                    }
                    wanxing.add(map);
                }
                groups.add(wanxing);

                // Same row shape as the first group; it becomes group 1 and carries no
                // question_id.
                List<Map<String, String>> yuedu = new ArrayList<>();
                for (int i = 0; i < englishSubjectYearsBean.getData().getYuedu().size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", englishSubjectYearsBean.getData().getYuedu().get(i).getId() + "");
                    map.put("title", englishSubjectYearsBean.getData().getYuedu().get(i).getTitle());
                    try {
                        map.put("count", englishSubjectYearsBean.getData().getYuedu().get(i).getOptions_count());
                    } catch (Exception e) {
                        map.put("count", "1");
                    }
                    try {
                        map.put("rate", englishSubjectYearsBean.getData().getYuedu().get(i).getAnswer().getRate());
                    } catch (Exception e) {
                        map.put("rate", "0.00");
                    }
                    yuedu.add(map);
                }
                groups.add(yuedu);

                List<Map<String, String>> fanyi = new ArrayList<>();
                for (int i = 0; i < englishSubjectYearsBean.getData().getFanyi().size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", englishSubjectYearsBean.getData().getFanyi().get(i).getId() + "");
                    map.put("title", englishSubjectYearsBean.getData().getFanyi().get(i).getTitle());
                    try {
                        map.put("count", englishSubjectYearsBean.getData().getFanyi().get(i).getOptions_count());
                    } catch (Exception e) {
                        map.put("count", "1");
                    }
                    try {
                        map.put("rate", englishSubjectYearsBean.getData().getFanyi().get(i).getAnswer().getRate());
                    } catch (Exception e) {
                        map.put("rate", "0.00");
                    }
                    try {
                        // Stores the answer's title as question_id. With no answer object the call
                        // throws and "-000" is stored, which onChildClick reads as "not answered
                        // yet" and opens FanYiActivity for.
                        map.put("question_id", englishSubjectYearsBean.getData().getFanyi().get(i).getAnswer().getTitle());
                    } catch (Exception e) {
                        map.put("question_id", "-000");
                    }
                    fanyi.add(map);
                }
                groups.add(fanyi);

                List<Map<String, String>> xiaozuowen = new ArrayList<>();
                // Group 3 rows, built like group 2 with a question_id.
                for (int i = 0; i < englishSubjectYearsBean.getData().getXiaozuowen().size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", englishSubjectYearsBean.getData().getXiaozuowen().get(i).getId() + "");
                    map.put("title", englishSubjectYearsBean.getData().getXiaozuowen().get(i).getTitle());
                    try {
                        map.put("count", englishSubjectYearsBean.getData().getXiaozuowen().get(i).getOptions_count());
                    } catch (Exception e) {
                        map.put("count", "1");
                    }
                    try {
                        map.put("rate", englishSubjectYearsBean.getData().getXiaozuowen().get(i).getAnswer().getRate());
                    } catch (Exception e) {
                        map.put("rate", "0.00");
                    }
                    try {
                        map.put("question_id", englishSubjectYearsBean.getData().getXiaozuowen().get(i).getAnswer().getTitle());
                    } catch (Exception e) {
                        map.put("question_id", "-000");
                    }
                    xiaozuowen.add(map);
                }
                groups.add(xiaozuowen);

                List<Map<String, String>> dazuowen = new ArrayList<>();
                // Group 4 rows, built the same way. These five add calls fix the group order that
                // yjsj and onChildClick rely on.
                for (int i = 0; i < englishSubjectYearsBean.getData().getDazuowen().size(); i++) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", englishSubjectYearsBean.getData().getDazuowen().get(i).getId() + "");
                    map.put("title", englishSubjectYearsBean.getData().getDazuowen().get(i).getTitle());
                    try {
                        map.put("count", englishSubjectYearsBean.getData().getDazuowen().get(i).getOptions_count());
                    } catch (Exception e) {
                        map.put("count", "1");
                    }
                    try {
                        map.put("rate", englishSubjectYearsBean.getData().getDazuowen().get(i).getAnswer().getRate());
                    } catch (Exception e) {
                        map.put("rate", "0.00");
                    }
                    try {
                        map.put("question_id", englishSubjectYearsBean.getData().getDazuowen().get(i).getAnswer().getTitle());
                    } catch (Exception e) {
                        map.put("question_id", "-000");
                    }
                    dazuowen.add(map);
                }
                groups.add(dazuowen);

                // what = 1 swaps in the new groups, refreshes the list and closes the loading
                // dialog on the main thread.
                Message message = new Message();
                message.what = 1;
                // Carries the complete list of groups, which case 1 copies into gruops.
                message.obj = groups;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Runs on the main thread; getResponse, its only caller, is reached from lifecycle and click
     * callbacks.
     */
    private void showDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.layout_loading_dialog, null);

        // A new dialog is built on every call and cannot be dismissed by the user. Only
        // cancelDialog() closes it, after a response or a failure. One still open from a load
        // that has not ended is closed first, since its reference is replaced here.
        cancelDialog();
        mLoadingDialog = new Dialog(getActivity(), R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(false);
        // The loading layout fills the whole dialog window.
        mLoadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mLoadingDialog.show();
    }

    private void cancelDialog() {
        // The null check covers calls before any dialog was shown, and the isShowing check lets
        // this run more than once for the same dialog, e.g. from a failure after a success.
        if (mLoadingDialog != null)
            if (mLoadingDialog.isShowing())
                mLoadingDialog.cancel();
    }

    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment; messages posted from OkHttp's thread are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what = 1 swaps in a loaded list and 2 (a reply without data) only closes the
            // dialog; other codes, including the 3 sent after the estimate request, fall through
            // with no UI change.
            switch (msg.what) {
                case 1:
                    gruops.clear();
                    // Copying into the existing list keeps the object the adapter was built over;
                    // the cast holds because only onResponse sends what = 1, always with the list
                    // of groups.
                    gruops.addAll((List<List<Map<String, String>>>) msg.obj);
                    // Called after the copy so the list redraws with the new rows and group sizes.
                    adapter.notifyDataSetChanged();
                    cancelDialog();
                    break;
                case 2:
                    cancelDialog();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK intent must carry km and position, or the calls below throw. A km other than
        // "wx" or "yd" does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (data.getStringExtra("km").equals("wx")) {
                int i;
                // Advances to the next row and wraps at the end. Example: with 4 rows, position
                // "3" equals size - 1 = 3 and gives i = 0, while position "1" gives i = 2.
                if (Integer.parseInt(data.getStringExtra("position")) == gruops.get(0).size() - 1) {
                    i = 0;
                } else {
                    i = Integer.parseInt(data.getStringExtra("position")) + 1;
                }
                Intent intent = new Intent(getActivity(), EnglishAnswerSelectActivity.class);
                intent.putExtra("position", i + "");
                intent.putExtra("km", "wx");
                intent.putExtra("id", gruops.get(0).get(i).get("id"));
                startActivityForResult(intent, 100);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (data.getStringExtra("km").equals("yd")) {
                int i;
                // Same wrap-around for group 1, then YueDuActivity opens the chosen row.
                if (Integer.parseInt(data.getStringExtra("position")) == gruops.get(1).size() - 1) {
                    i = 0;
                } else {
                    i = Integer.parseInt(data.getStringExtra("position")) + 1;
                }
                Intent intent = new Intent(getActivity(), YueDuActivity.class);
                intent.putExtra("position", i + "");
                intent.putExtra("km", "yd");
                intent.putExtra("id", gruops.get(1).get(i).get("id"));
                startActivityForResult(intent, 100);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        } else if (resultCode == 888) {
            // Code 888 only reloads this list.
            getResponse();
        } else if (resultCode == 200) {
            getResponse();

            // Code 200 also asks the parent to reload. Precondition: this fragment is nested in a
            // TabThreePagerFragment, or the cast throws ClassCastException.
            TabThreePagerFragment tabThreePagerFragment = (TabThreePagerFragment) getParentFragment();
            tabThreePagerFragment.getResponseTwo();
        }
    }

    /**
     * 预估分数
     */
    private void getResponseYgfs() {
        final OkHttpClient client = new OkHttpClient();
        // Sends the same token header as getResponse; the subject is fixed at 1 in the query.
        Request request = new Request.Builder()
                .addHeader("authorization", SharedPrefUtil.getString(getActivity(), "bjhdn_mba_token", ""))
                .url(MyApplication.api() + "question/estimate?subject=1")
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call arg0, Response arg1) throws IOException {
                String json = arg1.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // getString throws JSONException when data is missing or the body is not JSON,
                    // so ygfs then keeps its old value. The write happens on OkHttp's thread.
                    ygfs = jsonObject.getString("data");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted whether or not the parse succeeded.
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(Call arg0, IOException arg1) {

            }
        });
    }
}
