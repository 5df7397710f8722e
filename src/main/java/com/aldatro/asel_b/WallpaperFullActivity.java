package com.aldatro.asel_b;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldatro.asel_b.core.wallpaper.NodeWallpaper;
import com.aldatro.asel_b.core.wallpaper.WallpaperBoolean;
import com.aldatro.asel_b.util.ApplyTheme;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows one wallpaper (extra "wallpaper_activity_data", a NodeWallpaper) full screen through the
 * shared ImageLoader, and sets it as the wallpaper or saves it into the wallpaper folder that
 * ThemeApp measures and clears. Both buttons stay disabled until the full image has loaded.
 */
public class WallpaperFullActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_STORAGE = 1;
    private NodeWallpaper node;
    private Bitmap bitmap;
    private View setButton;
    private View saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApplyTheme.applyThemeWall(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_full);

        node = (NodeWallpaper) getIntent().getSerializableExtra("wallpaper_activity_data");
        final ProgressBar progress = (ProgressBar) findViewById(R.id.wall_full_progress);
        setButton = findViewById(R.id.wall_full_set);
        saveButton = findViewById(R.id.wall_full_save);
        setButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.wall_full_title)).setText(node.name);

        ImageLoader.getInstance().displayImage(node.url, (ImageView) findViewById(R.id.wall_full_image),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progress.setVisibility(View.GONE);
                        bitmap = loadedImage;
                        setButton.setEnabled(true);
                        saveButton.setEnabled(true);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progress.setVisibility(View.GONE);
                        showMessage(getString(R.string.wallpaper_load_failed));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wall_full_set) {
            new WallTask(true).execute();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Android 10 and later no longer grant this permission: the write is tried as is.
            new WallTask(false).execute();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new WallTask(false).execute();
        }
    }

    private void showMessage(String text) {
        Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Sets the loaded image as the wallpaper, or writes it as a PNG named after the wallpaper
     * into the wallpaper folder, off the main thread. Returns the message to show.
     */
    private class WallTask extends AsyncTask<Void, Void, String> {
        private final boolean apply;

        WallTask(boolean apply) {
            this.apply = apply;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (apply) {
                    WallpaperManager.getInstance(WallpaperFullActivity.this).setBitmap(bitmap);
                    return getString(R.string.wallpaper_applied, node.name);
                }
                File dir = new File(Environment.getExternalStorageDirectory(),
                        getString(R.string.main_external_storage_folder) + "/"
                                + getString(R.string.theme_external_storage_folder) + "/"
                                + getString(R.string.wallpaper_external_storage_folder));
                dir.mkdirs();
                File file = new File(dir, node.name.replaceAll("[^A-Za-z0-9_-]", "_") + ".png");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
                return getString(R.string.wallpaper_saved, node.name, file.getPath());
            } catch (Exception e) {
                return getString(R.string.wallpaper_action_failed);
            }
        }

        @Override
        protected void onPostExecute(String message) {
            showMessage(message);
            // A set-wallpaper request from another app ends once its wallpaper is set.
            if (apply && WallpaperBoolean.getWallpaperAction() && MainActivity.activity != null) {
                MainActivity.activity.setResult(Activity.RESULT_OK);
                MainActivity.activity.finish();
                finish();
            }
        }
    }
}
