/*
 * Wraps the set adapter so each item view sits in a MenuRow with its menu laid out past the right
 * edge, and handles swipes in dispatchTouchEvent before the list does. A mostly sideways move past
 * the touch slop on a row slides it between offset 0 and its menu width, snapping open or shut on
 * release; at most one row is open, held in openRow.
 */
package com.lantalio.atom.im.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


/**
 * A ListView whose rows each carry the creator's menu at their right, revealed by a left swipe. A tap
 * on a menu button calls the listener with the row's adapter position, headers not counted.
 */
public class SwipeMenuListView extends ListView {
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private float downX;
    private float downY;
    /**
     * The row's offset at DOWN, so dragging an open row continues from its open position.
     */
    private int downOffset;
    private boolean swiping;
    /**
     * Null when DOWN lands on no MenuRow, such as a header; then no swipe starts.
     */
    private MenuRow touchRow;
    private MenuRow openRow;

    public interface OnMenuItemClickListener {
        /** Returns false to have the row closed. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    /**
     * getAdapter then returns the wrapper, not this adapter; the open row is forgotten because the
     * new data may rebind its view.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // Position minus first visible gives the child index, e.g. 7 − 5 = child 2;
            // INVALID_POSITION gives a negative index and so a null child.
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchRow = child instanceof MenuRow ? (MenuRow) child : null;
            // A DOWN on the open row itself keeps it open so its buttons can be tapped.
            if (openRow != null && openRow != touchRow) {
                openRow.setOffset(0);
                openRow = null;
            }
            downOffset = touchRow == null ? 0 : touchRow.offset;
        }
        float dx = Math.abs(ev.getX() - downX);
        // E.g. with a slop of 16, a move 20 sideways and 5 down starts a swipe while 20 sideways
        // and 30 down stays a scroll; rightward moves also start one.
        if (!swiping && touchRow != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            // A sideways move on a row starts a swipe: the list and the row's views drop the gesture.
            swiping = true;
            // Stops ancestors such as the pull-to-refresh container from taking over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.dispatchTouchEvent(ev);
        }
        int menuWidth = touchRow.menuWidth;
        // Leftward travel adds to the starting offset, clamped: an open 200-px menu dragged 50 px
        // right gives 200 + (−50) = 150.
        int offset = Math.max(0, Math.min(menuWidth, downOffset + (int) (downX - ev.getX())));
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            swiping = false;
            // Integer half: with a width of 200, an offset of 101 opens and 100 closes.
            offset = offset > menuWidth / 2 ? menuWidth : 0;
            openRow = offset > 0 ? touchRow : null;
        }
        touchRow.setOffset(offset);
        // Swipe events, including the final UP, never reach the list.
        return true;
    }

    /** A row: the adapter's view, with the menu laid out past its right edge and slid in by the offset. */
    private class MenuRow extends ViewGroup {
        final SwipeMenu menu = new SwipeMenu();
        final LinearLayout menuView = new LinearLayout(getContext());
        int menuWidth;
        /**
         * Rewritten on every getView, so a recycled row reports its current item to the listener.
         */
        int position;
        int offset;

        /**
         * Content must stay child 0: setOffset, onMeasure and onLayout find it by that index.
         */
        MenuRow(View content) {
            super(SwipeMenuListView.this.getContext());
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(content);
            addView(menuView);
            // With no creator the menu is empty and its width 0, so a swipe moves nothing.
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            for (SwipeMenuItem item : menu.getMenuItems()) {
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.background);
                button.setText(item.title);
                button.setTextSize(item.titleSize);
                button.setTextColor(item.titleColor);
                int index = menuView.getChildCount();
                button.setOnClickListener(v -> {
                    // position is read at tap time, not when the button is built; with no listener
                    // a tap just closes the row.
                    if (onMenuItemClickListener == null
                            || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                        setOffset(0);
                        openRow = null;
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                menuWidth += item.width;
            }
        }

        /**
         * Translation only, no relayout: the content slides left as the menu slides in by the same
         * pixels.
         */
        void setOffset(int offset) {
            this.offset = offset;
            getChildAt(0).setTranslationX(-offset);
            menuView.setTranslationX(-offset);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View content = getChildAt(0);
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(content.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            getChildAt(0).layout(0, 0, r - l, b - t);
            // The menu sits past the right edge: a 1080-px row with a 200-px menu places it at
            // 1080..1280, and offset 200 moves it to 880..1080.
            menuView.layout(r - l, 0, r - l + menuWidth, b - t);
        }
    }

    /**
     * Forwards count, items, ids and observers to the wrapped adapter, so its notifyDataSetChanged
     * still reaches the list.
     */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            // New content instead of the reused view gets a new row, with a new menu from the
            // creator.
            if (row == null || row.getChildAt(0) != content) {
                row = new MenuRow(content);
            }
            row.position = position;
            // A recycled row may have been left open for another item, so it starts closed.
            row.setOffset(0);
            return row;
        }

        @Override public int getCount() { return adapter.getCount(); }
        @Override public Object getItem(int position) { return adapter.getItem(position); }
        @Override public long getItemId(int position) { return adapter.getItemId(position); }
        @Override public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
    }
}
