/*
 * Shows a list of wallpapers passed in through the fragment arguments in a RecyclerView laid out
 * as one, two or three columns according to a stored preference, and opens a full-screen activity
 * for a tapped item. The list is read once in onCreate and kept across configuration changes
 * because the instance is retained. onViewCreated builds the layout manager and adapter, and
 * onActivityCreated then animates the list in. A Columns menu item opens a dialog that stores the
 * new count, then detaches and reattaches this fragment so the view is rebuilt with the new
 * layout.
 */
package com.aldatro.asel_b.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.asel_b.MainActivity;
import com.aldatro.asel_b.R;
import com.aldatro.asel_b.WallpaperFullActivity;
import com.aldatro.asel_b.core.wallpaper.NodeWallpaper;
import com.aldatro.asel_b.fragment.adapters.OnTapListener;
import com.aldatro.asel_b.fragment.adapters.WallListAdapter;
import com.aldatro.asel_b.util.ApplyTheme;
import com.aldatro.asel_b.util.PrefHelper;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WallpaperFrag extends Fragment implements OnTapListener {

    public static final String FRAG_TAG = "wallpaper";
    public static final String BUNDLE_TAG = "WallpaperFrag_data";

    /**
     * Positions in this list match the adapter positions reported to onTapView.
     */
    private ArrayList<NodeWallpaper> mDataWalls;
    public String url;

    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu so the Columns item is shown.
        setHasOptionsMenu(true);

        // Keeps the instance and the wallpaper list across configuration changes; only the view is
        // rebuilt.
        setRetainInstance(true);

        // The arguments must carry the wallpaper list under BUNDLE_TAG before the fragment is
        // created.
        this.mDataWalls = (ArrayList<NodeWallpaper>) super.getArguments().getSerializable(BUNDLE_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_wall_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_wallpaper));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // Stored value 1 gives a single list, 2 a two-column grid, and any other value a
        // three-column grid.
        if (PrefHelper.getConfigColumns(getActivity()) == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else if (PrefHelper.getConfigColumns(getActivity()) == 2) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }

        WallListAdapter adapter = new WallListAdapter(getActivity(), mDataWalls);
        // The adapter reports taps back to onTapView through this fragment.
        adapter.setOnTapListener(this);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // recyclerView is assigned in onViewCreated, which runs before onActivityCreated, so the
        // animation target exists here.
        super.onActivityCreated(savedInstanceState);

        // animate the recycler view to slide up after view created
        YoYo.with(Techniques.SlideInUp)
                .duration(1000)
                .playOn(recyclerView);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(
                new HitBuilders.EventBuilder("UI", "Open")
                        .setLabel("wallpaper")
                        .build());
    }

    @Override
    public void onTapView(int position) {
        // Logs the tapped wallpaper's name, then stops the image loader's pending work before
        // leaving for the full-screen activity.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(
                new HitBuilders.EventBuilder("UX", "View Wallpaper")
                        .setLabel(mDataWalls.get(position).name)
                        .build()); ImageLoader.getInstance().stop();
        Intent myIntent = new Intent(getActivity(), WallpaperFullActivity.class);
        // The tapped NodeWallpaper itself travels to WallpaperFullActivity under the
        // "wallpaper_activity_data" key.
        myIntent.putExtra("wallpaper_activity_data", mDataWalls.get(position));
        startActivity(myIntent);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.i(FRAG_TAG, "onPrepareOptionsMenu");
        MenuInflater inflater = getActivity().getMenuInflater();
        // Inflated on every prepare rather than in onCreateOptionsMenu; the activity clears the
        // menu before each prepare, so the items are there once.
        inflater.inflate(R.menu.wall_menu, menu);

        // Keeps the Columns action always visible in the action bar, whatever the menu XML
        // declares.
        menu.findItem(R.id.menu_item_columns).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(FRAG_TAG, "onOptionsItemSelected");
        // The match is on the item's title text, so the title in R.menu.wall_menu must read
        // exactly "Columns".
        if (item.getTitle().equals("Columns")) {

            int theme = ApplyTheme.getTheme(getActivity());
            Theme currentTheme;

            if (theme == 0) {
                currentTheme = Theme.LIGHT;
            } else {
                currentTheme = Theme.DARK;
            }

            int currentColumn;

            // Converts the stored column count to a zero-based dialog index: 1 becomes 0, 2
            // becomes 1, and anything else becomes 2.
            if (PrefHelper.getConfigColumns(getActivity()) == 1) {
                currentColumn = 0;
            } else if (PrefHelper.getConfigColumns(getActivity()) == 2) {
                currentColumn = 1;
            } else {
                currentColumn = 2;
            }

            //initiate items
            MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                    .title("Columns")
                    .items(getResources().getStringArray(R.array.column_options))
                    .content("How many Columns would you like to view wallpapers")
                    .itemsCallbackSingleChoice(currentColumn, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(
                                    new HitBuilders.EventBuilder("UX", "Wallpaper Column Change")
                                            .setLabel(Integer.toString(which))
                                            .build());
                            // This reverses the mapping above: index 0 stores 1 column, 1 stores
                            // 2, and any other index stores 3.
                            if (which == 0) {
                                PrefHelper.setConfigColumns(getActivity(), 1);
                            } else if (which == 1) {
                                PrefHelper.setConfigColumns(getActivity(), 2);
                            } else {
                                PrefHelper.setConfigColumns(getActivity(), 3);
                            }

                            // Detaching and reattaching rebuilds the view, so onViewCreated runs
                            // again and applies the new layout manager while the retained list is
                            // kept. This depends on the fragment having been added under FRAG_TAG.
                            Fragment currentFragment = getFragmentManager().findFragmentByTag(WallpaperFrag.FRAG_TAG);
                            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
                            fragTransaction.detach(currentFragment);
                            fragTransaction.attach(currentFragment);
                            fragTransaction.commit();

                            dialog.dismiss();
                            return true;
                        }
                    })
                    .positiveText(getString(R.string.okay))
                    .theme(currentTheme)
                    .build();

            dialog.show();

        } else {
            return super.onOptionsItemSelected(item);
        }

        // Returning true marks the Columns item as handled so it is not passed on to other
        // handlers.
        return true;

    }

}
