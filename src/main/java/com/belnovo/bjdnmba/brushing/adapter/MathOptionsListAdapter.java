/*
 * Lists a math question's options from a GetQuestionsBean.DataBean, rendering each option's
 * content as HTML beside a letter. When bj is "1", the letter circle follows the ListView's
 * checked state. Otherwise the bean's stored choice is drawn orange, and every option whose istrue
 * equals 1 is then drawn green.
 */
package com.belnovo.bjdnmba.brushing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.bean.GetQuestionsBean;

public class MathOptionsListAdapter extends BaseAdapter{
    private Context mContext;
    public GetQuestionsBean.DataBean options;
    ListView lv;
    int index;
    String bj;
    /**
     * Rows are labelled by index, so more than 26 options would run past this array.
     */
    private String[] optionLabels = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    public MathOptionsListAdapter(Context context, GetQuestionsBean.DataBean options, ListView lv, int index,String bj) {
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
        // Inflated anew on each call, so no colours carry over between rows.
        View view = LayoutInflater.from(mContext).inflate(R.layout.math_list_item_option,null);
        TextView ctv = view.findViewById(R.id.ctv_name);
        TextView tv = view.findViewById(R.id.tv_option);
        ctv.setText(optionLabels[position]);
        // Html.fromHtml turns markup in the option content into styled text.
        tv.setText(Html.fromHtml(options.getOptions().get(position).getContent()));

        if (bj.equals("1")) {
            updateBackground(position, ctv);
        }else {
            // Green is applied after orange, so a stored choice that is also a correct option
            // shows green.
            updateBackgroundxz(position, ctv);
            updateBackgroundright(position, ctv);
        }

        return view;
    }




    public void updateBackground(int position, View view) {
        // Depends on the ListView's choice state, so the list must be redrawn after the check
        // changes for the colours to follow.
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
        // The stored choice is a zero-based position, so 1 highlights row "B". A value that
        // matches no row leaves every row gray.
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

        // Each option with istrue equal to 1 is painted green, so several rows can be green at
        // once.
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
