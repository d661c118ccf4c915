/*
 * Lists the choices of one question as lettered rows, with each row's text taken from the children
 * of optionsBean. If bj is "1", each letter circle mirrors whether the ListView has that row
 * checked. Otherwise, the row at the stored checked index gets a filled circle and any row flagged
 * correct is then painted green on top. Rows are rebuilt from the layout on each getView call, and
 * the style methods always run in the same order.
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
import com.belnovo.bjdnmba.brushing.bean.WanXingQuestionBean;

public class WanXingOptionsListAdapter extends BaseAdapter {
    ListView lv;
    /**
     * Indexed directly by row position, so only positions 0 to 25 have a label and the children
     * list must not exceed 26 entries.
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G","H",
            "I", "J", "K", "L", "M", "N","O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Context mContext;
    /**
     * Holds both the choice texts and, for review mode, getCheckedid and each child's getIstrue
     * flag.
     */
    WanXingQuestionBean.DataBean.OptionsBean optionsBean;
    int index;
    String bj;

    public WanXingOptionsListAdapter(Context context, WanXingQuestionBean.DataBean.OptionsBean optionsBean, ListView lv, int index, String bj) {
        this.mContext = context;
        this.optionsBean = optionsBean;
        this.bj=bj;
        this.lv=lv;
    }

    @Override
    public int getCount() {
        // Sized by the children list; an empty list produces no rows.
        return optionsBean.getChildren().size();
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
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row instead of reusing convertView, so each row's colours
        // are set from scratch.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_option, null);
        TextView mName = (TextView) convertView.findViewById(R.id.ctv_name);
        TextView mOption = (TextView) convertView.findViewById(R.id.tv_option);
        mName.setText(letters[position]);
        mOption.setText(optionsBean.getChildren().get(position).getContent());
        if(bj.equals("1")){
            updateBackground(position, mName);
        }else{
            updateBackgroundxz(position, mName);
            // The order matters: the green style must come last so that a correct choice the user
            // also picked shows green. For example, with checked 0 and correct 3, A gets
            // answer_oval_back_orign, D gets green and the others keep the gray outline.
            updateBackgroundright(position,mName);
        }


        return convertView;
    }

    public void updateBackground(int position,View view) {
        int background;
        // The ListView's checked state is only read when a row is bound, so after the user taps a
        // choice the list has to be redrawn to show it.
        if (lv.isItemChecked(position)) {
            background = R.drawable.answer_oval_back_gray;
            ((TextView) view).setTextColor(Color.parseColor("#ffffff"));
        } else {
            background = R.drawable.answer_oval_line_gray;
            ((TextView) view).setTextColor(Color.parseColor("#525252"));
        }
        view.setBackgroundDrawable(mContext.getResources().getDrawable(background));
    }

    public void updateBackgroundxz(int position,View view) {
        int background;
        if (position==optionsBean.getCheckedid()) {
            background = R.drawable.answer_oval_back_orign;
            ((TextView) view).setTextColor(Color.parseColor("#ffffff"));
        } else {
            background = R.drawable.answer_oval_line_gray;
            ((TextView) view).setTextColor(Color.parseColor("#525252"));
        }
        view.setBackgroundDrawable(mContext.getResources().getDrawable(background));
    }
    public void updateBackgroundright(int position, View view) {
        // Rows whose flag is not 1 are left as updateBackgroundxz styled them.
        if(optionsBean.getChildren().get(position).getIstrue()==1) {
            ((TextView) view).setTextColor(Color.parseColor("#ffffff"));
            view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.answer_oval_back_green));
        }
    }
}
