/*
 * Page-change callback whose three overrides are empty, so registering it changes nothing about
 * paging.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment;

import androidx.viewpager2.widget.ViewPager2;

public final class NoOpPageChangeCallback extends ViewPager2.OnPageChangeCallback {

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
