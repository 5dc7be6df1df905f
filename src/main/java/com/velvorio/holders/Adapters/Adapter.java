/*
 * Declares one method for registering an item-click callback on an adapter.
 */
package com.velvorio.holders.Adapters;

public interface Adapter  {
    void setOnItemClickListener(OnItemClickListener listener);

}
