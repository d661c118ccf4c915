/*
 * Renders the answer choices of one question as lettered rows, taking each row's text from
 * optionsBean's children and drawing its letter inside a circle whose style depends on the mode.
 * When bj is "1", the circle follows the ListView's own checked state, so it changes as the user
 * taps. Any other value gives a review display, where the stored checked choice and the choice
 * flagged correct are highlighted. Each getView call builds a row from the layout and then applies
 * the style methods in a fixed order.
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

public class WXLnztOptionsListAdapter extends BaseAdapter {
    ListView lv;
    /**
     * Labels are picked directly by row position, so rows 0 to 25 map to A to Z and the option
     * list must hold at most 26 entries.
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G","H",
            "I", "J", "K", "L", "M", "N","O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Context mContext;
    /**
     * Supplies the row texts and, in review mode, the checked index and each choice's correctness
     * flag.
     */
    EnglnztBean.DataBean.OptionsBean optionsBean;
    int index;
    String bj;

    public WXLnztOptionsListAdapter(Context context, EnglnztBean.DataBean.OptionsBean optionsBean,ListView lv,int index,String bj) {
        this.mContext = context;
        this.optionsBean = optionsBean;
        this.bj=bj;
        this.lv=lv;
    }

    @Override
    public int getCount() {
        // The row count comes straight from the children list, so an empty list shows no rows.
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
        // A new row is inflated on every call and convertView is not reused, so no style from an
        // earlier row can carry over.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_option, null);
        TextView mName = (TextView) convertView.findViewById(R.id.ctv_name);
        TextView mOption = (TextView) convertView.findViewById(R.id.tv_option);
        mName.setText(letters[position]);
        mOption.setText(optionsBean.getChildren().get(position).getContent());
        if(bj.equals("1")){
            updateBackground(position, mName);
        }else{
            updateBackgroundxz(position, mName);
            // This runs after updateBackgroundxz so the green circle for the correct choice
            // overrides the checked style. For example, checked 1 and correct 2 gives B
            // answer_oval_back_orign, C green and the rest gray outlines. Checked 2 and correct 2
            // leaves C green.
            updateBackgroundright(position,mName);
        }


        return convertView;
    }

    public void updateBackground(int position,View view) {
        int background;
        // The checked state is read from the ListView at bind time, so the list must be redrawn
        // after a selection changes before the new style shows.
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
        // Only a flag of exactly 1 marks a choice correct; every other row keeps the style that
        // updateBackgroundxz gave it.
        if(optionsBean.getChildren().get(position).getIstrue()==1) {
            ((TextView) view).setTextColor(Color.parseColor("#ffffff"));
            view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.answer_oval_back_green));
        }
    }
}
