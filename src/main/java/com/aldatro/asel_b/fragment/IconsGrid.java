/*
 * Shows a grid of icon drawable IDs passed in through the fragment arguments and reacts to taps on
 * them. onCreate reads the ID list, onViewCreated wraps each ID in an IconListItems and hands the
 * list to an IconAdapter, and the adapter reports taps back through onTapView. A tap either
 * returns the icon through IntentUtil when the shared ClickBoolean flag is set, or looks up the
 * icon's name and shows it in a dialog. The grid build and the tap handler both read mThumbs, so
 * adapter positions index the same list.
 */
package com.aldatro.asel_b.fragment;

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
import com.aldatro.asel_b.R;
import com.aldatro.asel_b.core.icon.ClickBoolean;
import com.aldatro.asel_b.core.icon.IconLoadHelper;
import com.aldatro.asel_b.core.icon.IntentUtil;
import com.aldatro.asel_b.fragment.adapters.IconAdapter;
import com.aldatro.asel_b.fragment.adapters.IconListItems;
import com.aldatro.asel_b.fragment.adapters.OnTapListener;
import com.aldatro.asel_b.util.ApplyTheme;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class IconsGrid extends Fragment implements OnTapListener {
    public static final String FRAG_TAG = "IconsGrid";
    RecyclerView mRecyclerView;
    /**
     * Drawable resource IDs in grid order; a tap position from the adapter is used directly as an
     * index into this list.
     */
    private ArrayList<Integer> mThumbs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment expects arguments holding an ArrayList<Integer> under the "IconsGrid" key;
        // getArguments() returns null when none were set, and this call then throws.
        mThumbs = (ArrayList<Integer>) getArguments().getSerializable("IconsGrid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icons_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // The column count comes from an integer resource, so it can differ between screen
        // configurations.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_icon)));

        ArrayList<IconListItems> rowItems = new ArrayList<>();

        // Builds one IconListItems per ID in the same order, so row i shows mThumbs[i]; an empty
        // list gives an empty grid.
        if (mThumbs.size() != 0) {
            for (int i = 0; i < mThumbs.size(); i++) {
                IconListItems items = new IconListItems(mThumbs.get(i));
                rowItems.add(items);
            }
        }

        IconAdapter customAdapter = new IconAdapter(getActivity());
        customAdapter.updateList(rowItems);
        // The fragment itself receives taps, and onTapView maps each position back to mThumbs.
        customAdapter.setOnTapListener(this);
        mRecyclerView.setAdapter(customAdapter);
    }

    @Override
    public void onTapView(int position) {

        Integer localIcon = mThumbs.get(position);
        // ClickBoolean is a flag shared outside this class; when it is set, the tap hands the icon
        // to IntentUtil.endWithIcon instead of opening a preview.
        if (ClickBoolean.getValue()) {
            ClickBoolean.setValue(false); // Set to FALSE for next time
            IntentUtil.endWithIcon(getActivity(), localIcon);
        } else {

            IconLoadHelper iconLoadHelper = new IconLoadHelper(getActivity());
            // Looks up the icon's name by drawable ID. Any exception while reading the name,
            // sending the event or building the dialog falls to the catch, which shows a not-found
            // snackbar.
            Cursor cursor = iconLoadHelper.searchByDrawableId(localIcon);

            try {
                String icon_name = cursor.getString(cursor
                        .getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

                    // Sends a UX event labelled with the icon name before the dialog opens.
                    Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("UX")
                            .setAction("View Icon")
                            .setLabel(icon_name)
                            .build());

                // The dialog uses the custom dialog_icon layout; its name and image views are
                // filled in after build and before show.
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .customView(R.layout.dialog_icon, false)
                        .theme(getDialogTheme())
                        .positiveText(R.string.close)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        }).build();

                View view = dialog.getCustomView();

                TextView textView = (TextView) view.findViewById(R.id.icon_name);
                ImageView imageView = (ImageView) view.findViewById(R.id.icon);

                textView.setText(icon_name);
                imageView.setImageResource(localIcon);

                dialog.show();
            } catch (Exception e) {
                Snackbar.make(getActivity().getWindow().getDecorView()
                        .findViewById(android.R.id.content)
                        .findViewById(android.R.id.content), R.string.icon_dialog_not_found, Snackbar.LENGTH_LONG).show();
            } finally {
                // The cursor is closed on both the success and failure paths; the null check
                // covers a lookup that returned no cursor.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Maps the app theme setting to the dialog theme: 0 gives LIGHT and any other value gives
     * DARK.
     */
    private Theme getDialogTheme() {
        int theme_color = ApplyTheme.getTheme(getActivity());
        return (theme_color == 0 ? Theme.LIGHT : Theme.DARK);
    }

}
