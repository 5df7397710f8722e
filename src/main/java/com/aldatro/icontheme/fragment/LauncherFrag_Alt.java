/*
 * Shows the same grid of launcher cards as the list built from resource arrays, but each item
 * keeps its package name instead of icon ids, and taps arrive through OnTapListener. onViewCreated
 * fills mLaunchers with installed launchers first and the rest after them. onTapView sends an
 * analytics event and then either opens ApplyActivity for a launcher that is not installed or
 * applies the theme in place for one that is.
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
import com.aldatro.icontheme.fragment.adapters.LauncherAdapter_Alt;
import com.aldatro.icontheme.fragment.adapters.LauncherListItems_Alt;
import com.aldatro.icontheme.fragment.adapters.OnTapListener;
import com.aldatro.asel_b.util.Launchers;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class LauncherFrag_Alt extends Fragment
    implements OnTapListener {

  public static final String FRAG_TAG = "launcher";


  /**
   * Launcher data.
   *
   * Installed launchers are added first and not installed ones after them,
   * so the list is sorted according to installation state.
   */
  final ArrayList<LauncherListItems_Alt> mLaunchers = new ArrayList<>();

  // Recycler view
  RecyclerView mRecyclerView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_launcher_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_launcher));
    // Titles and packages are read with the same index, so launcher_packages needs at least as
    // many entries as launcher_titles.
    String[] launcherNames = getResources().getStringArray(R.array.launcher_titles);
    String[] launcherPackages = getResources().getStringArray(R.array.launcher_packages);
    TypedArray launcherCardIcons = getResources().obtainTypedArray(R.array.launcher_card_icons);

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
      if (Launchers.isInstalled(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
        // A launcher counts as installed when the text Launchers returns equals the installed
        // string resource.
        LauncherListItems_Alt items = new LauncherListItems_Alt(launcherNames[i], launcherPackages[i], true);
        mLaunchers.add(items);
      }
    }

    // Add not installed launcher items to the list
    for (int i = 0; i < launcherNames.length; i++) {
      // The second pass keeps resource order inside each group, so [A, B, C] with only B installed
      // gives [B, A, C].
      if (!Launchers.isInstalled(getActivity(), launcherPackages[i]).equals(getString(R.string.installed))) {
        LauncherListItems_Alt items = new LauncherListItems_Alt(launcherNames[i], launcherPackages[i], false);
        mLaunchers.add(items);
      }
    }

    LauncherAdapter_Alt adapter = new LauncherAdapter_Alt(getActivity());
    adapter.updateList(mLaunchers);
    // The fragment itself receives taps, so the position in onTapView refers to mLaunchers as
    // passed to updateList.
    adapter.setOnTapListener(this);
    mRecyclerView.setAdapter(adapter);
    launcherCardIcons.recycle();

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

  @Override public void onTapView(int position) {
    // The title serves both as the analytics label and as the launcher's identifier below.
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

    // Installed launchers are applied without leaving this screen; only missing ones go to
    // ApplyActivity.
    if (!mLaunchers.get(position).getInstalled()) {
      Intent intent = new Intent(getActivity(), ApplyActivity.class);
      intent.putExtra("extra_name", selected_launcher);
      // This branch is reached only for launchers that are not installed, so this extra is always
      // false here.
      intent.putExtra("extra_installed", mLaunchers.get(position).getInstalled());
      getActivity().startActivity(intent);
    } else {
      // Launchers.applyTheme is given the title, the same text shown on the card.
      Launchers.applyTheme(getActivity(), mLaunchers.get(position).getTitle());
    }
  }
}
