/*
 * Stand-in for com.baoyz.swipemenulistview.SwipeMenuCreator (SwipeMenuListView library), which no
 * registry here serves. Own code, written from the calls in ActivityNotificaciones.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
