/*
 * Lists one question's answer options from a String array and labels row n with the nth letter.
 * When bj is "1", each letter circle follows the ListView's checked state. In any other mode, the
 * question bean's stored choice is drawn orange and then the first option is painted green over
 * it.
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
import com.belnovo.bjdnmba.brushing.bean.EnglnztBean;

public class HHqtOptionsListAdapter extends BaseAdapter {
    private Context mContext;
    public String[] arr;
    ListView lv;
    int index;
    EnglnztBean.DataBean questionBean;
    String bj;
    /**
     * Labels are picked by row index, so a question can have at most 26 options.
     */
    private String[] optionLabels = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    public HHqtOptionsListAdapter(Context context, String[] arr, ListView lv, int index,String bj,EnglnztBean.DataBean questionBean) {
        this.mContext = context;
        this.arr = arr;
        this.questionBean = questionBean;
        this.bj = bj;
        this.lv= lv;
    }
    @Override
    public int getCount() {
        return arr.length;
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
        // A fresh row is inflated on each call, so colours are worked out from scratch for every
        // row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_option,null);
        TextView ctv = view.findViewById(R.id.ctv_name);
        TextView tv = view.findViewById(R.id.tv_option);
        ctv.setText(optionLabels[position]);
        tv.setText(arr[position]);

        // Order matters here: the green step runs last, so if the stored choice is position 0,
        // that row ends green rather than orange.
        if (bj.equals("1")) {
            updateBackground(position, ctv);
        }else {
            updateBackgroundxz(position, ctv);
            updateBackgroundright(position, ctv);
        }
            return view;
    }
    public void updateBackground(int position, View view) {
        // Reads the ListView's own choice state, so the list has to be redrawn after the checked
        // item changes.
        boolean isChecked = this.lv.isItemChecked(position);
        int bgResTmp;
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
        int bgResTmp;
        // getCheckedid is compared with the zero-based position, so a stored 2 marks row "C".
        if (position == questionBean.getCheckedid())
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
        // Only position 0 turns green; every other row keeps the colours set by
        // updateBackgroundxz.
        if (position==0) {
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
