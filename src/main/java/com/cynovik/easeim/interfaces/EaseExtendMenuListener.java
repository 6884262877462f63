package com.cynovik.easeim.interfaces;

/**
 * Called with the id of the tapped extend-menu item.
 */
public interface EaseExtendMenuListener {
    /**
     * on extend menu item clicked
     * @param itemId
     */
    void onExtendItemClicked(int itemId);

}
