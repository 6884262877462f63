/*
 * Builds an emoji panel as a vertical layout: a ViewPager of emoji grids above a
 * CirclePageIndicator. init() must run first; it creates the pager, indicator and pager adapter,
 * then adds the default emoji group. Every group add or remove hands the pager adapter grids
 * rebuilt from all groups, splitting each group into pages of 20. Groups other than BIG_EXPRESSION
 * get a delete cell appended to each page. A tap on the delete cell calls onDeleteImageClicked,
 * and any other tap calls onExpressionClicked.
 */
package com.cynovik.easeim.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cynovik.R;
import com.cynovik.easeim.adapter.CirclePageIndicator;
import com.cynovik.easeim.adapter.CustomGridView;
import com.cynovik.easeim.adapter.EaseViewPagerAdapter;
import com.cynovik.easeim.adapter.EmojiconGridAdapter;
import com.cynovik.easeim.interfaces.EaseEmojiconMenuListener;
import com.cynovik.easeim.interfaces.IChatEmojiconMenu;
import com.cynovik.easeim.utils.EaseCommonUtils;
import com.cynovik.easeim.utils.EaseSmileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel: pages of emoji grids (the last cell of each page deletes) with a page indicator.
 */
public class EaseEmojiconMenu extends LinearLayout implements IChatEmojiconMenu {

    /**
     * 20 emojis plus the delete cell give 21 cells, three full rows of the 7-column grid.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Emoji text that marks the delete cell; clicks are told apart by this text alone.
     */
    private static final String DELETE_TEXT = "em_delete_delete_expression";

    /**
     * Null until setEmojiconMenuListener is called; grid taps are ignored until then.
     */
    private EaseEmojiconMenuListener listener;
    private final List<EaseEmojiconGroupEntity> groups = new ArrayList<>();
    private ViewPager pager;
    private CirclePageIndicator indicator;
    private EaseViewPagerAdapter pagerAdapter;

    public EaseEmojiconMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Builds the panel with the default emoji group.
     */
    public void init() {
        pager = new ViewPager(getContext());
        // Heights are converted from dp: 160 for the pager and 16 for the indicator below it.
        pager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) EaseCommonUtils.dip2px(getContext(), 160)));
        indicator = new CirclePageIndicator(getContext());
        indicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) EaseCommonUtils.dip2px(getContext(), 16)));
        addView(pager);
        addView(indicator);
        pagerAdapter = new EaseViewPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // Attached after the pager has its adapter, so the indicator can read the page count.
        indicator.setViewPager(pager);
        addEmojiconGroup(new EaseEmojiconGroupEntity(EaseSmileUtils.getDefaultEmojicons(), EaseEmojicon.Type.NORMAL));
    }

    @Override
    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void addEmojiconGroup(EaseEmojiconGroupEntity emojiconGroup) {
        // init() must have run first, because refreshPages uses the pager adapter and indicator it
        // creates.
        groups.add(emojiconGroup);
        refreshPages();
    }

    @Override
    public void addEmojiconGroup(List<EaseEmojiconGroupEntity> emojiconGroupList) {
        groups.addAll(emojiconGroupList);
        refreshPages();
    }

    @Override
    public void removeEmojiconGroup(int position) {
        // `position` indexes groups in the order they were added, the default group being 0; an
        // index out of range throws IndexOutOfBoundsException.
        groups.remove(position);
        refreshPages();
    }

    @Override
    public void setTabBarVisibility(boolean visible) {
        // Hides or shows only the dots; the pages stay.
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Rebuilds grids for every group, not just the changed one. For example, a normal group of 45
     * emojis gives pages of 20, 20 and 5, which become 21, 21 and 6 cells with the delete cell.
     */
    private void refreshPages() {
        List<CustomGridView> grids = new ArrayList<>();
        for (EaseEmojiconGroupEntity group : groups) {
            List<EaseEmojicon> all = group.getEmojiconList();
            for (int start = 0; start < all.size(); start += PAGE_SIZE) {
                // Copies the sublist so that appending the delete cell never changes the group's
                // own list.
                List<EaseEmojicon> page = new ArrayList<>(all.subList(start, Math.min(all.size(), start + PAGE_SIZE)));
                if (group.getType() != EaseEmojicon.Type.BIG_EXPRESSION) {
                    page.add(new EaseEmojicon(R.drawable.ease_delete_expression, DELETE_TEXT, EaseEmojicon.Type.NORMAL));
                }
                grids.add(createGrid(page, group.getType()));
            }
        }
        pagerAdapter.add(grids);
        indicator.notifyDataSetChanged();
    }

    private CustomGridView createGrid(List<EaseEmojicon> page, EaseEmojicon.Type type) {
        CustomGridView grid = new CustomGridView(getContext());
        // Big expressions use 4 wider columns; normal emojis use 7.
        grid.setNumColumns(type == EaseEmojicon.Type.BIG_EXPRESSION ? 4 : 7);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        EmojiconGridAdapter adapter = new EmojiconGridAdapter(getContext(), 1, page, type);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                // Reads the tapped item from this grid's own adapter, so the position is relative
                // to the page.
                EaseEmojicon emojicon = adapter.getItem(position);
                if (DELETE_TEXT.equals(emojicon.getEmojiText())) {
                    listener.onDeleteImageClicked();
                } else {
                    listener.onExpressionClicked(emojicon);
                }
            }
        });
        return grid;
    }
}
