/*
 * Shows the activity's shared progress spinner while this fragment's view exists and hides it
 * again when that view is destroyed, logging an analytics event each time the fragment starts.
 */
package com.aldatro.icontheme.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.icontheme.R;
import com.google.android.gms.analytics.HitBuilders;

public class LoadingFrag extends Fragment {

  public static final String FRAG_TAG = "loading";

  ProgressBar progressBar;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_loading, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    // The spinner is looked up in the activity, not in this fragment's layout, so the retry screen
    // uses the same view and it stays in place after this fragment goes.
    progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override public void onStart() {
    super.onStart();

    // Track Item
    AnalyticsTrackers.getInstance()
        .get(AnalyticsTrackers.Target.APP)
        .send(new HitBuilders.EventBuilder()
            .setCategory("UI")
            .setAction("open")
            .setLabel("loading")
            .build()
        );
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // INVISIBLE hides the spinner but keeps its space in the activity layout.
    progressBar.setVisibility(View.INVISIBLE);
  }
}
