/*
 * The answer sheet, the drill's last page: a cell per question (filled when answered); a tap
 * jumps to that question, 提交 submits the drill.
 */
package com.belnovo.bjdnmba.brushing.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.activity.LjBrushingActivity;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public class ScantronItemFragment extends Fragment {

    /**
     * Kept in a field so setUserVisibleHint can refresh the sheet. It is null until onCreateView
     * has run, which the null check there relies on.
     */
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.practice_scantron_item, container, false);
        ScreenAdapterTools.getInstance().loadView(view);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Reads the shared static question list on every call, so the sheet's cell count
                // follows whatever LjBrushingActivity.questionlist holds when the grid asks.
                return LjBrushingActivity.questionlist.size();
            }

            @Override
            public Object getItem(int i) {
                return LjBrushingActivity.questionlist.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                // Builds a new TextView for each cell and ignores convertView. Each cell is a 100
                // by 100 pixel square showing the 1-based question number, e.g. index 0 shows "1".
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
                textView.setTextSize(20);
                textView.setText("" + (i + 1));
                // Answered questions get white text on the filled gray oval and unanswered ones
                // dark gray text in the outlined oval, chosen by each question's checked flag.
                if (LjBrushingActivity.questionlist.get(i).isChecked()) {
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    textView.setBackgroundResource(R.drawable.answer_oval_back_gray);
                } else {
                    textView.setTextColor(Color.parseColor("#525252"));
                    textView.setBackgroundResource(R.drawable.answer_oval_line_gray);
                }
                return textView;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int i, long id) {
                // Sends a local broadcast with action com.leyikao.jumptopage and the 0-based cell
                // index as the int extra "index". The sheet does not move the pager itself; a
                // receiver registered for that action has to do it.
                Intent intent = new Intent("com.leyikao.jumptopage");
                intent.putExtra("index", i);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
        // Submitting casts the host to LjBrushingActivity, so the sheet may only be shown inside
        // that activity.
        view.findViewById(R.id.tv_submit_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LjBrushingActivity) getActivity()).submit();
            }
        });
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The sheet is built beside the last question; redraw it with the picks made since.
        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
