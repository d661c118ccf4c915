/*
 * Drives a two-level expandable list. Group rows come from a String array of headings, and child
 * rows come from a parallel list of lists of string maps whose "title", "rate", "count" and
 * "question_id" keys fill each child's texts. Both row builders reuse views through holder objects
 * kept in the view tag. Child formatting and the vertical connector line apply only when exactly
 * five child lists are supplied: the first two groups then show an accuracy rate and counts, and
 * the later groups show a done or not-done mark. Clicks on a group's status image go to
 * OnGroupIvClickListener with the group index.
 */
package com.belnovo.bjdnmba.brushing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.List;
import java.util.Map;

/**
 * 描述：英语刷题二级ExpandableListView适配器
 */

public class EnglishStEjExpandListAdapter extends BaseExpandableListAdapter {

    /**
     *  一级标题的名字
     * */
    private String[] yjsj ;

    /**
     *  二级标题的名字集合
     * */
    private List<List<Map<String,String>>> grouplist;

    private Context mContext;

    /**
     * Null until setOnGroupIvClickListener is called; clicks are dropped while it is null.
     */
    private OnGroupIvClickListener listener; //暂停重新按钮点击事件

    public void setOnGroupIvClickListener(OnGroupIvClickListener listener){
        this.listener = listener;
    }


    /**
     * grouplist needs at least as many inner lists as yjss has entries, because the group count
     * comes from the array while children are read from grouplist at the same index.
     */
    public EnglishStEjExpandListAdapter(String[] yjss, List<List<Map<String, String>>> grouplist, Context mContext) {
        this.grouplist = grouplist;
        this.mContext = mContext;
        this.yjsj = yjss;
    }

    /**
     * Leaves both data fields null, so the list must not query counts until data from the other
     * constructor is present.
     */
    public EnglishStEjExpandListAdapter() {

    }

    /**
     *  Group的个数
     * */
    @Override
    public int getGroupCount() {
        return yjsj.length;
    }

    /**
     *  Group下面 Child 的个数
     * */
    @Override
    public int getChildrenCount(int groupPosition) {
        return grouplist.get(groupPosition).size();
    }

    /**
     *  Group 对象
     * */
    @Override
    public Object getGroup(int groupPosition) {
        return yjsj[groupPosition];
    }

