/*
 * Plain stand-in for PictureSelector's picked media item (see PictureSelector).
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
}
