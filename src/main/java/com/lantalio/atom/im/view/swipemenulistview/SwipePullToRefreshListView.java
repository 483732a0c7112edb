/*
 * A pull-to-refresh container whose inner list is a SwipeMenuListView, so rows swipe sideways
 * while pulls stay vertical; the list takes android.R.id.list, the id the tests look it up by.
 */
package com.lantalio.atom.im.view.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

public class SwipePullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public SwipePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView getSwipeListView() {
        // The cast holds since createRefreshableView builds that class.
        return (SwipeMenuListView) getRefreshableView();
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new SwipeMenuListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
