/*
 * Shows a success dialog with an action button labelled by the caller and a close button. The
 * constructor stores the label and the dismissal flags, and onCreate applies them. The action
 * button only calls GoClick, which does nothing unless overridden and does not close the dialog.
 */
package com.belnovo.bjdnmba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnovo.bjdnmba.R;

/**
 * "报名成功" with one button (its text given by the caller); the caller overrides GoClick.
 */
public class GoodGmSuccessDialog extends Dialog {
    private final boolean isCancelable;
    private final boolean isBackCancelable;
    /**
     * Text for the tv_go button, applied once in onCreate.
     */
    private final String buttonText;

    public GoodGmSuccessDialog(Context context, boolean isCancelable, boolean isBackCancelable, String buttonText) {
        super(context, R.style.bottom_dialog_style);
        this.isCancelable = isCancelable;
        this.isBackCancelable = isBackCancelable;
        this.buttonText = buttonText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goodgm_success);
        setCancelable(isBackCancelable);
        setCanceledOnTouchOutside(isCancelable);
        TextView tv_go = (TextView) findViewById(R.id.tv_go);
        tv_go.setText(buttonText);
        tv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoClick();
            }
        });
        // tv_close only dismisses the dialog; it never calls GoClick.
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void GoClick() {
    }
}
