package com.aldatro.asel_b.fragment.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldatro.asel_b.core.icon.IconLoad;
import com.aldatro.asel_b.fragment.IconsGrid;

import java.util.ArrayList;

/**
 * One IconsGrid page per icon category of IconLoad, titled with the category's title.
 */
public class IconsFragmentAdapter extends FragmentPagerAdapter {

    private final ArrayList<String> mTitles;
    private final ArrayList<ArrayList<Integer>> mIcons;

    public IconsFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        mTitles = IconLoad.getCategoryTitles();
        mIcons = IconLoad.getCategoryIcons();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment grid = new IconsGrid();
        Bundle args = new Bundle();
        args.putSerializable(IconsGrid.FRAG_TAG, mIcons.get(position));
        grid.setArguments(args);
        return grid;
    }

    @Override
    public int getCount() {
        return mIcons == null ? 0 : mIcons.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
