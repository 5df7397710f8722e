/*
 * Shows a list of wallpaper entries in a RecyclerView; the entries arrive through the fragment
 * arguments. A stored column preference picks the layout: a single list column or a grid of two or
 * three. Tapping an entry opens WallpaperFullActivity with it. The Columns menu opens a dialog
 * that stores a new count and then detaches and reattaches the fragment, so onViewCreated builds
 * the layout again. Analytics events are sent on start, on each tap and on each column change.
 */
package com.aldatro.icontheme.fragment;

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
import com.aldatro.icontheme.MainActivity;
import com.aldatro.icontheme.R;
import com.aldatro.asel_b.WallpaperFullActivity;
import com.aldatro.asel_b.core.wallpaper.NodeWallpaper;
import com.aldatro.icontheme.fragment.adapters.OnTapListener;
import com.aldatro.icontheme.fragment.adapters.WallListAdapter;
import com.aldatro.asel_b.util.ApplyTheme;
import com.aldatro.asel_b.util.PrefHelper;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WallpaperFrag extends Fragment implements OnTapListener {
	public static final String FRAG_TAG = "wallpaper";
	/**
	 * Key under which the arguments must hold a serializable ArrayList of entries; onCreate reads
	 * it without a check, so the fragment needs arguments set before it is created.
	 */
	public static final String BUNDLE_TAG = "WallpaperFrag_data";

	/**
	 * Shared by the adapter and onTapView; adapter positions index straight into this list.
	 */
	private ArrayList<NodeWallpaper> mDataWalls;
	
	public String url;

    RecyclerView recyclerView;
	
	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// A retained fragment keeps its instance through configuration changes, so onCreate and
		// the argument read are not repeated then.
		setRetainInstance(true);
		mDataWalls = (ArrayList<NodeWallpaper>)super.getArguments().getSerializable(BUNDLE_TAG);
	}

	// onCreateView
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wall_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Title
		((MainActivity)getActivity()).mActionBar.setTitle(getString(R.string.drawer_wallpaper));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // A stored value of 1 gives a linear list and 2 a two-column grid; any other value falls
        // to three columns.
        if(PrefHelper.getConfigColumns(getActivity()) == 1){
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        else if(PrefHelper.getConfigColumns(getActivity()) == 2){
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }
        WallListAdapter adapter = new WallListAdapter(getActivity(), mDataWalls);
        // Taps on items come back to this fragment through onTapView with the item's position.
        adapter.setOnTapListener(this);
        recyclerView.setAdapter(adapter);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has assigned recyclerView, so the one-second slide-in plays on
        // the list built above.
        YoYo.with(Techniques.SlideInUp)
                .duration(1000)
                .playOn(recyclerView);
    }

    @Override
	public void onStart() {
    	super.onStart();
   		AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder().setCategory("UI").setAction("Open").setLabel("wallpaper").build());
    }

	@Override
	public void onTapView(int i) {
		// The same position i labels the analytics event and selects the entry sent to the full
		// view.
		AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder().setCategory("UX").setAction("View Wallpaper").setLabel(mDataWalls.get(i).name).build());
		// Stops the image loader's running tasks before leaving the list for the full-screen view.
		ImageLoader.getInstance().stop();
		Intent myIntent = new Intent(getActivity(), WallpaperFullActivity.class);
		// The entry travels under "wallpaper_activity_data", the key the full-screen activity must
		// read.
		myIntent.putExtra("wallpaper_activity_data", mDataWalls.get(i));
		startActivity(myIntent);
	}


	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Log.i("wallpaper", "onPrepareOptionsMenu");
		MenuInflater menuInflater = getActivity().getMenuInflater();
		// The menu is inflated from the activity's inflater each time it is prepared, and the
		// columns item is forced into the action bar.
		menuInflater.inflate(R.menu.wall_menu, menu);

		// Columns menu
		MenuItem item = menu.findItem(R.id.menu_item_columns);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("wallpaper", "onOptionsItemSelected");
		// The item is matched by its title text "Columns", not by its id.
		if (item.getTitle().equals("Columns")) {
			MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
			int themetype = ApplyTheme.getTheme(getActivity());
			Theme theme;
			if (themetype == 0) {
				theme = Theme.LIGHT;
			} else {
				theme = Theme.DARK;
			}
			int currentColumn;
            // Maps the stored count 1, 2 or anything else to dialog index 0, 1 or 2; onSelection
            // maps it back.
            if(PrefHelper.getConfigColumns(getActivity()) == 1) {
                currentColumn = 0;
            }
            else if(PrefHelper.getConfigColumns(getActivity()) == 2) {
              currentColumn = 1;
            }
            else {
                currentColumn = 2;
            }
			MaterialDialog dialog = builder.title("Columns").items(getResources().getStringArray(R.array.column_options)).
				content("How many Columns would you like to view wallpapers").
				itemsCallbackSingleChoice(currentColumn,
				  new MaterialDialog.ListCallbackSingleChoice()
				  {
					  @Override
					  public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence)
					  {
						  AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder().setCategory("UX").setAction("Wallpaper Column Change").setLabel(Integer.toString(i)).build());
						  if (i == 0){
							  PrefHelper.setConfigColumns(getActivity(), 1);
                          }
						  else if (i == 1) {
                              PrefHelper.setConfigColumns(getActivity(), 2);
                          }
                          else {
                              PrefHelper.setConfigColumns(getActivity(), 3);
                          }
						  // Detaching and attaching in one transaction rebuilds this fragment's
						  // view, so onViewCreated runs again with the new count. The lookup uses
						  // FRAG_TAG, so the fragment must have been added under that tag.
						  Fragment currentFragment = getFragmentManager().findFragmentByTag(FRAG_TAG);
						  FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
						  fragTransaction.detach(currentFragment);
						  fragTransaction.attach(currentFragment);
						  fragTransaction.commit();
						  dialog.dismiss();
						  return true;
					  }

				  }
			).positiveText(getString(R.string.okay)).theme(theme).build();

			dialog.show(); 
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
