/*
 * Shows a retry screen with an optional message. On a button press it either opens the wallpaper
 * screen with category data that has already loaded, or restarts wallpaper loading and checks
 * again after five seconds. getFragmentWithMessage stores the message in the arguments, and
 * onViewCreated puts it into the text view. onClick reads the shared UtilCat value and passes the
 * first category's wallpaper list to a new WallpaperFrag. The delayed check is posted on mRetry,
 * and onDestroyView removes it and hides the activity's shared spinner.
 */
package com.aldatro.asel_b.fragment;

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
import com.aldatro.asel_b.MainActivity;
import com.aldatro.asel_b.R;
import com.aldatro.asel_b.ThemeApp;
import com.aldatro.asel_b.core.wallpaper.NodeCategory;
import com.aldatro.asel_b.core.wallpaper.UtilCat;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class RetryFrag extends Fragment implements View.OnClickListener {
    public static final String FRAG_TAG = "retry";
    private static final String KEY_MESSAGE = "";
    Button button;
    ProgressBar progressBar;
    TextView textView;
    /**
     * A Handler created without a looper binds to the thread that builds the fragment, normally
     * the main thread, so the delayed check may touch views.
     */
    Handler mRetry = new Handler();

    /**
     * A null msg leaves the fragment without arguments, and the text view then keeps the text from
     * its layout.
     */
    public static RetryFrag getFragmentWithMessage(String msg) {
        RetryFrag fragment = new RetryFrag();
        if (msg != null) {
            Bundle args = new Bundle();
            args.putString(KEY_MESSAGE, msg);
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Same as passing null: the retry screen shows its default text.
     */
    public static RetryFrag getFragmentWithMessage() {
        return getFragmentWithMessage(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper_retry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.retry));

        Bundle args = super.getArguments();
        textView = (TextView) view.findViewById(R.id.text_retry);
        button = (Button) view.findViewById(R.id.button_retry);
        // The spinner belongs to the activity and is shared with other screens, which is why
        // onDestroyView hides it.
        progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
        button.setOnClickListener(this);

        // Only a message that was supplied replaces the layout text.
        if (args != null && args.get(KEY_MESSAGE) != null) {
            textView.setText(args.getString(KEY_MESSAGE));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
            Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("UI")
                    .setAction("Open")
                    .setLabel("retry")
                    .build());
    }

    @Override
    public void onClick(View v) {
        // Hides the button and text so the button cannot be pressed again while this retry is
        // under way.
        progressBar.setVisibility(View.VISIBLE);
        button.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.INVISIBLE);

        // restart the loading process
        if (UtilCat.getValue() != null) {
            // data is already available
            progressBar.setVisibility(View.GONE);

            // Only the first category's wallpaper list is passed on, so UtilCat must hold at least
            // one category here.
            Fragment walls = new WallpaperFrag();
            Bundle args = new Bundle();
            ArrayList<NodeCategory> mDataCat = UtilCat.getValue();
            args.putSerializable("WallpaperFrag_data", mDataCat.get(0).wallpaperList);
            walls.setArguments(args);
            ((MainActivity) getActivity()).addFragment(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));

        } else {
            // data is still NULL, re-init
            progressBar.setVisibility(View.VISIBLE);
            // Restarts loading without waiting for it; the delayed runnable reads the result from
            // UtilCat.
            ThemeApp.initializeWalls();

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Fragment walls = new WallpaperFrag();
                    Bundle args = new Bundle();
                    ArrayList<NodeCategory> mDataCat = UtilCat.getValue();

                    // A value that is still null after five seconds means loading has not
                    // finished.
                    if (UtilCat.getValue() == null) {

                        // if fragment is still added then replace old with new RetryFrag
                        if (RetryFrag.this.isAdded()) {
                            // re-add RetryFrag if mDataCat is still empty because that means
                            // initializeWalls() did not complete in 5 sec
                            ((MainActivity) getActivity()).addFragment(new RetryFrag(), "retry", false, 99, getString(R.string.retry));
                        } else {
                            // otherwise show the retry controls again
                            progressBar.setVisibility(View.INVISIBLE);
                            button.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // after re-init, data is available
                        args.putSerializable("WallpaperFrag_data", mDataCat.get(0).wallpaperList);
                        walls.setArguments(args);
                        ((MainActivity) getActivity()).addFragment(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                        // The spinner is hidden once the wallpaper screen has been added.
                        progressBar.setVisibility(View.GONE);
                    }

                }
            };
            // check the result in 5 sec
            mRetry.postDelayed(r, 5000);
        }
    }

    /**
     * Hides the shared spinner so that leaving mid-retry does not leave it showing, and drops the
     * pending retry check, which needs this screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null clears every callback and message on mRetry, which only ever receives the
        // retry check.
        mRetry.removeCallbacksAndMessages(null);
        progressBar.setVisibility(View.GONE);
    }
}
