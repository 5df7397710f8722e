/*
 * Shows wallpapers as cards, each with a thumbnail, a name and a bar coloured from the thumbnail,
 * and sets a chosen wallpaper. Binding starts the thumbnail load through the shared ImageLoader.
 * Tapping a card's apply icon loads the full image behind a cancellable dialog, then hands the
 * bitmap to ImageTask, which calls WallpaperManager off the main thread behind a second dialog.
 * ImageTask reports the result in a Snackbar on MainActivity's content view, and when
 * WallpaperBoolean reports a set-wallpaper request, the activity returns RESULT_OK and finishes.
 */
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

public class WallListAdapter extends RecyclerView.Adapter<WallListAdapter.ViewHolder> {

    /**
     * The adapter keeps the caller's list itself rather than a copy, so binds and getItemCount
     * read the caller's changes.
     */
    private final List<NodeWallpaper> rowItem;
    private OnTapListener onTapListener;
    private final String TAG = "WallListAdapter";
    Context context;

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
        // Inflated against the parent without attaching it, so the XML root's layout parameters
        // apply and RecyclerView adds the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_wall_list_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // The listener captures the bind-time position and passes it on only if a listener is set.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTapListener != null) {
                    onTapListener.onTapView(position);
                }
            }
        });

        // node and imageLoader are final so that the anonymous listeners below can use them.
        final NodeWallpaper node = rowItem.get(position);
        final ImageLoader imageLoader = ImageLoader.getInstance();
        viewHolder.applybutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads node.url, the full image, with no target view. Each download keeps its own
                // dialog, and its cancel button marks this load so that its image is not applied.
                imageLoader.loadImage(node.url, new ImageLoadingListener() {
                    // onLoadingStarted sets dialog, and the failure and completion callbacks
                    // dismiss it, so they rely on it having been set first. cancelled stays false
                    // unless the dialog's cancel button is pressed.
                    MaterialDialog dialog;
                    boolean cancelled;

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
                                        cancelled = true;
                                        imageLoader.cancelDisplayTask(viewHolder.imageView);
                                    }
                                })
                                .theme(getDialogTheme())
                                .build();
                        dialog.show();
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed download closes the downloading dialog and says so.
                        Log.i(TAG, failReason.getType().name());
                        dialog.dismiss();
                        Snackbar.make(MainActivity.activity.getWindow().getDecorView().findViewById(android.R.id.content), R.string.wallpaper_load_failed, Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        dialog.dismiss();
                        // A download cancelled from its dialog is not applied.
                        if (!cancelled) {
                            // The loaded bitmap goes to ImageTask, which sets the wallpaper in the
                            // background.
                            ImageTask imageTask = new ImageTask(context, node, view, loadedImage);
                            imageTask.execute();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        });

        viewHolder.textView.setText(node.name);
        // The thumbnail loads into the card's image view, and the progress bar shows from the
        // start of the load until it fails or completes.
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

                // The bar takes the vibrant swatch's colour, or the layout's bar colour if none is
                // found.
                Palette.generateAsync(loadedImage, new Palette.PaletteAsyncListener() {
                    // Palette analyses the bitmap in the background and calls back here on the
                    // main thread.
                    public void onGenerated(Palette palette) {
                        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                        if (vibrantSwatch != null) {
                            viewHolder.wallbar.setBackgroundColor(vibrantSwatch.getRgb());
                        } else {
                            viewHolder.wallbar.setBackgroundResource(R.color.wallpaper_bar);
                        }
                    }
                });

                // The thumbnail fades up over 500 ms once it has arrived.
                YoYo.with(Techniques.FadeInUp)
                        .duration(500)
                        .playOn(viewHolder.imageView);
            }
        });
    }

    /**
     * If ApplyTheme.getTheme returns 0, the dialogs use the light theme; any other value, such as
     * 1, gives the dark theme.
     */
    private Theme getDialogTheme() {
        int theme = ApplyTheme.getTheme(context);
        return theme == 0 ? Theme.LIGHT : Theme.DARK;
    }

    /**
     * Applies the downloaded bitmap as the wallpaper off the main thread, with a dialog shown while
     * it runs.
     */
    class ImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * The context, wallpaper node, view and bitmap are handed in at construction. failed is
         * set by doInBackground and read in onPostExecute.
         */
        Context c;
        NodeWallpaper nodeWallpaper;
        View v;
        Bitmap bitmap;
        MaterialDialog dialog;
        boolean failed;

        public ImageTask(Context ctx, NodeWallpaper node, View view, Bitmap loaded) {
            c = ctx;
            nodeWallpaper = node;
            v = view;
            bitmap = loaded;
        }

        /**
         * Runs on the main thread before doInBackground, so dialog is set before onPostExecute
         * dismisses it.
         */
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
                            // cancel(false) does not interrupt a setBitmap that is already
                            // running. Once the task is cancelled, AsyncTask calls onCancelled
                            // instead of onPostExecute, so neither the Snackbar nor the finish
                            // follows.
                            cancel(false);
                        }
                    })
                    .theme(getDialogTheme())
                    .build();
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void test) {
            // A failed setBitmap shows the failure message instead of the success one.
            dialog.dismiss();
            // On success the message names the wallpaper: for the name Dunes it reads Wallpaper
            // Dunes has been applied.
            Snackbar.make(MainActivity.activity.getWindow().getDecorView().findViewById(android.R.id.content), failed ? c.getString(R.string.wallpaper_action_failed) : "Wallpaper " + nodeWallpaper.name + " has been applied", Snackbar.LENGTH_LONG).show();
            // A set-wallpaper request from another app ends once its wallpaper is set.
            if (!failed && WallpaperBoolean.getWallpaperAction()) {
                MainActivity.activity.setResult(Activity.RESULT_OK);
                MainActivity.activity.finish();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The WallpaperManager is obtained from MainActivity.activity, not from the task's own
            // context.
            WallpaperManager wpManager = WallpaperManager.getInstance(MainActivity.activity);
            try {
                wpManager.setBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                // The failure is reported to Crashlytics and kept for onPostExecute.
                Crashlytics.getInstance().core.logException(e);
                failed = true;
            }

            // The task returns no value; its outcome reaches onPostExecute only through failed.
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the caller's list on every call.
        return rowItem.size();
    }

    /**
     * Replaces any earlier listener; passing null turns whole-card taps off.
     */
    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }
}
