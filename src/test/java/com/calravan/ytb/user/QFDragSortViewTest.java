/*
 * Checks the layout and drag behaviour of QFDragSortView with two columns, 10 px horizontal and 2
 * px vertical spacing, and 100 by 50 cells. setUp puts the grid in a LinearLayout so it has layout
 * params to change. It registers a listener that accepts every move and records the final order,
 * then shows five plain views. The tests read each cell's RelativeLayout margins and the grid's
 * height, and replay a long press followed by drag start and end events.
 */
package com.calravan.ytb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.ClipDescription;
import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The drag-sort grid as the specialty screen sets it up: two columns of fixed-size cells. */
@RunWith(RobolectricTestRunner.class)
public class QFDragSortViewTest {

    private QFDragSortView grid;
    private final List<View> cells = new ArrayList<>();
    /**
     * Set only by onDragEnded, and stays null until a drag has ended.
     */
    private List<View> reported;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout parent = new LinearLayout(context);
        grid = new QFDragSortView(context);
        // Height 0 is only a starting value. The grid replaces it with the height of its rows, as
        // the height test checks.
        parent.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        grid.setNumColumns(2);
        grid.setHorizontalSpacing(10);
        grid.setVerticalSpacing(2);
        grid.setViewWidth(100);
        grid.setViewHeight(50);
        grid.setOnDragListener(new QFDragSortView.OnDragListener() {
            @Override
            public void onDragStarted(View view, int position) {
            }

            @Override
            public boolean onDragPositionsChanged(View oView, int oldPosition, int newPosition) {
                return true;
            }

            @Override
            public void onDragEnded(List<View> views) {
                reported = new ArrayList<>(views);
            }

            @Override
            public boolean onDrag(View view, int position) {
                return true;
            }
        });
        for (int i = 0; i < 5; i++) {
            cells.add(new View(context));
        }
        // The grid gets its own list, so cells keeps the original order 0 to 4 that the asserts
        // index into.
        grid.showView(new ArrayList<>(cells));
    }

    private static RelativeLayout.LayoutParams at(View v) {
        return (RelativeLayout.LayoutParams) v.getLayoutParams();
    }

    @Test
    public void cellsFillTheRowsLeftToRight() {
        assertEquals(5, grid.getChildCount());
        // the fourth cell: second column of the second row
        assertEquals(10 + 10 + 100, at(cells.get(3)).leftMargin);
        assertEquals(2 + 2 + 50, at(cells.get(3)).topMargin);
        // The fifth cell wraps to column 0 of row 2: left 10, top 2 + 2 × (50 + 2) = 106.
        assertEquals(10, at(cells.get(4)).leftMargin);
        assertEquals(2 + 2 * 2 + 2 * 50, at(cells.get(4)).topMargin);
    }

    @Test
    public void gridIsAsTallAsItsRowsPlusTheStartedOne() {
        // two full rows and one cell of the third
        assertEquals(2 + 2 * 2 + 2 * 50 + 2 + 2 + 50, grid.getLayoutParams().height);
    }

    private static DragEvent drag(int action, View picked) {
        // Builds an event that carries the picked cell as its local state and a plain-text clip
        // description. The coordinates are zero because the cell is never moved over another slot.
        return DragEvent.obtain(action, 0, 0, 0, 0, 0, picked,
                new ClipDescription("", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}), null, null, null, true);
    }

    @Test
    public void longPressPicksTheCellUpAndDroppingSnapsItBackAndReportsTheOrder() {
        View picked = cells.get(1);
        picked.performLongClick();
        assertEquals(View.INVISIBLE, picked.getVisibility());
        // Moves the cell's margin away from its slot, so the end of the drag has to put it back at
        // 120.
        at(picked).leftMargin = 333;
        grid.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, picked));
        // With no move between start and end, the reported order is unchanged and position 1 still
        // holds the picked cell.
        grid.dispatchDragEvent(drag(DragEvent.ACTION_DRAG_ENDED, picked));
        assertEquals(View.VISIBLE, picked.getVisibility());
        assertEquals(10 + 10 + 100, at(picked).leftMargin);
        assertEquals(5, reported.size());
        assertSame(picked, reported.get(1));
    }
}
