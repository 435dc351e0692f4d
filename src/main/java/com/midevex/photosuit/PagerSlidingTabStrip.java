/*
 * Builds one centred TextView tab per page of a ViewPager's adapter and highlights the tab of the
 * current page. setViewPager reads the page count and titles once, so setTextColor and
 * setShouldExpand only affect tabs built after they are called. A page change reported by the
 * pager, including one caused by a tab tap through setCurrentItem, ends in markTab.
 */
package com.midevex.photosuit;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager. Tapping a tab selects its page, and the tab of
 * the current page is marked.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    private int textColor = Color.BLACK;
    private boolean shouldExpand;
    private ViewPager pager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            markTab(position);
        }
    };

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Rebuilding from scratch keeps a repeated call from appending a second row of tabs.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // A final copy per tab, because the click listener captures it.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setTextColor(textColor);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(8, 8, 8, 8);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Expanded tabs get zero width and weight 1, so they share the strip equally.
            addView(tab, shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Set again on each return to the screen: one listener, not one more each time
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        // The listener only fires on later changes, so the current page is marked here.
        markTab(pager.getCurrentItem());
    }

    private void markTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            // Assumes child i is page i's tab; a position outside the range leaves every tab
            // unmarked.
            getChildAt(i).setBackgroundColor(i == position ? Color.parseColor("#FFE0E0") : Color.TRANSPARENT);
        }
    }
}
