/*
 * Shows a grid of icon drawables whose resource ids arrive as a serialized list in the fragment
 * arguments, and handles a tap on one in either of two ways. onCreate reads that list into
 * mThumbs. onViewCreated wraps each id in a row item in the same order, so an adapter position is
 * also an index into mThumbs. When the shared ClickBoolean flag is set, a tap hands the icon back
 * through IntentUtil and clears the flag; otherwise the icon's name is looked up through a cursor,
 * logged as an analytics event and shown in a dialog with its image.
 */
package com.aldatro.icontheme.fragment;

import android.app.SearchManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.icontheme.R;
import com.aldatro.asel_b.core.icon.ClickBoolean;
import com.aldatro.asel_b.core.icon.IconLoadHelper;
import com.aldatro.asel_b.core.icon.IntentUtil;
import com.aldatro.asel_b.fragment.adapters.IconAdapter;
import com.aldatro.asel_b.fragment.adapters.IconListItems;
import com.aldatro.asel_b.fragment.adapters.OnTapListener;
import com.aldatro.asel_b.util.ApplyTheme;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

public class IconsGrid extends Fragment
    implements OnTapListener {

  public static final String FRAG_TAG = "IconsGrid";

  /**
   * Drawable resource ids in display order, read from the arguments under FRAG_TAG, so the
   * fragment must be given that argument before onCreate runs.
   */
  private ArrayList<Integer> mThumbs;
  RecyclerView mRecyclerView;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cast is unchecked, so the stored value must be an ArrayList of Integer; onViewCreated
    // and onTapView both read this list.
    mThumbs = (ArrayList<Integer>) getArguments().getSerializable(FRAG_TAG);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_icons_grid, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    // Set up RecyclerView
    mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    mRecyclerView.setHasFixedSize(true);

    mRecyclerView.setLayoutManager(
        new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_icon))
    );

    ArrayList<IconListItems> rowItems = new ArrayList<IconListItems>();
    IconListItems items;
    // Rows are added in list order, so ids [a, b, c] become positions 0, 1, 2 and tap positions
    // stay aligned with mThumbs.
    if (mThumbs.size() != 0) {
      for (int i = 0; i < mThumbs.size(); i++) {
        items = new IconListItems(mThumbs.get(i));
        rowItems.add(items);
      }
    }

    IconAdapter customAdapter = new IconAdapter(getActivity());
    customAdapter.updateList(rowItems);
    customAdapter.setOnTapListener(this);
    mRecyclerView.setAdapter(customAdapter);
  }

  @Override public void onTapView(final int position) {
    final Integer localIcon = mThumbs.get(position);
    // The flag is consumed on use: it is set back to false before the icon is returned, so only
    // the first tap after it is raised returns an icon and later taps open the preview dialog.
    if(ClickBoolean.getValue()) {
      ClickBoolean.setValue(false);
      IntentUtil.endWithIcon(getActivity(), localIcon);
    } else {
      IconLoadHelper iconLoadHelper = new IconLoadHelper(getActivity());
      Cursor cursor = iconLoadHelper.searchByDrawableId(localIcon);
      try {
        // The name comes from the suggestion text column of the row found for this drawable id; an
        // exception here or while building the dialog leads to the Snackbar instead.
        String icon_name = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

        // Track event
        AnalyticsTrackers.getInstance()
            .get(AnalyticsTrackers.Target.APP)
            .send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("View Icon")
                .setLabel(icon_name)
                .build()
            );

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
            .customView(R.layout.dialog_icon, false)
            .theme(getDialogTheme())
            .positiveText(R.string.close)
            .callback(new MaterialDialog.ButtonCallback() {
              @Override
              public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
              }
            })
            .build();

        // The custom view is taken after build() so its name and image can be filled in before
        // show().
        View view = dialog.getCustomView();

        TextView textView = (TextView) view.findViewById(R.id.icon_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);

        textView.setText(icon_name);
        imageView.setImageResource(localIcon);

        dialog.show();

      } catch (Exception e) {
        Snackbar.make(getActivity()
            .getWindow()
            .getDecorView()
            .findViewById(android.R.id.content)
            .findViewById(android.R.id.content),
            R.string.icon_dialog_not_found, Snackbar.LENGTH_LONG)
            .show();
      } finally {
        // The cursor is closed on both the success and the exception path.
        if (cursor != null) {
          cursor.close();
        }
      }

    }
  }

  private Theme getDialogTheme() {
    int theme = ApplyTheme.getTheme(getActivity());
    // Only a stored theme of 0 gives a light dialog; any other value, such as 1 or 2, gives a dark
    // one.
    return theme == 0 ? Theme.LIGHT : Theme.DARK;
  }
}
