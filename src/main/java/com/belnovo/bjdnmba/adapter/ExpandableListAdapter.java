/*
 * Feeds a two-level expandable list from a list of group titles and a parallel list of child rows,
 * where each row is a string map read by keys such as title, link, status and duration. Group and
 * child positions index straight into these lists, so childlist needs one inner list for each
 * group title. Rows are inflated through the fragment's context and recycled through holders kept
 * in the view tags. The systematics value picks one of two child layouts: a schedule layout with a
 * start–end time and a status label, or a duration layout that marks the row whose link matches
 * the link stored in jsonData.
 */
package com.belnovo.bjdnmba.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.fragment.CourseDetailsMlFragment;
import com.belnovo.bjdnmba.util.Utils;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private String jsonData;//上次学习地址(json)
    private CourseDetailsMlFragment fragment;
    private List<String> grouplist;
    private List<List<Map<String, String>>> childlist;
    /**
     * Only the values 2 and 3 are tested; they switch child rows to the time range and status
     * label, and any other value uses the duration and the last-studied marker.
     */
    private int systematics;


    /**
     * Keeps references to the caller's lists rather than copying them, so later edits to those
     * lists show after notifyDataSetChanged; the fragment must have a context whenever a row is
     * built.
     */
    public ExpandableListAdapter(List<String> mGroup, List<List<Map<String, String>>> mChild,
                                 CourseDetailsMlFragment fragment, int systematics, String jsonData) {
        childlist = mChild;
        grouplist = mGroup;
        this.fragment = fragment;
        this.jsonData = jsonData;
        this.systematics = systematics;
    }

    /**
     * Leaves every field null, but the count and view methods read grouplist, childlist and
     * fragment, and only the other constructor sets those.
     */
    public ExpandableListAdapter() {
    }

    /**
     * Replaces the JSON that isContainUrl compares links against; rows already on screen keep
     * their old marker until the list redraws them, for example after notifyDataSetChanged.
     */
    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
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

        // Ids are plain positions: group 3 has id 3, and child 1 of any group has id 1.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        GroupHolder holder = null;
        // Inflates and runs the screen-adaptation pass only for a new view; a recycled convertView
        // already carries its GroupHolder in its tag.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.coursedetail_ml_fragment_groups_item, null);
            ScreenAdapterTools.getInstance().loadView(convertView);
            holder.title = (TextView) convertView.findViewById(R.id.textGroup);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_group);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.title.setText(grouplist.get(groupPosition));

        // The arrow is set on every bind, because a recycled view may come from a group that was
        // in the other expanded state.
        if (isExpanded) {
            holder.iv.setImageResource(R.mipmap.icon_live_more_up);
        } else {
            holder.iv.setImageResource(R.mipmap.icon_live_more_down);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.coursedetail_ml_fragment_child_item, null);
            ScreenAdapterTools.getInstance().loadView(convertView);
            holder.name = (TextView) convertView.findViewById(R.id.child_tv1);
            holder.sign = (TextView) convertView.findViewById(R.id.child_tv2);
            holder.child_iv = (ImageView) convertView.findViewById(R.id.child_iv);
            holder.child_tv3 = (TextView) convertView.findViewById(R.id.child_tv3);
            holder.child_tv4 = (TextView) convertView.findViewById(R.id.child_tv4);
            holder.view_line_above = (LinearLayout) convertView.findViewById(R.id.view_line_above);
            holder.view_line_bettom = (LinearLayout) convertView.findViewById(R.id.view_line_bettom);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        holder.name.setText(childlist.get(groupPosition).get(childPosition).get("title"));

        // In schedule mode the line shows whatever Utils.dateFormatSe builds from the row's start
        // and end values.
        if (systematics == 2 || systematics == 3) {
            holder.sign.setText(Utils.dateFormatSe(childlist.get(groupPosition).get(childPosition).get("start"), childlist.get(groupPosition).get(childPosition).get("end")));
        } else {
            // A duration that is missing, empty or the literal text null blanks the label; any
            // other value must parse as a long, or Long.parseLong throws NumberFormatException.
            if (TextUtils.isEmpty(childlist.get(groupPosition).get(childPosition).get("duration")) || "null".equals(childlist.get(groupPosition).get(childPosition).get("duration"))) {
                holder.sign.setText("");
            } else {
                holder.sign.setText("时间:" + Utils.getTime(Long.parseLong(childlist.get(groupPosition).get(childPosition).get("duration"))));
            }
        }

        // Status 0, 1 and 2 give not started in gray, live now in orange and replay in gray; any
        // other status sets no text, so the label stays as it was.
        if (systematics == 2 || systematics == 3) {
            holder.child_tv3.setVisibility(View.VISIBLE);
            if ("0".equals(childlist.get(groupPosition).get(childPosition).get("status"))) {
                holder.child_tv3.setText("[未开始]");
                holder.child_tv3.setTextColor(Color.parseColor("#969696"));
            } else if ("1".equals(childlist.get(groupPosition).get(childPosition).get("status"))) {
                holder.child_tv3.setText("[正在直播]");
                holder.child_tv3.setTextColor(Color.parseColor("#F96D30"));
            } else if ("2".equals(childlist.get(groupPosition).get(childPosition).get("status"))) {
                holder.child_tv3.setText("[回放]");
                holder.child_tv3.setTextColor(Color.parseColor("#969696"));
            }

        } else {
            // A row counts as last studied when its link equals the link in jsonData; that row
            // gets the orange marker text, an orange title and the bofang icon, while every other
            // row is grayed and shows the weibofang icon.
            if (isContainUrl(childlist.get(groupPosition).get(childPosition).get("link"))) {
                holder.child_tv4.setVisibility(View.VISIBLE);
                holder.child_tv4.setText("上次学到这");
                holder.child_tv4.setTextColor(Color.parseColor("#F96D30"));
                holder.name.setTextColor(Color.parseColor("#F96D30"));
                holder.child_iv.setImageResource(R.mipmap.bofang);
            } else {
                holder.child_tv3.setVisibility(View.GONE);
                holder.child_tv4.setVisibility(View.GONE);
                holder.name.setTextColor(Color.parseColor("#969696"));
                holder.child_iv.setImageResource(R.mipmap.weibofang);
            }

        }
        //判断是否隐藏底部线条
        if (isLastChild) {
            // The last child hides its bottom divider and, by the rule below, the first child
            // hides its top one, so a group with a single child shows neither line.
            holder.view_line_bettom.setVisibility(View.GONE);
        } else {
            holder.view_line_bettom.setVisibility(View.VISIBLE);
        }

        //判断是否最上面线条
        if (childPosition == 0) {
            holder.view_line_above.setVisibility(View.GONE);
        } else {
            holder.view_line_above.setVisibility(View.VISIBLE);
        }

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
        TextView title;
        ImageView iv;
    }

    /**
     * Caches the child row's views, including both divider layouts, for reuse on recycled rows.
     */
    class ChildHolder {
        TextView name;
        TextView sign;
        ImageView child_iv;
        TextView child_tv3;
        TextView child_tv4;

        LinearLayout view_line_above;
        LinearLayout view_line_bettom;

    }

    /*
* 判断json是否有该网址
* */
    private boolean isContainUrl(String url) {
        // Parses jsonData again on each call, which is once per child row bound in duration mode;
        // JSON that fails to parse or has no link key is caught and yields false. Example: with
        // jsonData {"link":"a"}, url a gives true and url b gives false.
        try {
            JSONObject jb = new JSONObject(jsonData);
            if (url.equals(jb.getString("link"))) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
