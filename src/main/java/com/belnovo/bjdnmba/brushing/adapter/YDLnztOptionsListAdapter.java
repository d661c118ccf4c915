/*
 * Renders one question's choices as lettered rows, with each row's text taken from the children of
 * options. When bj is "1", each letter circle follows whether the NoScrollListview has that row
 * checked. In any other mode, the row at the stored checked index is filled and any row flagged
 * correct is then turned green. getView builds each row fresh from the layout and always applies
 * the style methods in the same sequence.
 */
package com.belnovo.bjdnmba.brushing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.brushing.bean.EnglnztBean;
import com.belnovo.bjdnmba.brushing.view.NoScrollListview;

public class YDLnztOptionsListAdapter extends BaseAdapter {
    NoScrollListview lv;
    /**
     * Rows take their label by position, so positions 0 to 25 give A to Z and the list must not
     * have more than 26 choices.
     */
    private String[] letters = {"A", "B", "C", "D", "E", "F", "G","H",
            "I", "J", "K", "L", "M", "N","O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Context mContext;
    /**
     * The source of the row texts and, in review mode, of getCheckedid and each child's getIstrue
     * value.
     */
    EnglnztBean.DataBean.OptionsBean options;
    int index;
    String bj;

    public YDLnztOptionsListAdapter(Context context, EnglnztBean.DataBean.OptionsBean options, NoScrollListview lv, int index, String bj) {
        this.mContext = context;
        this.options = options;
        this.index=index;
        this.bj=bj;
        this.lv=lv;
    }

    @Override
    public int getCount() {
        // Sized by the children list, so no children means no rows.
        return options.getChildren().size();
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
        // A row is inflated on every call and convertView is ignored, so each row starts from the
        // layout's default look.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_option, null);
        TextView cTextView = (TextView) convertView.findViewById(R.id.ctv_name);
        TextView mOption = (TextView) convertView.findViewById(R.id.tv_option);
        cTextView.setText(letters[position]);
        mOption.setText(options.getChildren().get(position).getContent());
        if(bj.equals("1")){
            updateBackground(position, cTextView);
        }else{
            updateBackgroundxz(position, cTextView);
            // Applied after updateBackgroundxz so a correct choice ends up green even when it is
            // also the checked one. For example, with checked 1 and correct 1, only B is green;
            // with checked 0 and correct 2, A gets answer_oval_back_orign and C green.
            updateBackgroundright(position,cTextView);
        }


        return convertView;
    }

    public void updateBackground(int position,View view) {
        int background;
        // Checked state is read from the list view during binding, so the list has to be redrawn
        // after a tap before the new circle appears.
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
        if (position==options.getCheckedid()) {
            background = R.drawable.answer_oval_back_orign;
            ((TextView) view).setTextColor(Color.parseColor("#ffffff"));
        } else {
            background = R.drawable.answer_oval_line_gray;
            ((TextView) view).setTextColor(Color.parseColor("#525252"));
        }
        view.setBackgroundDrawable(mContext.getResources().getDrawable(background));
    }
    public void updateBackgroundright(int position, View view) {
        // Only a value of exactly 1 marks a correct choice; other rows keep the styling from
        // updateBackgroundxz.
        if(options.getChildren().get(position).getIstrue()==1) {
            ((TextView) view).setTextColor(Color.parseColor("#ffffff"));
            view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.answer_oval_back_green));
        }
    }
}
