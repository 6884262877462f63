/*
 * Pages through a list of prebuilt GridView instances, adding the stored view to the pager
 * container when a page is created and removing it when that page is destroyed. add replaces the
 * whole list, and POSITION_NONE makes the pager rebuild every page after each change.
 */
package com.cynovik.wangyi.education.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<GridView> gridList = new ArrayList<>();

    /**
     * Replaces rather than appends: earlier grids are dropped and the given list's elements are
     * copied into this adapter's own list.
     */
    public void add(List<GridView> list) {
        if (gridList.size() > 0) {
            gridList.clear();
        }
        gridList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gridList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored GridView itself is added, so destroyItem must remove it before it can be
        // added again, because a view cannot have two parents.
        container.addView(gridList.get(position));
        return gridList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
