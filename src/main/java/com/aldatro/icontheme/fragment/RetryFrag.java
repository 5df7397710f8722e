/*
 * Offers a retry when wallpaper data is not available and opens the wallpaper screen once it is.
 * The factory can store a message in the arguments, which onViewCreated shows next to the button.
 * A click checks UtilCat for category data: if present it opens WallpaperFrag at once with the
 * first category's wallpapers; if not, it starts ThemeApp.initializeWalls and posts a second check
 * on mRetry for five seconds later. onDestroyView drops that pending check and hides the
 * activity's shared spinner.
 */
package com.aldatro.icontheme.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.icontheme.MainActivity;
import com.aldatro.icontheme.R;
import com.aldatro.icontheme.ThemeApp;
import com.aldatro.asel_b.core.wallpaper.NodeCategory;
import com.aldatro.asel_b.core.wallpaper.UtilCat;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class RetryFrag extends Fragment implements View.OnClickListener {

  public static final String FRAG_TAG = "retry";

  /**
   * Posted checks run on the thread whose looper this Handler was created with, the one that
   * creates the fragment.
   */
  Handler mRetry = new Handler();
  TextView textView;
  Button button;
  ProgressBar progressBar;

  private static final String KEY_MESSAGE = "";

  public static RetryFrag getFragmentWithMessage(String msg) {
    RetryFrag fragment = new RetryFrag();

    // A null message leaves the fragment without arguments, and the text view then keeps the text
    // from its layout.
    if (msg != null) {
      Bundle args = new Bundle();
      args.putString(KEY_MESSAGE, msg);
      fragment.setArguments(args);
    }

    return fragment;
  }

  public static RetryFrag getFragmentWithMessage() {
    return getFragmentWithMessage(null);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_wallpaper_retry, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.retry));

    Bundle args = super.getArguments();
    textView = (TextView) view.findViewById(R.id.text_retry);
    button = (Button) view.findViewById(R.id.button_retry);
    // The spinner belongs to the activity, so its state outlives this fragment's view.
    progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);

    button.setOnClickListener(this);

    // Both the Bundle and the stored value are checked, since the no-argument factory sets no
    // Bundle at all.
    if (args != null && args.get(KEY_MESSAGE) != null) {
      textView.setText(args.getString(KEY_MESSAGE));
    }
  }

  @Override public void onStart() {
    super.onStart();

    // Track Item
    AnalyticsTrackers.getInstance()
        .get(AnalyticsTrackers.Target.APP)
        .send(new HitBuilders.EventBuilder()
            .setCategory("UI")
            .setAction("Open")
            .setLabel("retry")
            .build()
        );
  }

  @Override public void onClick(View v) {
    // The spinner is shown and the button and text hidden first, so the retry controls stay out of
    // view while the result is pending.
    progressBar.setVisibility(View.VISIBLE);
    button.setVisibility((View.INVISIBLE));
    textView.setVisibility(View.INVISIBLE);

    if (UtilCat.getValue() != null) {
      progressBar.setVisibility(View.GONE);
      Fragment walls = new WallpaperFrag();
      Bundle args = new Bundle();
      ArrayList<NodeCategory> mDataCat = UtilCat.getValue();
      // Only the first category's wallpaper list is passed on, so UtilCat must hold at least one
      // category here.
      args.putSerializable("WallpaperFrag_data", mDataCat.get(0).wallpaperList);
      walls.setArguments(args);
      ((MainActivity) getActivity()).addFragment(walls, "wallpaper",
          true, 2, getString(R.string.drawer_wallpaper));
    } else {
      progressBar.setVisibility(View.VISIBLE);
      // Loading is started but not awaited; the runnable reads UtilCat again after the 5000 ms
      // delay.
      ThemeApp.initializeWalls();
      // Check again for wallpaper data after a delay
      Runnable r = new Runnable() {

        @Override public void run() {
          Fragment walls = new WallpaperFrag();
          Bundle args = new Bundle();
          ArrayList<NodeCategory> mDataCat = UtilCat.getValue();
          if (UtilCat.getValue() == null) {
            // While still attached, this screen is replaced by a new RetryFrag without a message;
            // otherwise the retry controls on this view are shown again.
            if (isAdded()) {
              ((MainActivity) getActivity()).addFragment(new RetryFrag(), FRAG_TAG,
                  false, 99, getString(R.string.retry));
            } else {
              progressBar.setVisibility(View.INVISIBLE);
              button.setVisibility((View.VISIBLE));
              textView.setVisibility(View.VISIBLE);
            }
          } else {
            // The same first-category rule applies as on the immediate path.
            args.putSerializable("WallpaperFrag_data", mDataCat.get(0).wallpaperList);
            walls.setArguments(args);
            ((MainActivity) getActivity()).addFragment(walls, "wallpaper",
                true, 2, getString(R.string.drawer_wallpaper));
            progressBar.setVisibility(View.GONE);
          }
        }
      };
      // The Handler holds the runnable until it runs or the view is destroyed.
      mRetry.postDelayed(r, 5000);
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // The pending retry check needs this screen, so it is dropped with the view.
    mRetry.removeCallbacksAndMessages(null);
    progressBar.setVisibility(View.GONE);
  }
}
