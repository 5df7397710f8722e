package com.aldatro.asel_b.fragment.adapters;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.asel_b.MainActivity;
import com.aldatro.asel_b.R;
import com.aldatro.asel_b.core.wallpaper.NodeWallpaper;
import com.aldatro.asel_b.core.wallpaper.WallpaperBoolean;
import com.aldatro.asel_b.util.ApplyTheme;
import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.util.List;

/**
 * Adapter for the wallpaper grid. It loads thumbnails and can set the full image as the device
 * wallpaper.
 */
public class WallListAdapter extends RecyclerView.Adapter<WallListAdapter.ViewHolder> {

    /**
     * Holds the caller's list directly, not a copy, so changes made outside show up after a
     * notify.
     */
    private final List<NodeWallpaper> rowItem;
    private OnTapListener onTapListener;
    private final String TAG = "WallListAdapter";
    Context context;
    /**
     * A single dialog field is shared by the download and apply steps, so each step overwrites the
     * one before it.
     */
    MaterialDialog dialog;
    /**
     * Holds the last downloaded full image for ImageTask to apply. It is shared by every item, so
     * a second download replaces it before an earlier apply runs.
     */
    private Bitmap loadedBitmap;

    public WallListAdapter(Context context, List<NodeWallpaper> arrayList) {
        this.context = context;
        rowItem = arrayList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView applybutton;
        TextView textView;
        View wallbar;
        ProgressBar progress;

        public ViewHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.wall_image);
            applybutton = (ImageView) v.findViewById(R.id.apply);
            textView = (TextView) v.findViewById(R.id.wall_title);
            wallbar = v.findViewById(R.id.wall_bar);
            progress = (ProgressBar) v.findViewById(R.id.progress);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_wall_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTapListener != null) {
                    onTapListener.onTapView(position);
                }
            }
        });

        final NodeWallpaper node = rowItem.get(position);
        final ImageLoader imageLoader = ImageLoader.getInstance();
        viewHolder.applybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads node.url, the full image, with no target view. The cancel button cancels a
                // task on the thumbnail view rather than on this load.
                imageLoader.loadImage(node.url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                        dialog = new MaterialDialog.Builder(context)
                                .title(context.getString(R.string.wallpaper_dialog_downloading))
                                .negativeText(context.getString(R.string.cancel))
                                .customView(R.layout.dialog_loading, false)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                        imageLoader.cancelDisplayTask(viewHolder.imageView);
                                    }
                                })
                                .theme(getDialogTheme())
                                .build();
                        dialog.show();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed download is only logged. The downloading dialog opened in
                        // onLoadingStarted is not dismissed here.
                        Log.i(TAG, failReason.getType().name());
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Stored before the task starts because doInBackground reads the field,
                        // not a parameter.
                        loadedBitmap = loadedImage;
                        dialog.dismiss();
                        ImageTask imageTask = new ImageTask(context, node, view);
                        imageTask.execute();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        });

        // The title is only set once the thumbnail has loaded, so a recycled holder shows the
        // previous title until then.
        imageLoader.displayImage(node.thumbUrl, viewHolder.imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                viewHolder.progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                viewHolder.progress.setVisibility(View.GONE);
                Log.i(TAG, failReason.getType().name());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Log.i(TAG, imageUri);
                viewHolder.progress.setVisibility(View.GONE);
                viewHolder.textView.setText(node.name);

                // The bar colour only changes when a vibrant swatch exists. If none is found, the
                // bar keeps its previous colour.
                Palette.generateAsync(loadedImage, new Palette.PaletteAsyncListener() {
                    public void onGenerated(Palette palette) {
                        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                        if (vibrantSwatch != null) {
                            viewHolder.wallbar.setBackgroundColor(vibrantSwatch.getRgb());
                        }
                    }
                });

                YoYo.with(Techniques.FadeInUp)
                        .duration(500)
                        .playOn(viewHolder.imageView);
            }
        });
    }

    private Theme getDialogTheme() {
        int theme = ApplyTheme.getTheme(context);
        // Theme value 0 maps to the light dialog theme; any other value maps to the dark one.
        return theme == 0 ? Theme.LIGHT : Theme.DARK;
    }

    /**
     * Applies loadedBitmap as the wallpaper off the main thread, with a dialog shown while it
     * runs.
     */
    class ImageTask extends AsyncTask<Void, Void, Void> {
        Context c;
        NodeWallpaper nodeWallpaper;
        View v;

        public ImageTask(Context ctx, NodeWallpaper node, View view) {
            c = ctx;
            nodeWallpaper = node;
            v = view;
        }

        protected void onPreExecute() {

            dialog = new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.wallpaper_dialog_apply))
                    .negativeText(context.getString(R.string.cancel))
                    .customView(R.layout.dialog_loading, false)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                        }
                    })
                    .theme(getDialogTheme())
                    .build();
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void test) {
            // The success snackbar is shown even when setBitmap failed, because the exception is
            // caught in the background step.
            dialog.dismiss();
            Snackbar.make(MainActivity.activity.getWindow().getDecorView().findViewById(android.R.id.content), "Wallpaper " + nodeWallpaper.name + " has been applied", Snackbar.LENGTH_LONG).show();
            // A set-wallpaper request from another app ends once its wallpaper is set.
            if (WallpaperBoolean.getWallpaperAction()) {
                MainActivity.activity.setResult(Activity.RESULT_OK);
                MainActivity.activity.finish();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            WallpaperManager wpManager = WallpaperManager.getInstance(MainActivity.activity);
            try {
                // Uses the shared loadedBitmap field, not this task's node.
                wpManager.setBitmap(loadedBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                // The failure is reported to Crashlytics and is not passed back to the UI.
                Crashlytics.getInstance().core.logException(e);
            }

            return null;
        }
    }

    @Override
    public int getItemCount() {
        return rowItem.size();
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }
}
