/*
 * Plain stand-in for PictureSelector (com.luck.picture.lib, the device gallery and crop screens;
 * no registry serves it), with only the members the app calls. There is no gallery here: a
 * selection model only records its settings, and obtainMultipleResult reads nothing from the
 * result but answers an empty selection.
 */
package com.luck.picture.lib;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        return new ArrayList<>();
    }
}
