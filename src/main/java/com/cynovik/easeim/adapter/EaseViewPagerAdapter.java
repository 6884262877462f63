/*
 * Feeds a ViewPager a list of prebuilt CustomGridView pages. instantiateItem attaches the stored
 * view itself, and that same view object is the page key that isViewFromObject compares against.
 */
package com.cynovik.easeim.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class EaseViewPagerAdapter extends PagerAdapter {
	private List<CustomGridView> gridList = new ArrayList<>();

	public void add(List<CustomGridView> grids) {
		// Replaces the whole page list rather than appending to it.
		if (gridList.size() > 0) {
			gridList.clear();
		}
		gridList.addAll(grids);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gridList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(gridList.get(position));
		return gridList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and rebuild every page after notifyDataSetChanged,
		// so pages dropped by add do not stay on screen.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
