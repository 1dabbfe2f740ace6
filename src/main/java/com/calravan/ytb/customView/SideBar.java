/*
 * A vertical strip of index entries, A to Z and # by default or any list given later, split into
 * equal slots over the padded height. A touch's y position picks a slot. Each time the slot
 * changes, the listener is called, the dialog TextView shows the entry, and chosenIndex marks it
 * so that onDraw paints it bold in the highlight colour. Lifting or cancelling clears the choice
 * and hides the dialog. Every touch is consumed here, so neither the parent nor click handling
 * sees it.
 */
package com.calravan.ytb.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母索引条: the letters stand one above the other over the view's height; touching or sliding over
 * one tells the listener, shows the letter in the dialog TextView while the finger is down, and
 * highlights it.
 */
public class SideBar extends View {

    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final List<String> letters = new ArrayList<String>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Slot of the highlighted entry, or -1 for none; comparing against it is also what makes the
     * listener fire only when the slot changes.
     */
    private int chosenIndex = -1;
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        for (String s : DEFAULT_LETTERS) letters.add(s);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The TextView that shows the touched letter; it is hidden when the finger lifts.
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    /**
     * Replaces the letters with the given entries, shown by their String value.
     */
    public void setIndexeStrs(List<?> indexes) {
        // chosenIndex is reset so an old slot number is not highlighted in the new list. A null
        // list leaves the bar empty: it draws nothing, and touches are consumed without effect.
        letters.clear();
        if (indexes != null) {
            for (Object o : indexes) letters.add(String.valueOf(o));
        }
        chosenIndex = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) return;
        // Slots split the padded height evenly: 540 px over 27 entries gives slots of 20 px.
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float singleHeight = (float) height / letters.size();
        float density = getResources().getDisplayMetrics().density;
        // Text is 12dp unless the slot is smaller; with 20 px slots at density 3, 36 px is cut
        // down to 16 px.
        paint.setTextSize(Math.min(12 * density, singleHeight * 0.8f));
        for (int i = 0; i < letters.size(); i++) {
            boolean chosen = i == chosenIndex;
            paint.setColor(chosen ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Centres the glyphs in slot i. Ascent is negative, so subtracting half of ascent plus
            // descent moves the baseline below the slot's middle by half the text height.
            float y = getPaddingTop() + singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Maps y to a slot by proportion: with top padding 0, height 540 and 27 entries, y 100
        // gives (int)(100 / 540 * 27) = 5, the sixth entry. The cast truncates toward zero, so a y
        // just above the top still lands in slot 0; indexes past the end are filtered out below.
        int touchedIndex = letters.isEmpty() || height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * letters.size());
        // Up and cancel end the gesture wherever the finger is.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            chosenIndex = -1;
            if (mTextDialog != null) mTextDialog.setVisibility(View.INVISIBLE);
            invalidate();
            return true;
        }
        // Only a new slot in range notifies; moving within one slot, or past either end, keeps the
        // last choice.
        if (touchedIndex != chosenIndex && touchedIndex >= 0 && touchedIndex < letters.size()) {
            String letter = letters.get(touchedIndex);
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letter);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            chosenIndex = touchedIndex;
            invalidate();
        }
        // Returning true on DOWN is what keeps the MOVE and UP events coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
