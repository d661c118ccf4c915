/*
 * Shows a question's options from a GetQuestionsBean.DataBean as plain text, each beside a letter.
 * When bj is "1", the letter circle reflects the ListView's checked item. In any other mode, the
 * bean's checked id is drawn orange and then each option flagged istrue equal to 1 is drawn green,
 * which reveals the answer.
 */
package com.belnovo.bjdnmba.brushing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.bean.GetQuestionsBean;

public class OptionsListAdapter extends BaseAdapter {

    private Context mContext;
    public GetQuestionsBean.DataBean options;
    ListView lv;
    int index;
    String bj;
    /**
     * Indexed by row position, so a question can have at most 26 options.
     */
    private String[] optionLabels = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    public OptionsListAdapter(Context context, GetQuestionsBean.DataBean options, ListView lv, int index,String bj) {
        this.mContext = context;
        this.options = options;
        this.bj = bj;
        this.lv= lv;
    }

    @Override
    public int getCount() {
        return options.getOptions().size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built per call rather than reusing convertView, so every row's colours are
        // set afresh.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_option,null);

        TextView ctv = view.findViewById(R.id.ctv_name);
        TextView tv = view.findViewById(R.id.tv_option);
        ctv.setText(optionLabels[position]);
        tv.setText(options.getOptions().get(position).getContent());

        if (bj.equals("1")) {
            updateBackground(position, ctv);
        }else {
            updateBackgroundxz(position, ctv);
            // Runs after updateBackgroundxz, so a chosen option that is also correct finishes
            // green, not orange.
            updateBackgroundright(position, ctv);
        }

            return view;
    }

    public void updateBackground(int position, View view) {
        // The checked state lives in the ListView, so the adapter must be notified after a
        // selection for the circles to change.
        boolean isChecked = this.lv.isItemChecked(position);
        final int bgResTmp;
        if (isChecked)
        {
            bgResTmp = R.drawable.answer_oval_back_gray;
            ((TextView) view).setTextColor(Color.parseColor("#ffffff"));
        } else {
            bgResTmp = R.drawable.answer_oval_line_gray;
            ((TextView) view).setTextColor(Color.parseColor("#525252"));
        }

        view.setBackgroundDrawable(mContext.getResources().getDrawable(bgResTmp));
    }
    public void updateBackgroundxz(int position, View view) {
        final int bgResTmp;
        // getCheckedid holds a zero-based row position: 3 marks "D". A value outside the list
        // leaves all rows gray.
        if (position == options.getCheckedid())
        {
            bgResTmp = R.drawable.answer_oval_back_orign;
            ((TextView) view).setTextColor(Color.parseColor("#ffffff"));
        } else {
            bgResTmp = R.drawable.answer_oval_line_gray;
            ((TextView) view).setTextColor(Color.parseColor("#525252"));
        }

        view.setBackgroundDrawable(mContext.getResources().getDrawable(bgResTmp));
    }
    public void updateBackgroundright(int position, View view) {

        // Any number of options can carry istrue equal to 1; each of them turns green.
        if ( options.getOptions().get(position).getIstrue()==1) {
            //改变背景图片
            ((TextView) view).setTextColor(Color.parseColor("#ffffff"));
            view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.answer_oval_back_green));
        }

    }
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
