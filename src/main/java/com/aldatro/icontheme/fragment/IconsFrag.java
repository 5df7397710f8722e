/*
 * Shows the icon sections as ViewPager pages, with tabs in the activity's TabLayout and a search
 * action in the options menu. onViewCreated builds the adapter and shows the tabs, onResume
 * rebuilds them when the IconBoolean flag is set, and onDestroyView hides the tabs again because
 * that TabLayout belongs to the activity. The instance is retained, so it outlives configuration
 * changes while its view is recreated. onPause invalidates the options menu and closes the soft
 * keyboard.
 */
package com.aldatro.icontheme.fragment;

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
import com.aldatro.icontheme.MainActivity;
import com.aldatro.icontheme.R;
import com.aldatro.asel_b.core.icon.IconBoolean;
import com.aldatro.asel_b.fragment.adapters.IconsFragmentAdapter;
import com.aldatro.asel_b.util.ApplyTheme;
import com.google.android.gms.analytics.HitBuilders;

public class IconsFrag extends Fragment {

    MenuItem searchItem;
    SearchView searchView;
    public static final String FRAG_TAG = "icons";
    ViewPager mViewPager;
    TabLayout mTabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
        // A retained instance keeps its fields across configuration changes, but onViewCreated
        // still runs for each new view and sets a fresh adapter.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_icons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Update ActionBar's title
        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_icons));

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setVisibility(View.VISIBLE);
        // The adapter uses the child fragment manager, so its pages are fragments nested in this
        // one.
        mViewPager.setAdapter(new IconsFragmentAdapter(getChildFragmentManager(), getActivity()));

        // The tabs and the progress spinner live in the activity's layout, so they are looked up
        // through getActivity.
        mTabLayout = (TabLayout) getActivity().findViewById(R.id.tabs);
        mTabLayout.setVisibility(View.VISIBLE);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabLayout.setupWithViewPager(mViewPager);

        final ProgressBar mProgressWheel = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
        // INVISIBLE hides the spinner but keeps its space in the layout.
        mProgressWheel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(
                new HitBuilders.EventBuilder("UI", "Open")
                        .setLabel(FRAG_TAG)
                        .build()
        );
    }

    /**
     * Rebuilds the pages and tabs when IconBoolean flags a change, then clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (IconBoolean.getValue()) {
            mViewPager.setAdapter(new IconsFragmentAdapter(getChildFragmentManager(), getActivity()));
            mTabLayout.setupWithViewPager(mViewPager);
            // Clearing the flag means later resumes skip the rebuild until something sets it
            // again.
            IconBoolean.setValue(false);
        }
    }

    @Override
    public void onPause() {
        // Makes the options menu be prepared again, so it is built anew the next time it is
        // needed.
        getActivity().invalidateOptionsMenu();
        //need to close the keyboard
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this fragment's window token to close the keyboard that may still be open from the
        // search field.
        mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        super.onPause();
    }

    // Hides the icon chooser's tabs
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, once the view is gone; the tabs stay in the activity, so they are
        // hidden here.
        mTabLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    /*
        Let's find the menu items to prepare for the search query
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // icon_menu is inflated into the passed menu each time the menu is prepared.
        getActivity().getMenuInflater().inflate(R.menu.icon_menu, menu);
        searchItem = menu.findItem(R.id.search);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();


        // search_src_text is the SearchView's text field; when it is found, its suggestion
        // dropdown gets a background matching the theme.
        SearchView.SearchAutoComplete autoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

        if (autoComplete != null) {
            // Get theme from preferences
            int theme = ApplyTheme.getTheme(getActivity());
            // Set dropdown background according to theme.
            if (theme == 0)
                autoComplete.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_menu_dropdown_panel_holo_light));
            else
                autoComplete.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.app_menu_dropdown_panel_holo_dark));
        }

        // Links the SearchView to the searchable configuration declared for the hosting activity's
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
    }

}
