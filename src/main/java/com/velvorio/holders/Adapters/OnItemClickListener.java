/*
 * Callback that receives the position of a tapped list item.
 */
package com.velvorio.holders.Adapters;

public interface OnItemClickListener {

    void onItemClick(int position);
}
