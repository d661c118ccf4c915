/*
 * Shows a course's intro image, loaded with Glide from the link handed to getInstance before the
 * fragment is added.
 */
package com.belnovo.bjdnmba.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnovo.bjdnmba.R;
import com.bumptech.glide.Glide;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

/**
 * 课程简介: the course's intro image.
 */
public class CourseDetailsJjFragment extends Fragment {
    private String content_img;

    /**
     * Keeps the link in a plain field rather than in arguments. It must therefore be set on the
     * instance that is shown; a fragment recreated by the system starts with a null link.
     */
    public Fragment getInstance(String content_img) {
        this.content_img = content_img;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_jj, container, false);
        ScreenAdapterTools.getInstance().loadView(view);
        ImageView iv_jj = (ImageView) view.findViewById(R.id.iv_jj);
        // Binds the load to this fragment's lifecycle, so Glide drops it when the fragment goes
        // away.
        Glide.with(this).load(content_img).into(iv_jj);
        return view;
    }
}
