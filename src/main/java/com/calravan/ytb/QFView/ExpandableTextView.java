/*
 * Limits a text view to a set number of lines, ending the last line with "..." and a clickable
 * label that expands to the full text, which then ends with a collapse label. setExpandableText
 * keeps the full string and posts the truncation step, because line counts and the layout exist
 * only after a layout pass. addEllipsisAndAllAtEnd trims characters until the last kept line plus
 * the ellipsis fits the view width, then appends the label as a ClickableSpan. A click flips
 * isExpanded, restores the full text and runs the same step again; the LinkMovementMethod set in
 * init is what lets the span receive taps.
 */
package com.calravan.ytb.QFView;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.calravan.ytb.R;

public class ExpandableTextView extends AppCompatTextView {
    private String ellipsisText = "全文";
    private String collapseText = "收起";
    private int maxShowLines = 3;
    private boolean isExpanded = false;
    /**
     * Used to restore the text before each re-run; toString() keeps only the characters, so spans
     * in the text passed in are dropped.
     */
    private String fullText;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setExpandableText(int resID) {
        setExpandableText(getContext().getResources().getText(resID));
    }

    public void setExpandableText(CharSequence text) {
        super.setText(text);
        fullText = text.toString();
        isExpanded = false;
        // Before the first layout pass getLayout() is null and getLineCount() is 0, so the
        // trimming waits in the view's queue.
        post(new Runnable() {
            @Override
            public void run() {
                addEllipsisAndAllAtEnd();
            }
        });
    }

    private void addEllipsisAndAllAtEnd() {
        // Fewer lines than the limit shows plain text with no label; more lines trims unless
        // expanded; exactly the limit falls through and appends the label with no trimming.
        if (maxShowLines > getLineCount()) {
            setText(fullText);
            return;
        } else if (maxShowLines < getLineCount()) {
            if (!isExpanded) {
                try {
                    String theEllipsis = "..." + ellipsisText;
                    int ellipsisWidth = getTheTextNeedWidth(getPaint(), theEllipsis);
                    // Line index maxShowLines − 1 is zero-based, so with the default 3 this is the
                    // third line; when the ellipsis would reach the right edge, label length + 1
                    // characters are cut first (3 for a two-character label), then one more per
                    // loop until it fits.
                    if ((getLayout().getLineRight(maxShowLines - 1) + ellipsisWidth) >= getLayout().getWidth()) {
                        setText(getText().subSequence(0, getLayout().getLineEnd(maxShowLines - 1) - (ellipsisText.length() + 1)));
                        while ((getLayout().getLineRight(maxShowLines - 1) + ellipsisWidth) >= getLayout().getWidth()) {
                            setText(getText().subSequence(0, getLayout().getLineEnd(maxShowLines - 1) - 1));
                        }
                    } else {
                        // There is room, so the text is cut right at the end of the last allowed
                        // line.
                        setText(getText().subSequence(0, getLayout().getLineEnd(maxShowLines - 1)));
                    }
                    // A trailing newline would push the appended "..." onto a new line, so it is
                    // removed first.
                    if (getText().toString().endsWith("\n") && getText().length() >= 1) {
                        setText(getText().subSequence(0, getText().length() - 1));
                    }
                    append("...");
                } catch (Exception e) {
                    e.printStackTrace();
                    setText(fullText);
                    return;
                }
            }

        }
        SpannableString ellipsisString = new SpannableString(isExpanded ? collapseText : ellipsisText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                isExpanded = !isExpanded;
                // Resetting to the full text first makes the next run measure and trim from the
                // whole string rather than the trimmed one.
                setText(fullText);
                addEllipsisAndAllAtEnd();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResourcesCompat.getColor(getResources(), R.color.head_back_blue, null));
                // The label takes its colour from a resource and drops the underline a link span
                // would otherwise draw.
                ds.setUnderlineText(false);
            }
        };
        ellipsisString.setSpan(clickableSpan, 0, ellipsisString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        append(ellipsisString);
    }

    public void setEllipsisText(String text) {
        ellipsisText = text;
    }

    public void setCollapseText(String text) {
        collapseText = text;
    }

    /**
     * The limit and both labels are read only when addEllipsisAndAllAtEnd runs, so a change
     * applies at the next setExpandableText or label click.
     */
    public void setMaxShowLines(int lines) {
        maxShowLines = lines;
    }

    public int getMaxShowLines() {
        return maxShowLines;
    }

    /**
     * @param paint   文本画笔
     * @param content 文本内容
     * @return 计算文本需要占据的宽度
     */
    public static int getTheTextNeedWidth(Paint paint, String content) {
        int sum = 0;
        int len = content.length();
        float[] widths = new float[len];
        paint.getTextWidths(content, widths);
        for (int j = 0; j < len; j++) {
            // The compound add narrows to int after each step, e.g. widths 10.6 and 10.6 give 0 +
            // 10.6 → 10, then 10 + 10.6 → 20.
            sum += widths[j];
        }
        return sum;
    }
}
