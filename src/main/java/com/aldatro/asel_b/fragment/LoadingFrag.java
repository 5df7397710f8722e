/*
 * Shows the activity's shared progress spinner while this placeholder screen has a view, and hides
 * the spinner again when that view is torn down; onStart records the screen opening with the
 * analytics tracker.
 */
package com.aldatro.asel_b.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.asel_b.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class LoadingFrag extends Fragment {
    public static final String FRAG_TAG = "loading";
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The spinner belongs to the activity layout, not to this fragment's view, so it stays on
        // screen unless onDestroyView hides it.
        progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
            Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("UI")
                    .setAction("open")
                    .setLabel("loading")
                    .build());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // INVISIBLE hides the spinner but keeps its layout space, unlike GONE.
        progressBar.setVisibility(View.INVISIBLE);
    }
}
