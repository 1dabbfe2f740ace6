package com.calravan.ytb.view.swipbtn;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.calravan.ytb.view.TSlidLayout;

/**
 * 侧滑删除列表: every row is wrapped in a TSlidLayout with the menu the SwipeMenuCreator builds for
 * it. Swiping a row left shows its menu; a tap on a menu button calls the OnMenuItemClickListener
 * with the row's position in the adapter and the button's index, and closes the menu.
 */
public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private View buildMenuView(final TSlidLayout row, final SwipeMenu menu, int[] width) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    row.hideMenuWithAnimation();
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(row.pos, menu, index);
                    }
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            width[0] += item.getWidth();
        }
        return layout;
    }

    /**
     * Hands every call to the caller's adapter and wraps its row views.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TSlidLayout row;
            if (convertView instanceof TSlidLayout) {
                row = (TSlidLayout) convertView;
                View oldContent = row.getChildAt(0);
                View content = adapter.getView(position, oldContent, parent);
                if (content != oldContent) {
                    row = newRow(content);
                } else {
                    row.hideMenu();
                }
            } else {
                row = newRow(adapter.getView(position, null, parent));
            }
            row.pos = position;
            return row;
        }

        private TSlidLayout newRow(View content) {
            TSlidLayout row = new TSlidLayout(getContext());
            SwipeMenu menu = new SwipeMenu(getContext());
            if (menuCreator != null) menuCreator.create(menu);
            int[] width = new int[1];
            View menuView = buildMenuView(row, menu, width);
            row.addMenu(content, menuView, width[0]);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
