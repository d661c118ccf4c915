/*
 * Shows writing questions as a two-level list, where each group is a DataBean from grouplist with
 * its title and each child is one of that group's questions. Rows are inflated once, passed
 * through the screen-adaptation library, and then reused through holder objects kept in the view
 * tag, so every bind resets each text and visibility it touches. A child row reads "1/1" when its
 * question has non-empty answer content and "0/1" otherwise. Taps on a group's status icon are
 * passed, as the group position, to an optional listener.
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
import com.belnovo.bjdnmba.brushing.bean.WriteStejBean;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.List;

public class WriteStejExpendListAdapter extends BaseExpandableListAdapter {


    private List<WriteStejBean.DataBean> grouplist;
    private Context mContext;
    /**
     * Stays null until setOnGroupIvClickListener is called; the group click handler checks for
     * this and does nothing without it.
     */
    private WriteStejExpendListAdapter.OnGroupIvClickListener listener;

    public WriteStejExpendListAdapter(List<WriteStejBean.DataBean> grouplist, Context mContext){
        this.grouplist = grouplist;
        this.mContext = mContext;
    }
    /**
     * Leaves grouplist and mContext unset, so the count and view methods need an adapter built
     * with the two-argument constructor.
     */
    public WriteStejExpendListAdapter() {
    }

    /**
     * Callback that receives the position of the group whose status icon was tapped.
     */
    public interface OnGroupIvClickListener{
        void onIvClick(int i);
    }

    public void setOnGroupIvClickListener(WriteStejExpendListAdapter.OnGroupIvClickListener listener){
        this.listener = listener;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        return grouplist.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's question list, so a group with an empty list
        // has no children.
        return grouplist.get(groupPosition).getQuestions().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return grouplist.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return grouplist.get(groupPosition).getQuestions().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }



    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        WriteStejExpendListAdapter.GroupHolder holder = null;
        // Only a new row is inflated and has its views looked up; a recycled row gets its holder
        // back from the tag set below.
        if (convertView == null){
            holder = new WriteStejExpendListAdapter.GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stej_group_item,null);
            // Applied once per inflated row, which is enough because recycled rows have already
            // been adapted.
            ScreenAdapterTools.getInstance().loadView(convertView);
            holder.stej_group_item_name = (TextView) convertView.findViewById(R.id.stej_group_item_name);
            holder.stej_group_item_gl = (TextView) convertView.findViewById(R.id.stej_group_item_gl);
            holder.stej_group_item_num = (TextView) convertView.findViewById(R.id.stej_group_item_num);
            holder.vectalline = (View) convertView.findViewById(R.id.stej_group_item_vectalline);
            holder.stej_group_item_iv_zt = (ImageView) convertView.findViewById(R.id.stej_group_item_iv_zt);

            holder.iv_change = (ImageView) convertView.findViewById(R.id.iv_change);
            holder.LL_dtzt=(LinearLayout)convertView.findViewById(R.id.LL_dtzt);

            convertView.setTag(holder);
        }else{
            holder = (WriteStejExpendListAdapter.GroupHolder)convertView.getTag();
        }
        holder.stej_group_item_name.setText(grouplist.get(groupPosition).getTitle());

        // Both are hidden on every bind, so a recycled row never shows them, whatever state it
        // came from.
        holder.stej_group_item_iv_zt.setVisibility(View.INVISIBLE);
        holder.LL_dtzt.setVisibility(View.INVISIBLE);
        if(isExpanded){
            // An expanded group with no questions is drawn like a collapsed one, with no connector
            // line and the jiahao icon, because there are no child rows to join.
            if(grouplist.get(groupPosition).getQuestions().size()>0){
                holder.vectalline.setVisibility(View.VISIBLE);
                holder.iv_change.setImageResource(R.drawable.jianhao);

            }else {
                holder.vectalline.setVisibility(View.INVISIBLE);
                holder.iv_change.setImageResource(R.drawable.jiahao);
            }

        }else {
            holder.vectalline.setVisibility(View.INVISIBLE);
            holder.iv_change.setImageResource(R.drawable.jiahao);
        }

        //点击按钮状态
        holder.stej_group_item_iv_zt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new listener is set on each bind so a recycled row reports its current
                // groupPosition; with no listener registered the tap is dropped.
                if(listener != null){
                    listener.onIvClick(groupPosition);
                }
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        WriteStejExpendListAdapter.ChildHolder holder = null;
        if (convertView == null){
            holder = new WriteStejExpendListAdapter.ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stej_child_item,null);
            // As with group rows, this runs only for freshly inflated child rows.
            ScreenAdapterTools.getInstance().loadView(convertView);
            holder.stej_child_item_tv_name = (TextView) convertView.findViewById(R.id.stej_child_item_tv_name);
            holder.stej_child_item_tv_gl = (TextView)convertView.findViewById(R.id.stej_child_item_tv_gl);
            holder.stej_child_item_tv_num = (TextView)convertView.findViewById(R.id.stej_child_item_tv_num);
            holder.stej_child_item_iv_zt = (ImageView) convertView.findViewById(R.id.stej_child_item_iv_zt);
            holder.stej_child_item_vectal_betomline = (View) convertView.findViewById(R.id.stej_child_item_vectal_betomline);

            //子条目添加（概率分布）的横线
            holder.view_line_gl=convertView.findViewById(R.id.view_line_gl);
            convertView.setTag(holder);
        }else {
            holder = (WriteStejExpendListAdapter.ChildHolder)convertView.getTag();
        }
        holder.stej_child_item_tv_name.setText(grouplist.get(groupPosition).getQuestions().get(childPosition).getTitle());
        //是否显示直接写答案的概率分布
        holder.stej_child_item_tv_gl.setVisibility(View.GONE);
        //条目是否做了
        if(grouplist.get(groupPosition).getQuestions().get(childPosition).getAnswer()!=null){
            // A question counts as done only when it has an answer object whose content is
            // non-empty. A null answer, null content or empty content all give "0/1".
            if (!TextUtils.isEmpty(grouplist.get(groupPosition).getQuestions().get(childPosition).getAnswer().getContent())){
                holder.stej_child_item_tv_num.setText("1/1");
            }else{
                holder.stej_child_item_tv_num.setText("0/1");
            }
        }else {
            holder.stej_child_item_tv_num.setText("0/1");
        }
        // Set visible on every bind rather than relying on the inflated state, so recycled rows
        // stay consistent.
        holder.view_line_gl.setVisibility(View.VISIBLE);
        //是否是最后一个条目
        if (childPosition == grouplist.get(groupPosition).getQuestions().size() -1){
            // Only the last child hides its bottom connector line, so the line stops at the final
            // question. For example, with 3 questions only childPosition 2 hides it.
            holder.stej_child_item_vectal_betomline.setVisibility(View.INVISIBLE);
        }else{
            holder.stej_child_item_vectal_betomline.setVisibility(View.VISIBLE);
        }

        // Registering a listener, even an empty one, makes the icon clickable, so taps on it are
        // taken by the icon instead of going to the child row.
        holder.stej_child_item_iv_zt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });



        return convertView;
    }

    /**
     * Caches the group row's views so findViewById runs only when a row is first inflated.
     */
    class GroupHolder{
        TextView stej_group_item_name;
        TextView stej_group_item_gl;
        TextView stej_group_item_num;
        View vectalline;
        ImageView stej_group_item_iv_zt;
        ImageView iv_change;
        LinearLayout LL_dtzt;
    }

    /**
     * Does the same for child rows; stej_child_item_tv_gl is hidden again on every bind.
     */
    class ChildHolder{
        TextView stej_child_item_tv_name;
        TextView stej_child_item_tv_gl;
        TextView stej_child_item_tv_num;
        ImageView stej_child_item_iv_zt;
        View stej_child_item_vectal_betomline;
        View view_line_gl;
    }
}
