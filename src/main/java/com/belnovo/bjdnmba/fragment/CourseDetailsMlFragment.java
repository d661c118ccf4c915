/*
 * Shows a course's chapter tree in an expandable list and reports lesson taps to the host
 * activity. getInstance must be called first to hand over the chapter titles, the per-chapter
 * lesson maps and the last-studied JSON. onCreateView builds the adapter from these and opens
 * every chapter, and refresh later swaps the JSON and redraws. The host activity must implement
 * notification, since each tap casts it to that type.
 */
package com.belnovo.bjdnmba.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.belnovo.bjdnmba.R;
import com.belnovo.bjdnmba.adapter.ExpandableListAdapter;
import com.belnovo.bjdnmba.view.SuperExpandableListView;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.util.List;
import java.util.Map;

/**
 * 课程目录: the chapters and their lessons, all open. A lesson tap goes to the host screen
 * (sentNotification) with what is needed to play it: the video link, or for a live lesson the room,
 * sign and user, or for a playback the room, its token and session.
 */
public class CourseDetailsMlFragment extends Fragment {
    private List<String> groups;
    private List<List<Map<String, String>>> childs;
    private int systematics;
    /**
     * Last-studied JSON string, passed through to the adapter so it can mark a lesson.
     */
    private String jsonData;
    private ExpandableListAdapter adapter;
    private SuperExpandableListView my_listview;

    /**
     * Callback to the host. Its string parameters are positional slots whose meaning depends on
     * status, as the tap handler below fills them.
     */
    public interface notification {
        void sentNotification(int systematics, String statusa, String url, String signs, String user_numbers,
                              String user_names, String user_avatars, String parent_li_ids, int sharea, int share_trys);
    }

    /**
     * Stores references to the caller's lists, not copies. The tap handler later reads the same
     * childs list.
     */
    public CourseDetailsMlFragment getInstance(List<String> groups, List<List<Map<String, String>>> childs, int systematics, String jsonData) {
        this.groups = groups;
        this.childs = childs;
        this.systematics = systematics;
        this.jsonData = jsonData;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_ml, container, false);
        ScreenAdapterTools.getInstance().loadView(view);
        my_listview = (SuperExpandableListView) view.findViewById(R.id.my_listview);
        my_listview.setFocusable(false);
        my_listview.setGroupIndicator(null);
        adapter = new ExpandableListAdapter(groups, childs, this, systematics, jsonData);
        my_listview.setAdapter(adapter);
        // Opens each chapter by index, so groups must have as many entries as the adapter has
        // groups.
        for (int i = 0; i < groups.size(); i++) {
            my_listview.expandGroup(i);
        }
        my_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Each lesson is a string map, and its status decides which keys fill the
                // callback's slots.
                Map<String, String> map = childs.get(groupPosition).get(childPosition);
                String status = map.get("status");
                notification host = (notification) getActivity();
                // Status "1" (live): url carries room_id, signs carries sign, and the next three
                // slots carry the user number, name and avatar. In every branch the lesson id and
                // the chapter and lesson indexes fill the last three slots.
                if ("1".equals(status)) {
                    host.sentNotification(systematics, status, map.get("room_id"), map.get("sign"), map.get("user_number"),
                            map.get("user_name"), map.get("user_avatar"), map.get("id"), groupPosition, childPosition);
                } else if ("2".equals(status)) {
                    // Status "2" (playback): url carries classid, signs carries session_id and
                    // user_numbers carries the token. The name and avatar slots are null.
                    host.sentNotification(systematics, status, map.get("classid"), map.get("session_id"), map.get("token"),
                            null, null, map.get("id"), groupPosition, childPosition);
                } else {
                    // Any other status, including a missing one, passes only the link.
                    host.sentNotification(systematics, status, map.get("link"), null, null,
                            null, null, map.get("id"), groupPosition, childPosition);
                }
                // Returning true marks the click as handled.
                return true;
            }
        });
        return view;
    }

    /** The last-studied entry {"id","link","time"} changed: mark its lesson. */
    public void refresh(String jsonData) {
        // Saved here as well as in the adapter, so a view built later also uses the new JSON.
        // Before onCreateView the adapter is null and only this field changes.
        this.jsonData = jsonData;
        if (adapter != null) {
            adapter.setJsonData(jsonData);
            adapter.notifyDataSetChanged();
        }
    }
}
