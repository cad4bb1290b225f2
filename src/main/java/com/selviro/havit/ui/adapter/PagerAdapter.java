/*
 * Serves a fixed list of fragments to a ViewPager2, one page per entry.
 */
package com.selviro.havit.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * The pages of a ViewPager2: the given fragments, in their order.
 */
public final class PagerAdapter extends FragmentStateAdapter {

    private final List<Fragment> mFragments;

    public PagerAdapter(FragmentManager manager, Lifecycle lifecycle, List<Fragment> fragments) {
        super(manager, lifecycle);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Hands back the list's own instance at that position rather than building a new one.
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        // The page count follows the list passed in, which is held by reference.
        return mFragments.size();
    }
}
