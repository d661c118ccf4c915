/*
 * Feeds a two-level expandable list in which groups and children are both string maps holding
 * title, correct, count and num, and each row shows an accuracy percentage and a count/num tally.
 * crect turns correct and count into a two-decimal percentage string. Group rows draw a plus or
 * minus icon and connector lines from their expanded state. A tap on a group's click area is
 * passed, with the group position, to an optional OnGroupIvClickListener. childlist is indexed by
 * group position, so it needs one inner list for each group.
 */
package com.belnovo.bjdnmba.adapter;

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

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class StejExpendListAdapter extends BaseExpandableListAdapter {


    private List<Map<String, String>> grouplist;
    private List<List<Map<String, String>>> childlist;
    private Context mContext;
    /**
     * Optional; while it is null, taps on a group's click area do nothing.
     */
    private OnGroupIvClickListener listener;


    public void setOnGroupIvClickListener(OnGroupIvClickListener listener) {
        this.listener = listener;
    }


    /**
     * Keeps the caller's lists by reference; childlist.get(i) is read for each group i, so
     * childlist needs at least as many entries as grouplist.
     */
    public StejExpendListAdapter(List<Map<String, String>> mGroup, List<List<Map<String, String>>> mChild, Context mContext) {
        this.childlist = mChild;
        this.grouplist = mGroup;
        this.mContext = mContext;
    }

    /**
     * Leaves the lists and the context null, but the count and view methods read them, and only
     * the other constructor sets them.
     */
    public StejExpendListAdapter() {
    }

    @Override
    public int getGroupCount() {
        return grouplist.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childlist.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return grouplist.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childlist.get(groupPosition).get(childPosition);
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
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder holder = null;

        // Only a new row is inflated and scaled; a recycled row brings its GroupHolder in its tag.
        if (convertView == null) {

            holder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stej_group_item, null);
            ScreenAdapterTools.getInstance().loadView(convertView);
            holder.stej_group_item_name = (TextView) convertView.findViewById(R.id.stej_group_item_name);
            holder.stej_group_item_gl = (TextView) convertView.findViewById(R.id.stej_group_item_gl);
            holder.stej_group_item_num = (TextView) convertView.findViewById(R.id.stej_group_item_num);
            holder.vectalline = (View) convertView.findViewById(R.id.stej_group_item_vectalline);
            holder.view_click = convertView.findViewById(R.id.view_click);
            holder.stej_group_item_bettomline = (View) convertView.findViewById(R.id.stej_group_item_bettomline);
            holder.iv_change = (ImageView) convertView.findViewById(R.id.iv_change);
            holder.LL_dtzt = (LinearLayout) convertView.findViewById(R.id.LL_dtzt);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.stej_group_item_name.setText(grouplist.get(groupPosition).get("title"));
        // Example: correct 7, count 9 and num 20 show an accuracy of 78.00% and the tally 9/20.
        holder.stej_group_item_gl.setText("正确率:  " + crect(grouplist.get(groupPosition).get("correct"), grouplist.get(groupPosition).get("count")) + "%");
        holder.stej_group_item_num.setText(grouplist.get(groupPosition).get("count") + "/" + grouplist.get(groupPosition).get("num"));


        if (isExpanded) {//展开后，判断是否还进行下级布局
            if (childlist.get(groupPosition).size() > 0) {//有下级布局
                holder.iv_change.setImageResource(R.drawable.jianhao);
                holder.vectalline.setVisibility(View.VISIBLE);
                holder.stej_group_item_bettomline.setVisibility(View.GONE);
            } else {//没有下级布局
                holder.iv_change.setImageResource(R.drawable.jiahao);
                holder.vectalline.setVisibility(View.INVISIBLE);//隐藏竖向虚线
                holder.stej_group_item_bettomline.setVisibility(View.VISIBLE);
            }
        } else {
            // A collapsed group always shows the plus icon and its bottom line, whatever its child
            // count.
            holder.iv_change.setImageResource(R.drawable.jiahao);
            holder.vectalline.setVisibility(View.INVISIBLE);//隐藏竖向虚线
            holder.stej_group_item_bettomline.setVisibility(View.VISIBLE);
        }
        // Both views are set visible on every bind, so a recycled row never keeps another row's
        // visibility.
        holder.LL_dtzt.setVisibility(View.VISIBLE);
        holder.iv_change.setVisibility(View.VISIBLE);
        // A new listener on each bind captures this row's groupPosition; the listener field is
        // read at click time, so a listener set after binding still receives the call.
        holder.view_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIvClick(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder = null;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.stej_child_item, null);
            ScreenAdapterTools.getInstance().loadView(convertView);
            holder.stej_child_item_tv_name = (TextView) convertView.findViewById(R.id.stej_child_item_tv_name);
            holder.stej_child_item_tv_gl = (TextView) convertView.findViewById(R.id.stej_child_item_tv_gl);
            holder.stej_child_item_tv_num = (TextView) convertView.findViewById(R.id.stej_child_item_tv_num);
            holder.stej_child_item_iv_zt = (ImageView) convertView.findViewById(R.id.stej_child_item_iv_zt);//答题状态
            holder.stej_child_item_bettomline = (View) convertView.findViewById(R.id.stej_child_item_bettomline);
            holder.stej_child_item_vectal_betomline = (View) convertView.findViewById(R.id.stej_child_item_vectal_betomline);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.stej_child_item_tv_name.setText(childlist.get(groupPosition).get(childPosition).get("title"));
        holder.stej_child_item_tv_gl.setText("正确率:" + crect(childlist.get(groupPosition).get(childPosition).get("correct"), childlist.get(groupPosition).get(childPosition).get("count")) + "%");
        holder.stej_child_item_tv_num.setText(childlist.get(groupPosition).get(childPosition).get("count") + "/" + childlist.get(groupPosition).get(childPosition).get("num"));

        // The last child shows the closing bottom line and hides the vertical connector; every
        // other child does the reverse. With 3 children, only index 2 closes the group.
        if (childPosition == childlist.get(groupPosition).size() - 1) {
            holder.stej_child_item_bettomline.setVisibility(View.VISIBLE);
            holder.stej_child_item_vectal_betomline.setVisibility(View.INVISIBLE);
        } else {
            holder.stej_child_item_bettomline.setVisibility(View.GONE);
            holder.stej_child_item_vectal_betomline.setVisibility(View.VISIBLE);
        }
        holder.stej_child_item_iv_zt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Caches the group row's views so that recycled rows skip findViewById.
     */
    class GroupHolder {


        TextView stej_group_item_name;
        TextView stej_group_item_gl;
        TextView stej_group_item_num;
        View vectalline, view_click;
        View stej_group_item_bettomline;
        ImageView iv_change;
        LinearLayout LL_dtzt;

    }

    /**
     * Caches the child row's text views, status icon and two connector lines.
     */
    class ChildHolder {

        TextView stej_child_item_tv_name;
        TextView stej_child_item_tv_gl;
        TextView stej_child_item_tv_num;
        ImageView stej_child_item_iv_zt;
        View stej_child_item_bettomline;
        View stej_child_item_vectal_betomline;

    }

    /**
     * Receives the position of the group whose click area was tapped.
     */
    public interface OnGroupIvClickListener {
        void onIvClick(int groupPosition);
    }

    /**
     * Returns the share of correct answers out of count as a percentage with two decimals. An
     * empty or null-text input, or a count of 0, gives 0.00, and both inputs must parse as int or
     * a NumberFormatException is thrown. The ratio is rounded half-up to two places before it is
     * multiplied by 100, so the result is always a whole percent: 1 of 3 gives 0.33, then 33.00.
     */
    private String crect(String correct, String count) {
        String gl = "0.00";
        if (TextUtils.isEmpty(correct) || "null".equals(correct)) {
            return gl;
        }
        if (TextUtils.isEmpty(count) || "null".equals(count)) {
            return gl;
        }
        // These parses only check that both strings are whole numbers and that count is not zero;
        // the division below parses them again as doubles.
        int correctNum = Integer.parseInt(correct);
        int countNum = Integer.parseInt(count);
        if (countNum == 0) {
            return gl;
        } else {
            BigDecimal b1 = new BigDecimal(Double.parseDouble(correct)); //已答对
            BigDecimal b2 = new BigDecimal(Double.parseDouble(count));//已答
            DecimalFormat df = new DecimalFormat("0.00");
            // Dividing at scale 2 with HALF_UP turns 7/9, about 0.777, into 0.78; multiplied by
            // 100 that is 78, which formats as 78.00.
            gl = df.format(b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100);
            return gl;
        }
    }
}
