package com.belnovo.bjdnmba.brushing.view;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a cloze passage into text with tappable blanks. A blank is a run of three or more
 * underscores in the passage; blank i (from 0) first shows its number and a line as long as the
 * longest answer word, and setData writes the picked answer into it. A tap on a blank calls the
 * owner's OnClick with the blank's position.
 */
public class SpanController {
    private static final Pattern BLANK = Pattern.compile("_{3,}");
    private final List<ReplaceSpan> spans = new ArrayList<>();
    private final List<ClickableSpan> taps = new ArrayList<>();
    private SpannableStringBuilder text;
    private TextView tv;

    public void makeData(final ReplaceSpan.OnClick owner, final TextView tv, String str, List<String> words) {
        this.tv = tv;
        spans.clear();
        taps.clear();
        int longest = 2;
        for (String w : words) {
            longest = Math.max(longest, w == null ? 0 : w.length());
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < longest; i++) {
            line.append('_');
        }
        text = new SpannableStringBuilder();
        Matcher m = BLANK.matcher(str == null ? "" : str);
        int last = 0;
        while (m.find()) {
            text.append(str, last, m.start());
            final int position = spans.size();
            String blank = (position + 1) + line.toString();
            final ReplaceSpan span = new ReplaceSpan(blank, position);
            ClickableSpan tap = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    owner.OnClick(tv, position, span);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }
            };
            int start = text.length();
            text.append(blank);
            text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(tap, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans.add(span);
            taps.add(tap);
            last = m.end();
        }
        text.append(str == null ? "" : str.substring(last));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(text);
    }

    /** Writes text into blank position; tag is kept on the span. */
    public void setData(String data, Object tag, int position) {
        ReplaceSpan span = spans.get(position);
        ClickableSpan tap = taps.get(position);
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        text.removeSpan(span);
        text.removeSpan(tap);
        text.replace(start, end, data);
        span.mText = data;
        span.tag = tag;
        text.setSpan(span, start, start + data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(tap, start, start + data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(text);
    }

    /** style 2 marks the current blank, 1 the others. */
    public void setColor(int index, int style) {
        spans.get(index).style = style;
        tv.invalidate();
    }

    public List<ReplaceSpan> getSpanAll() {
        return spans;
    }

    /** The top of the line the blank sits on, in the TextView's pixels (0 before layout). */
    public int getY(TextView tv, ReplaceSpan span) {
        Layout layout = tv.getLayout();
        int start = text.getSpanStart(span);
        if (layout == null || start < 0) {
            return 0;
        }
        return layout.getLineTop(layout.getLineForOffset(start));
    }
}
