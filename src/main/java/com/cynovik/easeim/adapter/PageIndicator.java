package com.cynovik.easeim.adapter;

import android.support.v4.view.ViewPager;

/**
 * Интерфейс индикатора страниц
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Привязать индикатор к ViewPager
     */
    void setViewPager(ViewPager view);

    /**
     * Привязать индикатор к ViewPager
     *
     * @param initialPosition Установить текущий индикатор страниц в начальную позицию
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Установить текущие индикаторы страниц
     */
    void setCurrentItem(int item);

    /**
     * Установить слушатель элемента индикатора страницы
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Обновить UI индикатора страницы
     */
    void notifyDataSetChanged();
}
