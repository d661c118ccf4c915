/*
 * Feeds a list of lettered answer options for one reading question, each row built fresh from
 * list_item_option with a letter badge and the option text. The bj flag picks the badge styling:
 * "1" follows the host list's checked state, and any other value shows the stored checked option
 * and then marks each option flagged correct with the green drawable.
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
import com.belnovo.bjdnmba.brushing.bean.YueDuQuestionBean;
import com.belnovo.bjdnmba.brushing.view.NoScrollListview;

public class YueDuOptionsListAdapter extends BaseAdapter {
    private Context mContext;
    YueDuQuestionBean.DataBean.OptionsBeanX options;
    String bj;
    int index;

    /**
     * Letters are taken by row position, so rows 0 to 25 map to A to Z and a question can show at
     * most 26 options here.
     */
    private String[] str = new String[]{ "A","B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    NoScrollListview lv;


    public YueDuOptionsListAdapter(Context mContext, YueDuQuestionBean.DataBean.OptionsBeanX options, NoScrollListview lv, int index,String bj) {
        this.mContext = mContext;
        this.options = options;
        this.bj = bj;
        this.lv = lv;
    }

    @Override
    public int getCount() {
        return options.getOptions().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the option bean; getView reads option data from
        // options directly.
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


        // 声明 View变量 方便使用 findViewById() 对其成员进行赋值
        final View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_option, null);
        // The row above is inflated anew on every call and convertView is never reused, so each
        // redraw after notifyDataSetChanged rebuilds every row from current state.
        TextView ctv_name = (TextView)v.findViewById(R.id.ctv_name);
        TextView tv_option = (TextView)v.findViewById(R.id.tv_option);



        ctv_name.setText(str[position]);
        tv_option.setText(options.getOptions().get(position).getContent());



        // Order matters in the other branch: updateBackgroundright runs last, so a correct option
        // turns green even when it was also the chosen one. Example: with checkedid 1 and option 1
        // having istrue 1, the badge first gets back_orign, then the green drawable.
        if(bj.equals("1")){
            updateBackground(position,ctv_name);
        }else {
            updateBackgroundxz(position,ctv_name);
            updateBackgroundright(position,ctv_name);
        }


        return v;
    }

    public void updateBackground (int id,View view){
        int drawable_resource;
        // isItemChecked only reflects a selection when the owner has set a choice mode on the
        // list.
        if(lv.isItemChecked(id)){
            drawable_resource = R.drawable.answer_oval_back_gray;
            ((TextView)view).setTextColor(Color.parseColor("#ffffff"));
        }else {
            drawable_resource = R.drawable.answer_oval_line_gray;
            ((TextView)view).setTextColor(Color.parseColor("#525252"));
        }
        view.setBackgroundDrawable(mContext.getResources().getDrawable(drawable_resource));

    }


    public void updateBackgroundxz (int id,View view){
        int drawable_resource;
        if(id==options.getCheckedid()){
            drawable_resource = R.drawable.answer_oval_back_orign;
            ((TextView)view).setTextColor(Color.parseColor("#ffffff"));
        }else {
            drawable_resource = R.drawable.answer_oval_line_gray;
            ((TextView)view).setTextColor(Color.parseColor("#525252"));
        }
        view.setBackgroundDrawable(mContext.getResources().getDrawable(drawable_resource));

    }

    public void updateBackgroundright (int id,View view){
        // Options not flagged correct keep the styling updateBackgroundxz gave them.
        if(options.getOptions().get(id).getIstrue()==1){
            ((TextView)view).setTextColor(Color.parseColor("#ffffff"));
            view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.answer_oval_back_green));
        }


    }

}
