/*
 * Binds a list of school records, each a string map, to list rows that show the name, the creation
 * time up to its first hyphen, and a logo loaded by Glide. Tapping a row's group layout opens
 * SchoolDetailActivity with the record's id and a push-left transition. Rows are recycled through
 * a ViewHolder kept in the view tag.
 */
package com.belnovo.bjdnmba.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.activity.SchooLInformationActivity;
import com.belnovo.bjdnmba.activity.SchoolDetailActivity;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.List;
import java.util.Map;

public class SchooLInformationListviewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Map<String, String>> mDatas;
    /**
     * Typed as the activity rather than a plain Context because the click handler calls
     * overridePendingTransition on it.
     */
    private SchooLInformationActivity mContext;

    public SchooLInformationListviewAdapter(SchooLInformationActivity context,
                                            List<Map<String, String>> data) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        if (convertView == null) {
            // Inflating with the parent but with attachToRoot false gives the row the parent's
            // layout params without adding it; the list adds the row itself.
            convertView = mInflater.inflate(R.layout.schoolinformation_listview_item,
                    parent, false);
            ScreenAdapterTools.getInstance().loadView(convertView);
            vh = new ViewHolder();
            vh.titleTv = (TextView) convertView.findViewById(R.id.tv_name);
            vh.cityTv = (TextView) convertView.findViewById(R.id.tv_city);
            vh.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            vh.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
            vh.xzTv = (TextView) convertView.findViewById(R.id.tv_xz);
            vh.tqmsTv = (TextView) convertView.findViewById(R.id.tv_tqms);
            vh.jstjTv = (TextView) convertView.findViewById(R.id.tv_jsts);
            vh.iv_pic = (ImageView) convertView.findViewById(R.id.iv_picture);
            vh.ll_group = (LinearLayout) convertView.findViewById(R.id.ll_group);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();

        }

        vh.titleTv.setText(mDatas.get(position).get("name"));
        // Only the text before the first hyphen is shown, so a year-month-day value shows just the
        // year, and text with no hyphen shows in full.
        vh.timeTv.setText(mDatas.get(position).get("creation_time").split("-")[0]);
        // Glide.with the activity ties the load to that activity's lifecycle; a recycled row's
        // ImageView is reused as the target, so the new request takes over from the earlier one.
        Glide.with(mContext).load(mDatas.get(position).get("logo")).into(vh.iv_pic);
        // A new listener is set on every bind because it captures this position; without it, a
        // recycled row would open the record it showed before.
        vh.ll_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SchoolDetailActivity.class);
                intent.putExtra("id", mDatas.get(position).get("id"));
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView titleTv, timeTv, moneyTv, xzTv, cityTv, tqmsTv, jstjTv;
        ImageView iv_pic;
        LinearLayout ll_group;
    }
}
