/*
 * Lists launchers as cards in a grid and opens an apply screen for the one tapped. onViewCreated
 * reads four resource arrays matched by index (titles, package names, card icons and icons), asks
 * Launchers whether each package is installed, and fills mLaunchers with installed entries first
 * and the rest after them. The click listener reads mLaunchers by adapter position, so the adapter
 * must be given that same list. Analytics events are sent when the fragment starts and when a card
 * is tapped.
 */
package com.aldatro.icontheme.fragment;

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
import com.aldatro.icontheme.MainActivity;
import com.aldatro.icontheme.R;
import com.aldatro.asel_b.fragment.adapters.LauncherAdapter;
import com.aldatro.asel_b.fragment.adapters.LauncherListItems;
import com.aldatro.asel_b.util.Launchers;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class LauncherFrag extends Fragment {

  public static final String FRAG_TAG = "launcher";


  /**
   * Launcher data.
   *
   * Installed launchers are added first and not installed ones after them,
   * so the list is sorted according to installation state.
   */
  final ArrayList<LauncherListItems> mLaunchers = new ArrayList<>();

  // Recycler view
  RecyclerView mRecyclerView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_launcher_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_launcher));
    // The four arrays are read with the same index, so each one needs at least as many entries as
    // launcher_titles.
    String[] launcherNames = getResources().getStringArray(R.array.launcher_titles);
    String[] launcherPackages = getResources().getStringArray(R.array.launcher_packages);
    TypedArray launcherCardIcons = getResources().obtainTypedArray(R.array.launcher_card_icons);

    TypedArray launcherIcons = getResources().obtainTypedArray(R.array.launcher_icons);

    // Set up RecyclerView
    mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    mRecyclerView.setHasFixedSize(true);

    mRecyclerView.setLayoutManager(
        new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_launcher))
    );

    // The list outlives the view, so it is filled afresh each time the view is created.
    mLaunchers.clear();
    // Add installed launcher items to the list
    for (int i = 0; i < launcherNames.length; i++) {
      // A launcher counts as installed when the text Launchers returns equals the installed string
      // resource.
      if (Launchers.isInstalled(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
        // getResourceId gives -1 when the entry at that index is not a resource.
        LauncherListItems items = new LauncherListItems(launcherNames[i],
            launcherCardIcons.getResourceId(i, -1),
            launcherIcons.getResourceId(i, -1),
            true);
        mLaunchers.add(items);
      }
    }

    // Add not installed launcher items to the list
    for (int i = 0; i < launcherNames.length; i++) {
      // Each launcher is checked a second time here; the two passes keep resource order within
      // each group, so titles [A, B, C] with only C installed give [C, A, B].
      if (!Launchers.isInstalled(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
        LauncherListItems items = new LauncherListItems(launcherNames[i],
            launcherCardIcons.getResourceId(i, -1),
            launcherIcons.getResourceId(i, -1),
            false);
        mLaunchers.add(items);
      }
    }

    LauncherAdapter adapter = new LauncherAdapter(getActivity());
    adapter.updateList(mLaunchers);
    adapter.setOnItemClickListener(new LauncherAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View v, int position) {
        // The position indexes mLaunchers in its grouped order, not the order of the resource
        // arrays.
        String selected_launcher = mLaunchers.get(position).getTitle();

        // Track event
        AnalyticsTrackers.getInstance()
            .get(AnalyticsTrackers.Target.APP)
            .send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("View Launcher")
                .setLabel(selected_launcher)
                .build()
            );

        Intent intent = new Intent(getActivity(), ApplyActivity.class);
        intent.putExtra("extra_name", selected_launcher);
        // ApplyActivity receives the launcher's title and whether it was found installed.
        intent.putExtra("extra_installed", mLaunchers.get(position).getInstalled());
        getActivity().startActivity(intent);
      }
    });

    mRecyclerView.setAdapter(adapter);
    // Both TypedArrays are recycled only after every getResourceId call above, since a recycled
    // TypedArray must not be read again.
    launcherCardIcons.recycle();
    launcherIcons.recycle();

    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onViewCreated in the fragment lifecycle, so mRecyclerView is set when the
    // one-second slide-in starts.
    YoYo.with(Techniques.SlideInUp)
        .duration(1000)
        .playOn(mRecyclerView);
  }

  @Override
  public void onStart() {
    // The open event is sent on every start, so coming back to this screen logs it again.
    super.onStart();

    // Track Item
    AnalyticsTrackers.getInstance()
        .get(AnalyticsTrackers.Target.APP)
        .send(new HitBuilders.EventBuilder()
            .setCategory("UI")
            .setAction("Open")
            .setLabel("launcher")
            .build()
        );
  }
}
