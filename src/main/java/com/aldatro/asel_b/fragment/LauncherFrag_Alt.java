/*
 * Lists known launchers, installed ones first. A tap applies the theme to an installed launcher,
 * or opens ApplyActivity for one that is not installed. onViewCreated builds mLaunchers from
 * parallel title and package arrays in two passes, then passes the list to LauncherAdapter_Alt,
 * which reports taps to this fragment's onTapView. onTapView indexes the same mLaunchers, so
 * adapter positions and list order match. The lifecycle hooks animate the grid in and record the
 * screen opening with the analytics tracker.
 */
package com.aldatro.asel_b.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.asel_b.ApplyActivity;
import com.aldatro.asel_b.MainActivity;
import com.aldatro.asel_b.R;
import com.aldatro.asel_b.fragment.adapters.LauncherAdapter_Alt;
import com.aldatro.asel_b.fragment.adapters.LauncherListItems_Alt;
import com.aldatro.asel_b.fragment.adapters.OnTapListener;
import com.aldatro.asel_b.util.Launchers;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class LauncherFrag_Alt extends Fragment implements OnTapListener {
    public static final String FRAG_TAG = "launcher";
    RecyclerView mRecyclerView;
    /**
     * Each item holds a title, a package name and an installed flag; the same list is cleared and
     * refilled whenever the view is recreated.
     */
    final ArrayList<LauncherListItems_Alt> mLaunchers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launcher_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_launcher));

        // Titles and packages are parallel arrays: index i names one launcher and its package, and
        // the titles array sets the count.
        String[] launcherNames = getResources().getStringArray(R.array.launcher_titles);
        String[] launcherPackages = getResources().getStringArray(R.array.launcher_packages);
        // The card icons array is loaded into launcherCardIcons and recycled. Nothing reads from it
        // in this class.
        TypedArray launcherCardIcons = getResources().obtainTypedArray(R.array.launcher_card_icons);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_launcher)));


        // The list outlives the view, so it is filled afresh each time the view is created.
        mLaunchers.clear();
        // Installed launchers go first in resource order; the second loop then appends the
        // uninstalled ones, also in resource order.
        for (int i = 0; i < launcherNames.length; i++) {
            if (Launchers.isInstalled(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
                // Each item stores the package name along with the title and the installed flag.
                LauncherListItems_Alt items = new LauncherListItems_Alt(launcherNames[i], launcherPackages[i], true);
                mLaunchers.add(items);
            }
        }

        for (int i = 0; i < launcherNames.length; i++) {
            if (!Launchers.isInstalled(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
                LauncherListItems_Alt items = new LauncherListItems_Alt(launcherNames[i], launcherPackages[i], false);
                mLaunchers.add(items);
            }
        }

        LauncherAdapter_Alt adapter = new LauncherAdapter_Alt(getActivity());
        adapter.updateList(mLaunchers);
        // Taps come back to this fragment's onTapView, which indexes mLaunchers by the adapter
        // position.
        adapter.setOnTapListener(this);

        mRecyclerView.setAdapter(adapter);
        launcherCardIcons.recycle();

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Slides the grid up over one second once the activity is created; mRecyclerView has
        // already been set by onViewCreated.
        YoYo.with(Techniques.SlideInUp)
                .duration(1000)
                .playOn(mRecyclerView);
    }

    @Override
    public void onStart() {
        super.onStart();

            // Records a UI open event on every start of the fragment.
            Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("UI")
                    .setAction("Open")
                    .setLabel("launcher")
                    .build());
    }

    @Override
    public void onTapView(int position) {
        // on Item click method

        String selected_launcher = mLaunchers.get(position).getTitle();
        // The UX event labelled with the title is sent before the branch, so both outcomes are
        // tracked.
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("View Launcher")
                .setLabel(selected_launcher)
                .build());

        // An uninstalled launcher goes to ApplyActivity with its title and a false installed flag;
        // an installed one is themed at once through Launchers.applyTheme, keyed by title.
        if(!mLaunchers.get(position).getInstalled()) {

            Intent intent = new Intent(getActivity(), ApplyActivity.class);
            intent.putExtra("extra_name", selected_launcher);
            intent.putExtra("extra_installed", mLaunchers.get(position).getInstalled());
            getActivity().startActivity(intent);

        } else {

            Launchers.applyTheme(getActivity(), mLaunchers.get(position).getTitle());

        }

    }

}
