/*
 * Shows the icon screen: a ViewPager of icon pages tied to the activity's shared tab bar, plus a
 * search action in the options menu. onViewCreated sets the adapter, shows and links the tabs and
 * hides the activity's progress spinner. onResume rebuilds the adapter when the IconBoolean flag
 * is set and then clears it. onPause and onDestroyView undo this screen's changes to the activity
 * by refreshing the menu, hiding the keyboard and hiding the tab bar.
 */
package com.aldatro.asel_b.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.asel_b.MainActivity;
import com.aldatro.asel_b.R;
import com.aldatro.asel_b.core.icon.IconBoolean;
import com.aldatro.asel_b.fragment.adapters.IconsFragmentAdapter;
import com.aldatro.asel_b.util.ApplyTheme;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class IconsFrag extends Fragment {

    public static final String FRAG_TAG = "icons";

    TabLayout mTabLayout;
    ViewPager mViewPager;

    MenuItem searchItem;
    SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu below is never called and the search item would not
        // appear.
        setHasOptionsMenu(true);
        // retain this fragment
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_icons));
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setVisibility(View.VISIBLE);
        // The adapter gets the child fragment manager, so fragments it creates are owned by this
        // fragment rather than the activity.
        mViewPager.setAdapter(new IconsFragmentAdapter(getChildFragmentManager(), getActivity()));

        // The tab bar lives in the activity's layout and is shared with other screens, so it is
        // shown here and hidden again in onDestroyView.
        mTabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        mTabLayout.setVisibility(View.VISIBLE);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setupWithViewPager(mViewPager);

        //Hide progressbar
        ProgressBar circleProgress = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
        circleProgress.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        //Send open event for analytics
        Tracker mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UI")
                .setAction("Open")
                .setLabel("icons")
                .build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the flag is set, a fresh adapter replaces the current pages and the tabs are linked
        // again; clearing the flag afterwards limits this to one rebuild per set.
        if (IconBoolean.getValue()) {
            mViewPager.setAdapter(new IconsFragmentAdapter(getChildFragmentManager(), getActivity()));
            mTabLayout.setupWithViewPager(mViewPager);
            IconBoolean.setValue(false);
        }
    }

    @Override
    public void onPause() {
        // Makes the activity rebuild its options menu, so the next screen does not keep this
        // fragment's search item.
        getActivity().invalidateOptionsMenu();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this fragment's window token to close the keyboard a search may have left open.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the shared tab bar so screens without tabs do not show this fragment's tabs.
        mTabLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only delegates; the search item is handled by the SearchView set up below.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is inflated in onPrepareOptionsMenu rather than onCreateOptionsMenu; the
        // activity clears the menu before each prepare, so the search item is there once.
        getActivity().getMenuInflater().inflate(R.menu.icon_menu, menu);

        searchItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();

        // search_src_text is the support SearchView's inner text field; the null check skips the
        // dropdown styling if it is not found.
        SearchView.SearchAutoComplete autocompletetextview = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

        if (autocompletetextview != null) {
            int theme = ApplyTheme.getTheme(getActivity());
            // Theme 0 gets the light dropdown panel and any other value the dark one, matching the
            // dialog choice in HomeFrag.
            if (theme == 0)
                autocompletetextview.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_menu_dropdown_panel_holo_light));
            else
                autocompletetextview.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_menu_dropdown_panel_holo_dark));
        }

        // Ties the search box to the activity's searchable configuration, so submitted queries go
        // to the activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
    }
}
