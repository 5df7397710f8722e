package com.aldatro.asel_b.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aldatro.asel_b.R;
import com.aldatro.asel_b.core.icon.IconLoad;

import java.util.ArrayList;

/**
 * Fills the changelog dialog's grid with the pack's newest icons; the drawables are loaded off
 * the main thread. updateActivity must be called before execute.
 */
public class AsyncTaskIconsNew extends AsyncTask<Void, Void, ArrayList<Drawable>> {

    private final GridView mGridView;
    private final MaterialDialog mDialog;
    private Activity mActivity;

    public AsyncTaskIconsNew(GridView gridView, MaterialDialog dialog) {
        mGridView = gridView;
        mDialog = dialog;
    }

    public void updateActivity(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected ArrayList<Drawable> doInBackground(Void... params) {
        ArrayList<Drawable> icons = new ArrayList<>();
        ArrayList<Integer> ids = IconLoad.getIconsNew();
        if (ids != null) {
            for (int id : ids) {
                icons.add(ContextCompat.getDrawable(mActivity, id));
            }
        }
        return icons;
    }

    @Override
    protected void onPostExecute(ArrayList<Drawable> icons) {
        if (icons.isEmpty()) {
            mGridView.setVisibility(View.GONE);
            return;
        }
        final int size = mActivity.getResources().getDimensionPixelSize(R.dimen.changelog_icon_size);
        mGridView.setAdapter(new ArrayAdapter<Drawable>(mDialog.getContext(), 0, icons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(getContext());
                    view.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
                }
                view.setImageDrawable(getItem(position));
                return view;
            }
        });
    }
}
