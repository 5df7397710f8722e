/*
 * Lists known launchers as cards, installed ones first, and opens ApplyActivity for the tapped
 * launcher. onViewCreated reads parallel resource arrays of titles, package names, card icons and
 * icons, and checks each package with Launchers.isInstalled. It fills mLaunchers in two passes, so
 * installed entries come before uninstalled ones while keeping resource order within each group.
 * The click listener reads back from mLaunchers by position, so the list and the adapter must stay
 * in step. onActivityCreated animates the grid in, and onStart reports the screen opening to the
 * analytics tracker.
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
import com.aldatro.asel_b.fragment.adapters.LauncherAdapter;
import com.aldatro.asel_b.fragment.adapters.LauncherListItems;
import com.aldatro.asel_b.util.Launchers;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class LauncherFrag extends Fragment {
    public static final String FRAG_TAG = "launcher";
    RecyclerView mRecyclerView;
    /**
     * Shared by the build in onViewCreated and the click listener; the same list object is reused
     * each time the view is recreated.
     */
    final ArrayList<LauncherListItems> mLaunchers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launcher_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_launcher));

        // The four arrays are parallel: index i in each describes the same launcher, and
        // launcher_titles sets the count, so the other arrays need at least as many entries.
        String[] launcherNames = getResources().getStringArray(R.array.launcher_titles);
        String[] launcherPackages = getResources().getStringArray(R.array.launcher_packages);
        TypedArray launcherCardIcons = getResources().obtainTypedArray(R.array.launcher_card_icons);
        TypedArray launcherIcons = getResources().obtainTypedArray(R.array.launcher_icons);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_launcher)));


        // The list outlives the view, so it is filled afresh each time the view is created.
        mLaunchers.clear();
        // The first pass keeps only installed launchers, judged by comparing the string from
        // isInstalled with the installed label resource. Example: with titles A, B, C where only C
        // is installed, the list becomes C, A, B.
        for (int i = 0; i < launcherNames.length; i++) {
            if (Launchers.isInstalled(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
                // -1 is the fallback returned when an icon entry is not a resource reference.
                LauncherListItems items = new LauncherListItems(launcherNames[i], launcherCardIcons.getResourceId(i, -1), launcherIcons.getResourceId(i, -1), true);
                mLaunchers.add(items);
            }
        }

        // The second pass appends the remaining launchers in resource order, with the installed
        // flag set to false.
        for (int i = 0; i < launcherNames.length; i++) {
            if (!Launchers.isInstalled(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
                LauncherListItems items = new LauncherListItems(launcherNames[i], launcherCardIcons.getResourceId(i, -1), launcherIcons.getResourceId(i, -1), false);
                mLaunchers.add(items);
            }
        }

        LauncherAdapter adapter = new LauncherAdapter(getActivity());
        adapter.updateList(mLaunchers);

        adapter.setOnItemClickListener(new LauncherAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes mLaunchers, which matches the adapter's rows because the
                // adapter was filled from this list.
                String selected_launcher = mLaunchers.get(position).getTitle();
                    Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("UX")
                            .setAction("View Launcher")
                            .setLabel(selected_launcher)
                            .build());

                Intent intent = new Intent(getActivity(), ApplyActivity.class);
                // ApplyActivity receives the launcher title and its installed flag under these
                // extra keys.
                intent.putExtra("extra_name", selected_launcher);
                intent.putExtra("extra_installed", mLaunchers.get(position).getInstalled());
                getActivity().startActivity(intent);
            }
        });

        mRecyclerView.setAdapter(adapter);

        // The TypedArrays are recycled only after every resource ID has been copied into the
        // items.
        launcherCardIcons.recycle();
        launcherIcons.recycle();

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onViewCreated, so mRecyclerView is already set when the
        // one-second slide-in starts.
        YoYo.with(Techniques.SlideInUp)
                .duration(1000)
                .playOn(mRecyclerView);
    }

    @Override
    public void onStart() {
        super.onStart();
            // Logs a UI open event on every start, including when the screen comes back from the
            // background.
            Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("UI")
                    .setAction("Open")
                    .setLabel("launcher")
                    .build());
    }

}
