/*
 * Turns list scroll callbacks into direction-change events, firing onScrollUp or onScrollDown once
 * each time the first visible position reverses direction.
 */
package com.velvorio.holders;

import android.widget.AbsListView;

public abstract class OnScrollObserver implements AbsListView.OnScrollListener {    

	  int last	 =0;
	  /**
	   * Starts true, so the first downward move fires onScrollDown; an unchanged first position
	   * changes nothing.
	   */
	  boolean control = true;

	  @Override
	  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
	      int totalItemCount) {
	    if (firstVisibleItem < last) {
	      if(!control) {
	        onScrollUp();
	        control = true;
	      }
	    } else if (firstVisibleItem > last) {
	      if(control) {
	        onScrollDown();
	        control = false;
	      }
	    }

	    last = firstVisibleItem;
	  }

	  @Override
	  public void onScrollStateChanged(AbsListView view, int scrollState) {

	  }

	  public abstract void onScrollUp();

	  public abstract void onScrollDown();
}
