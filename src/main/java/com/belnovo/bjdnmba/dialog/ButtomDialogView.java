/*
 * Shows a share dialog anchored to the bottom of the screen at full width. Its three share rows
 * call overridable no-op hooks, and its cancel row closes it. The constructor only stores the two
 * dismissal flags; onCreate applies them, sizes the window and wires the rows. Subclasses
 * therefore override the hooks, not the wiring.
 */
package com.belnovo.bjdnmba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belnovo.bjdnmba.R;

/**
 * The share sheet at the bottom of the screen: WeChat friend, Moments, QQ and cancel. The screen
 * that opens it overrides WxClick, PyqClick and QqClick.
 */
public class ButtomDialogView extends Dialog {
    /**
     * Whether a tap outside the dialog dismisses it.
     */
    private final boolean isCancelable;
    /**
     * Whether the back key cancels the dialog.
     */
    private final boolean isBackCancelable;

    public ButtomDialogView(Context context, boolean isCancelable, boolean isBackCancelable) {
        super(context, R.style.bottom_dialog_style);
        this.isCancelable = isCancelable;
        this.isBackCancelable = isBackCancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        setCancelable(isBackCancelable);
        setCanceledOnTouchOutside(isCancelable);
        // Anchors the window to the bottom edge and stretches it to the screen width. The
        // attributes are read, changed and written back, because the change only takes effect
        // through setAttributes.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxClick();
            }
        });
        findViewById(R.id.ll_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PyqClick();
            }
        });
        findViewById(R.id.ll_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QqClick();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Empty by default, so the share rows do nothing unless a subclass overrides them. None of the
     * three hooks dismisses the dialog on its own.
     */
    public void WxClick() {
    }

    public void PyqClick() {
    }

    public void QqClick() {
    }
}
