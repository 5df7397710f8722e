/*
 * Binds a list of NodeWallpaper items into cards that show a thumbnail, a name and an apply
 * button. Each bind displays node.thumbUrl through the ImageLoader singleton and shows the
 * progress bar until loading ends. It then tints the bar with the thumbnail's vibrant Palette
 * color and fades the image in. The apply button loads the full image behind a cancelable download
 * dialog. A completed, uncancelled load hands the bitmap to ImageTask, which sets the wallpaper on
 * a background thread behind a second dialog and reports the result in a Snackbar. Row taps go to
 * the OnTapListener, and both dialogs take their light or dark theme from getDialogTheme.
 */
package com.aldatro.icontheme.fragment.adapters;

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
import com.aldatro.icontheme.MainActivity;
import com.aldatro.icontheme.R;
import com.aldatro.asel_b.core.wallpaper.NodeWallpaper;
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

public class WallListAdapter extends RecyclerView.Adapter<WallListAdapter.ViewHolder> {

    /**
     * Log tag for the image loader's failure reasons and loaded thumbnail URIs.
     */
    private final String TAG = "WallListAdapter";
    private OnTapListener onTapListener;
    Context context;
    /**
     * The caller's list reference is kept as is; getItemCount and every bind read it directly.
     */
    private final List<NodeWallpaper> rowItem;

    public WallListAdapter(Context context, List<NodeWallpaper> rowItem) {
        this.context = context;
        this.rowItem = rowItem;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_wall_list_item, null);
        return new ViewHolder(view);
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
        // Captured as final so the click and loading listeners below use this row's node.
        final NodeWallpaper node = rowItem.get(position);
        final ImageLoader imageLoader = ImageLoader.getInstance();
        viewHolder.applybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the full image from node.url, not the thumbnail, before applying it. Each
                // download keeps its own dialog and cancelled flag.
                imageLoader.loadImage(node.url, new ImageLoadingListener() {
                    // Created in onLoadingStarted; the failure and completion callbacks dismiss
                    // it, so they rely on onLoadingStarted having run first.
                    MaterialDialog dialog;
                    boolean cancelled;

                    @Override
                    public void onLoadingStarted(String s, View view) {
                        dialog = new MaterialDialog.Builder(context)
                                .title(context.getString(R.string.wallpaper_dialog_downloading))
                                .negativeText(context.getString(R.string.cancel))
                                .customView(R.layout.dialog_loading, false)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                        dialog.dismiss();
                                        // Marks this load so that onLoadingComplete does not
                                        // apply its image.
                                        cancelled = true;
                                        imageLoader.cancelDisplayTask(viewHolder.imageView);
                                    }
                                }).theme(getDialogTheme())
                                .build();
                        dialog.show();
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // A failed full-size load closes the download dialog and says so.
                        Log.i(TAG, failReason.getType().name());
                        dialog.dismiss();
                        Snackbar.make(MainActivity.activity.getWindow().getDecorView()
                                        .findViewById(android.R.id.content),
                                R.string.wallpaper_load_failed,
                                Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        dialog.dismiss();
                        // A download cancelled from its dialog is not applied.
                        if (!cancelled) {
                            // Runs on the main thread, and execute starts the wallpaper task with
                            // the full-size bitmap.
                            ImageTask imageTask = new ImageTask(context, node, view, bitmap);
                            imageTask.execute();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });


            }
        });
        viewHolder.textView.setText(node.name);
        // Each bind starts a new thumbnail display into this row's image view, with the progress
        // bar visible until it completes or fails.
        imageLoader.displayImage(node.thumbUrl, viewHolder.imageView, new SimpleImageLoadingListener() {


            @Override
            public void onLoadingStarted(String s, View view) {
                viewHolder.progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                viewHolder.progress.setVisibility(View.GONE);
                Log.i(TAG, failReason.getType().name());
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                Log.i(TAG, s);
                viewHolder.progress.setVisibility(View.GONE);
                // The palette is computed off the main thread; with no vibrant swatch the bar
                // keeps whatever background it already has.
                Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();

                        if (vibrantSwatch != null) {
                            // If we have a vibrant color
                            // tint the wallpaper bar with it
                            viewHolder.wallbar.setBackgroundColor(vibrantSwatch.getRgb());
                        }
                    }
                });

                // Plays the 500 ms fade each time a thumbnail finishes loading, including on
                // rebinds.
                YoYo.with(Techniques.FadeInUp)
                        .duration(500)
                        .playOn(viewHolder.imageView);


            }
        });

    }

    /**
     * Maps ApplyTheme's value to a dialog theme: 0 gives LIGHT and any other value, e.g. 1, gives
     * DARK.
     */
    private Theme getDialogTheme() {
        int theme = ApplyTheme.getTheme(context);
        if (theme == 0) {
            return Theme.LIGHT;
        } else {
            return Theme.DARK;
        }
    }

    @Override
    public int getItemCount() {
        return rowItem.size();
    }

    /**
     * Caches the card's image, apply button, title, tint bar and progress bar by id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView applybutton;
        TextView textView;
        View wallbar;
        ProgressBar progress;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.wall_image);
            applybutton = (ImageView) view.findViewById(R.id.apply);
            textView = (TextView) view.findViewById(R.id.wall_title);
            wallbar = view.findViewById(R.id.wall_bar);
            progress = (ProgressBar) view.findViewById(R.id.progress);

        }
    }

    // Sets the custom tap listener
    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    /**
     * Sets the downloaded bitmap as the wallpaper off the main thread while a dialog is shown.
     */
    class ImageTask extends AsyncTask<Void, Void, Void> {

        Context c;
        NodeWallpaper nodeWallpaper;
        View v;
        Bitmap bitmap;
        MaterialDialog dialog;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes fields written in the
         * background visible to that main-thread callback.
         */
        boolean failed;

        public ImageTask(Context c, NodeWallpaper nodeWallpaper, View v, Bitmap bitmap) {
            this.c = c;
            this.nodeWallpaper = nodeWallpaper;
            this.v = v;
            this.bitmap = bitmap;
        }

        @Override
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
                            // cancel(false) does not interrupt a setBitmap already running, but a
                            // cancelled AsyncTask skips onPostExecute, so no Snackbar is shown.
                            cancel(false);
                        }
                    }).theme(getDialogTheme())
                    .build();
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void s) {
            // A failed setBitmap shows the failure message instead of the success one.
            dialog.dismiss();
            // On success the message embeds the node name, e.g. name "Dunes" gives "Wallpaper
            // Dunes has been applied".
            Snackbar.make(MainActivity.activity.getWindow().getDecorView()
                            .findViewById(android.R.id.content),
                    failed ? c.getString(R.string.wallpaper_action_failed)
                            : "Wallpaper " + nodeWallpaper.name + " has been applied",
                    Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The WallpaperManager is taken from MainActivity.activity rather than from c.
            WallpaperManager wpManager = WallpaperManager
                    .getInstance(MainActivity.activity);

            try {
                // An IOException is printed, reported to Crashlytics and recorded in failed, so
                // onPostExecute shows the failure message.
                wpManager.setBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
                failed = true;
            }

            // Returns null because the task's result type is Void.
            return null;
        }

    }

}
