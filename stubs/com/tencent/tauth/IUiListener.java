/*
 * Plain stand-in for the QQ Open SDK (not served by any registry): the answer to a QQ share.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
