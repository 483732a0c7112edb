/*
 * Called once for each new row to add that row's menu items.
 */
package com.lantalio.atom.im.view.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