    /**
     *  Child 对象
     * */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return grouplist.get(groupPosition).get(childPosition);
    }

    /**
     *  Group 下面 Child 对象 的ID
     * */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     *  Group 的ID
     * */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * ID是否稳定
     * */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     *  获得每一个 Group 的 View
     * */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupHolder holder ;
        // The first use of a row inflates stej_group_item, scales it with ScreenAdapterTools and
        // caches its views in a GroupHolder stored as the tag; recycled rows fetch that holder
        // instead.
        if (convertView == null){
            holder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stej_group_item,null);
            ScreenAdapterTools.getInstance().loadView(convertView);
            holder.stej_group_item_name = (TextView)convertView.findViewById(R.id.stej_group_item_name);
            holder.stej_group_item_gl = (TextView)convertView.findViewById(R.id.stej_group_item_gl);
            holder.stej_group_item_num = (TextView)convertView.findViewById(R.id.stej_group_item_num);

            holder.vectalline = convertView.findViewById(R.id.stej_group_item_vectalline);
            holder.stej_group_item_iv_zt = (ImageView)convertView.findViewById(R.id.stej_group_item_iv_zt);

            holder.LL_dtzt = (LinearLayout)convertView.findViewById(R.id.LL_dtzt);
            holder.iv_change = (ImageView)convertView.findViewById(R.id.iv_change);
            holder.stej_group_item_bettomline = convertView.findViewById(R.id.stej_group_item_bettomline);
            convertView.setTag(holder);
        }else {
            holder = (GroupHolder) convertView.getTag();
        }

        // Both views are reset to invisible on every bind, so a recycled row never carries them
        // over as shown.
        holder.LL_dtzt.setVisibility(View.INVISIBLE);
        holder.stej_group_item_iv_zt.setVisibility(View.INVISIBLE);

        holder.stej_group_item_name.setText(yjsj[groupPosition]);
        // An expanded group shows the minus icon and hides its bottom divider, because the
        // children below draw their own lines; a collapsed group shows the plus icon and the
        // divider.
        if (isExpanded){
            holder.iv_change.setImageResource(R.drawable.jianhao);
            holder.stej_group_item_bettomline.setVisibility(View.GONE);
        }else {
            holder.iv_change.setImageResource(R.drawable.jiahao);
            holder.stej_group_item_bettomline.setVisibility(View.VISIBLE);
        }
        // The vertical connector shows only for an expanded group that has at least one child, and
        // only when there are five groups; a collapsed group always hides it.
        if (isExpanded){
            if (grouplist.size()==5){
                if (grouplist.get(groupPosition).size()>0){
                    holder.vectalline.setVisibility(View.VISIBLE);
                }else {
                    holder.vectalline.setVisibility(View.INVISIBLE);
                }
            }
        }else {
            holder.vectalline.setVisibility(View.INVISIBLE);
        }

        // The listener is re-attached on every bind, so the captured groupPosition matches the
        // group the recycled row now shows.
        holder.stej_group_item_iv_zt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null ) {
                    listener.onIvClick(groupPosition);
                }
            }
        });




        return convertView;
    }

    class GroupHolder{
        TextView stej_group_item_name,stej_group_item_gl,stej_group_item_num;
        View vectalline;
        ImageView stej_group_item_iv_zt,iv_change;
        LinearLayout LL_dtzt;
        View stej_group_item_bettomline;
    }

    /**
     *  获得 Group 下面的 每一个 Child View
     * */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;
        if (convertView == null){
            holder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stej_child_item,null);
            ScreenAdapterTools.getInstance().loadView(convertView);
            holder.stej_child_item_tv_name = (TextView)convertView.findViewById(R.id.stej_child_item_tv_name); //标题
            holder.stej_child_item_tv_gl = (TextView)convertView.findViewById(R.id.stej_child_item_tv_gl); //正确率
            holder.stej_child_item_tv_num = (TextView)convertView.findViewById(R.id.stej_child_item_tv_num); //做题数量
            holder.stej_child_item_iv_zt = (ImageView)convertView.findViewById(R.id.stej_child_item_iv_zt); //暂停
            holder.stej_child_item_vectal_betomline = convertView.findViewById(R.id.stej_child_item_vectal_betomline); //虚线下部分自分穿
            holder.stej_child_item_bettomline = convertView.findViewById(R.id.stej_child_item_bettomline); //三级实线
            holder.view_line_gl = convertView.findViewById(R.id.view_line_gl); //正确率右边竖线
            convertView.setTag(holder);
        }else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Every child text and line setting below is skipped unless grouplist has exactly five
        // entries.
        if (grouplist.size()==5){
            holder.stej_child_item_tv_name.setText(grouplist.get(groupPosition).get(childPosition).get("title"));
            // Groups from index 2 on hide the rate and show a completion mark. A question_id that
            // is empty, the text "null" or "-000" counts as not done ("0/1"); any other value
            // shows "1/1".
            if (groupPosition > 1){
                holder.stej_child_item_tv_gl.setVisibility(View.GONE);
                if (TextUtils.isEmpty(grouplist.get(groupPosition).get(childPosition).get("question_id"))||
                        "null".equals(grouplist.get(groupPosition).get(childPosition).get("question_id"))||
                        "-000".equals(grouplist.get(groupPosition).get(childPosition).get("question_id"))){
                    holder.stej_child_item_tv_num.setText("0/1");
                }else {
                    holder.stej_child_item_tv_num.setText("1/1");
                }
                holder.view_line_gl.setVisibility(View.VISIBLE);
            }else {
                holder.stej_child_item_tv_gl.setVisibility(View.VISIBLE);
                holder.view_line_gl.setVisibility(View.INVISIBLE);
                holder.stej_child_item_tv_gl.setText("正确率: "+grouplist.get(groupPosition).get(childPosition).get("rate")+"%");
                // For the first two groups, a rate of exactly "0.00" shows zero out of count:
                // count "12" gives "0/12", and a missing or "null" count falls back to "0/1". Any
                // other rate, such as "85.00" with count "12", shows "12/12". This is a plain
                // string compare, so "0" or "0.0" takes the second branch.
                if ("0.00".equals(grouplist.get(groupPosition).get(childPosition).get("rate"))){
                    if (TextUtils.isEmpty(grouplist.get(groupPosition).get(childPosition).get("count"))||
                            "null".equals(grouplist.get(groupPosition).get(childPosition).get("count"))){
                        holder.stej_child_item_tv_num.setText("0/"+1);
                    }else {
                        holder.stej_child_item_tv_num.setText("0/"+grouplist.get(groupPosition).get(childPosition).get("count"));
                    }

                }else {
                    holder.stej_child_item_tv_num.setText(grouplist.get(groupPosition).get(childPosition).get("count")+"/"+grouplist.get(groupPosition).get(childPosition).get("count"));
                }
            }
            // The last child draws the solid line that closes its group; earlier children show the
            // dashed segment that links to the next child.
            if (childPosition == grouplist.get(groupPosition).size()-1){
                holder.stej_child_item_vectal_betomline.setVisibility(View.INVISIBLE);
                holder.stej_child_item_bettomline.setVisibility(View.VISIBLE);
            }else {
                holder.stej_child_item_bettomline.setVisibility(View.GONE);
                holder.stej_child_item_vectal_betomline.setVisibility(View.VISIBLE);
            }
        }


        holder.stej_child_item_iv_zt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        return convertView;
    }

    class ChildHolder{
        TextView stej_child_item_tv_name,stej_child_item_tv_gl,stej_child_item_tv_num;
        View stej_child_item_bettomline,stej_child_item_vectal_betomline,view_line_gl;
        ImageView stej_child_item_iv_zt;
    }

    /**
     *  Group下面的Child 是否可以被点击
     * */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Receives the group index, not a child index.
     */
    public interface OnGroupIvClickListener{
        void onIvClick(int position);
    }
}
