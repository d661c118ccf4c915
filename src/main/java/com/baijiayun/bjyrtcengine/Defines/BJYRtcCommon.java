package com.baijiayun.bjyrtcengine.Defines;

/** Common engine constants. */
public class BJYRtcCommon {
  /** What onVideoPreviewStateChanged_BJY reports. */
  public enum BJYStateCode {
    BJY_PREVIEW_ACCEPTED,
    BJY_PREVIEW_AFTER_SWITCH
  }
}
