/*
 * Single callback that reports the position of a selected item.
 */
package com.cynovik.easeim.interfaces;

public interface OnSelectClickListener {
    void onClickListener(int position);
}
