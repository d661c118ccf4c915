package com.baijiayun.bjyrtcengine.Defines;

/**
 * Errors reported through onOccurError. DYNAMIC_ERROR carries an error of the SDK: its code and
 * texts are set each time one is relayed.
 */
public enum BJYRtcErrors {
  DYNAMIC_ERROR(0, ""),
  NOT_FOUND_TOKEN(1001, "没有找到房间的 token 或用户 id"),
  NULL_OBJECTS(1002, "引擎、会话或流不存在"),
  INVALID_PARAMS(1003, "参数无效");

  private int errCode;
  private String errDescription;
  private int serverErrCode;

  BJYRtcErrors(int errCode, String errDescription) {
    this.errCode = errCode;
    this.errDescription = errDescription;
  }

  public void setErrCode(int errCode) {
    this.errCode = errCode;
  }

  public void setErrDescription(String errDescription) {
    this.errDescription = errDescription;
  }

  public void setServerErrCode(int serverErrCode) {
    this.serverErrCode = serverErrCode;
  }

  @Override
  public String toString() {
    return name() + "(" + errCode + ", " + errDescription + ", server " + serverErrCode + ")";
  }
}
