/*
 * Draws one dot per page of the attached ViewPager's adapter, centred in a row, with the current
 * page dark grey and the rest light grey. The indicator registers itself as the pager's page
 * change listener. It updates currentPage on selection and forwards all three events to an
 * optional outer listener. The page count is read at every draw, so notifyDataSetChanged only
 * needs to redraw.
 */
package com.cynovik.easeim.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots under a ViewPager: one per page, the current one filled dark.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private ViewPager viewPager;
    /**
     * Optional outer listener that receives forwarded page events; null means nothing is
     * forwarded.
     */
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the dark dot; starts at 0 and is not clamped to the page count.
     */
    private int currentPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Attaching the same pager again does nothing, which avoids registering twice; switching
        // pagers unregisters from the old one first. The pager must be non-null.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Requires setViewPager to have been called first.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // The radius is a quarter of the height and dot centres are three radii apart, with the
        // row centred horizontally. For example, a height of 16, a width of 400 and 3 pages give
        // radius 4, gap 12 and startX (400-24)/2 = 188, so the dots sit at 188, 200 and 212.
        float radius = getHeight() / 4f;
        float gap = radius * 3;
        float startX = (getWidth() - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentPage ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(startX + i * gap, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The highlight is updated and redrawn before the event is forwarded.
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
