package com.belnovo.bjdnmba.brushing.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * One blank of a cloze passage: draws its text (the blank's number, then the picked word or a
 * line) underlined, in blue while it is the current blank (style 2) and green otherwise (style 1).
 */
public class ReplaceSpan extends ReplacementSpan {

    /** Told when the user taps a blank. */
    public interface OnClick {
        void OnClick(TextView tv, int position, ReplaceSpan span);
    }

    public String mText;
    public int position;
    public Object tag;
    int style = 1;

    ReplaceSpan(String text, int position) {
        this.mText = text;
        this.position = position;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(mText) + 8;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int old = paint.getColor();
        paint.setColor(style == 2 ? Color.parseColor("#1E88E5") : Color.parseColor("#2E7D32"));
        canvas.drawText(mText, x + 4, y, paint);
        canvas.drawLine(x, y + 4, x + paint.measureText(mText) + 8, y + 4, paint);
        paint.setColor(old);
    }
}
