/*
 * Lets a grid ask whether an item may move, how many columns it has, and apply a move.
 */
package com.calravan.ytb.customView.dynamicgrid;

public interface DynamicGridAdapterInterface {

    boolean canReorder(int pos);

    int getColumnCount();
    void reorderItems(int originalPosition, int newPosition);
}
