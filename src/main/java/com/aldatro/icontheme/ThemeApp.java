/*
 * Application start-up for an icon theme app: onCreate sets up crash reporting and analytics,
 * starts an asynchronous wallpaper manifest download, asks the Muzei art source for the next
 * artwork, opens the icon database, configures the shared image loader and loads icon categories.
 * The static context set in onCreate is read by every static helper here, so those helpers must
 * run after onCreate. The storage helpers build folder paths from three string resources under
 * external storage, then measure or recursively delete the wallpaper and cache folders.
 */
package com.aldatro.icontheme;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.asel_b.core.icon.IconLoad;
import com.aldatro.asel_b.core.icon.IconLoadHelper;
import com.aldatro.asel_b.core.wallpaper.ManifestParser;
import com.aldatro.asel_b.core.wallpaper.NodeCategory;
import com.aldatro.asel_b.core.wallpaper.UtilCat;
import com.aldatro.asel_b.muzei.ArtSource;
import com.aldatro.asel_b.util.FontsOverride;
import com.crashlytics.android.Crashlytics;
import com.google.android.apps.muzei.api.MuzeiArtSource;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ThemeApp extends MultiDexApplication {
    private static final String TAG = "ThemeApp";

    /**
     * Assigned once in onCreate and read by the static helpers, which depend on it being set.
     */
    private static Context context;

    /**
     * Root of the image loader's disk cache; it must be assigned before initImageLoader runs, or
     * the loader is built with no cache directory.
     */
    private File cacheDir;

    protected static ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(false)
                .build();
        // Registering the Crashlytics kit first means the Crashlytics.logException calls in the
        // trim helpers report through an initialized kit.
        Fabric.with(fabric);
        // Must come before initializeWalls, getIconDatabase and IconLoad.loadIconCategories, which
        // all read this static field.
        ThemeApp.context = getApplicationContext();

        // The three folder resources are joined with "/", so folder names a, b and cache give
        // a/b/cache; getCacheSize and trimCache build the same path under external storage.
        this.cacheDir = StorageUtils.getOwnCacheDirectory(ThemeApp.context, context.getResources().getString(R.string.main_external_storage_folder) + "/" + context.getResources().getString(R.string.theme_external_storage_folder) + "/" + context.getResources().getString(R.string.cache_external_storage_folder));

        AnalyticsTrackers.initialize(this);

        // Returns at once; the category list reaches UtilCat only when the HTTP request succeeds.
        initializeWalls();

        // Send a command to the Muzei art source
        Intent i = new Intent(this, ArtSource.class);
        // Muzei's handle-command action with the built-in next-artwork id makes ArtSource move on
        // to a new artwork at launch.
        i.setAction("com.google.android.apps.muzei.api.action.HANDLE_COMMAND");
        i.putExtra("com.google.android.apps.muzei.api.extra.COMMAND_ID", MuzeiArtSource.BUILTIN_COMMAND_ID_NEXT_ARTWORK);
        startService(i);

        // The returned database is discarded; the call only makes the helper open it early.
        getIconDatabase();

        /* Initialize our ImageLoader */
        initImageLoader(getApplicationContext());

        IconLoad.loadIconCategories(context);
    }

    public static void initializeWalls() {
        // The manifest is always fetched from the xxhdpi URL, whatever the device density.
        String mManifestUrl = context.getResources().getString(R.string.config_wallpaper_manifest_url_xxhdpi);
        final AsyncHttpClient client = new AsyncHttpClient();
        client.get(mManifestUrl, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The JSON manifest is parsed into wallpaper categories and handed to UtilCat for
                // later readers.
                ArrayList<NodeCategory> data = new ManifestParser().getResults(response);

                UtilCat.setValue(data);
            }
            // Failures and retries are ignored, so on failure nothing is passed to UtilCat.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }
            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    // Initiate ImageLoader
    public void initImageLoader(Context context) {

        // Repeated calls do nothing, so only the first call's context and options take effect.
        if (!imageLoader.isInited()) {
            // One placeholder drawable covers empty URIs, loading and failure; images are kept at
            // full size in ARGB_8888 and cached in memory and on disk.
            DisplayImageOptions.Builder defaultOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageForEmptyUri(R.drawable.app_ic_wallpaper_placeholder)
                    .showImageOnLoading(R.drawable.app_ic_wallpaper_placeholder)
                    .showImageOnFail(R.drawable.app_ic_wallpaper_placeholder);
            // Three worker threads take tasks in FIFO order; disk files are named by the MD5 of
            // the image URI and stored under cacheDir.
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
                    .threadPoolSize(3)
                    .threadPriority(3)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .writeDebugLogs()
                    .defaultDisplayImageOptions(defaultOptions.build());
            // This initializes the same singleton held in imageLoader, so the isInited check
            // passes on later calls.
            ImageLoader.getInstance().init(config.build());
        }

    }

    /**
     * Each call asks the helper singleton for a readable database.
     */
    public static SQLiteDatabase getIconDatabase() {
        return IconLoadHelper.getInstance(context).getReadableDatabase();
    }

    public static Context getAppContext() {
        return ThemeApp.context;
    }

    /**
     * Replaces the named system typefaces with bundled Roboto files: DEFAULT_BOLD gets Regular and
     * every other name gets Light.
     */
    public void overrideFonts() {
        Log.i(TAG, "overrideFonts");
        FontsOverride.setDefaultFont(this, "DEFAULT", "Roboto-Light.ttf");
        FontsOverride.setDefaultFont(this, "DEFAULT_BOLD", "Roboto-Regular.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "Roboto-Light.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "Roboto-Light.ttf");
        FontsOverride.setDefaultFont(this, "SERIF", "Roboto-Light.ttf");
    }

    /**
     * Only files directly inside the wallpaper folder are counted, so sizes inside subfolders are
     * not added in.
     */
    public static long getDirectorySize() {
        long size_walls = 0;
        long size_icons = 0;
        File wallpapersDir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.main_external_storage_folder) + "/" + context.getResources().getString(R.string.theme_external_storage_folder) + "/" + context.getResources().getString(R.string.wallpaper_external_storage_folder));
        File[] wallpaperFiles = wallpapersDir.listFiles();
        // listFiles gives null when the folder is missing or cannot be read, and the size then
        // stays 0.
        if (wallpaperFiles != null) {
            for (File f : wallpaperFiles) {
                size_walls += f.length();
            }
        }

        return size_walls + size_icons;
    }

    /**
     * Removes the wallpaper folder itself along with its contents; any exception is logged to
     * Crashlytics rather than thrown.
     */
    public static void trimDirectory() {
        try {
            File wallpapersDir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.main_external_storage_folder) + "/" + context.getResources().getString(R.string.theme_external_storage_folder) + "/" + context.getResources().getString(R.string.wallpaper_external_storage_folder));
            if (wallpapersDir.isDirectory()) {
                ThemeApp.deleteDir(wallpapersDir);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Uses the context passed in, not the static one; it deletes the internal cache folder and the
     * external cache folder, then clears the loader's memory and disk caches.
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                ThemeApp.deleteDir(dir);
            }
            File cacheDir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.main_external_storage_folder) + "/" + context.getResources().getString(R.string.theme_external_storage_folder) + "/" + context.getResources().getString(R.string.cache_external_storage_folder));
            if (cacheDir.isDirectory()) {
                ThemeApp.deleteDir(cacheDir);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        // The loader's caches are only cleared once it has been initialized, so this runs safely
        // before initImageLoader.
        if (ImageLoader.getInstance().isInited()) {
            Log.i(TAG, "ImageLoader.getInstance().isInited()");

            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    /**
     * Adds the top-level entry sizes of the internal cache folder to those of the external cache
     * folder.
     */
    public static long getCacheSize() {
        long size = 0;
        long extSize = 0;
        for (File f : context.getCacheDir().listFiles()) {
            size += f.length();
        }

        File cacheDir = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.main_external_storage_folder) + "/" + context.getResources().getString(R.string.theme_external_storage_folder) + "/" + context.getResources().getString(R.string.cache_external_storage_folder));
        File[] cacheFiles = cacheDir.listFiles();
        if (cacheFiles != null) {
            for (File f : cacheFiles) {
                extSize += f.length();
            }
        }

        return size + extSize;
    }

    /**
     * Deletes depth first, because a directory can only be deleted once it is empty. For a folder
     * holding file f and subfolder s with file g, it deletes f, then g, then s, then the folder.
     * The first failure returns false and leaves the remaining entries in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String c : children) {
                boolean success = ThemeApp.deleteDir(new File(dir, c));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

}
