/*
 * Sets up the application process: in onCreate it enables crash reporting and analytics, starts an
 * asynchronous fetch of the wallpaper manifest, asks the Muzei art source for its next artwork,
 * opens the icon database, configures the shared image loader and loads icon categories. The
 * static context saved in onCreate is shared by the static helpers, so those helpers only work
 * once onCreate has run. The size and trim helpers work on folders under external storage, built
 * from the same three string resources plus a wallpaper or cache folder name.
 */
package com.aldatro.asel_b;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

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

	public ThemeApp() {
	}

	/**
	 * Assigned in onCreate from getApplicationContext; static methods that read it throw a
	 * NullPointerException if called before that, except where a try block catches and logs it.
	 */
	private static Context context;
	/**
	 * Set in onCreate before initImageLoader runs, because the image loader's disk cache is built
	 * on this folder; swapping those two steps would hand the cache a null directory.
	 */
	private File cacheDir;

	/**
	 * Same singleton that initImageLoader configures and trimCache clears.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();

	public void onCreate() {
		super.onCreate();

		Fabric fabric = new Fabric.Builder(this).kits(new Crashlytics())
				.debuggable(false).build();
		Fabric.with(fabric);

		context = getApplicationContext();

		// The path joins three resource strings with "/", for example main/theme/cache, and is the
		// same cache folder that getCacheSize and trimCache measure and delete.
		cacheDir = StorageUtils.getOwnCacheDirectory(context,
				context.getResources().getString(R.string.main_external_storage_folder) + "/"
						+ context.getResources().getString(R.string.theme_external_storage_folder) + "/"
						+ context.getResources().getString(R.string.cache_external_storage_folder));

		AnalyticsTrackers.initialize(this);

		// Returns at once; the parsed categories reach UtilCat only when the HTTP response
		// arrives, so code reading them right after startup may see nothing yet.
		initializeWalls();

		// Ask the Muzei art source to refresh its artwork
		Intent intent = new Intent(this, ArtSource.class);
		intent.setAction("com.google.android.apps.muzei.api.action.HANDLE_COMMAND");
		intent.putExtra("com.google.android.apps.muzei.api.extra.COMMAND_ID", MuzeiArtSource.BUILTIN_COMMAND_ID_NEXT_ARTWORK);
		startService(intent);

		// The returned database is discarded here; only the side effects of opening it remain.
		getIconDatabase();

		initImageLoader(getApplicationContext());

		IconLoad.loadIconCategories(context);
	}

	public static void initializeWalls() {
		String configUrl = context.getResources().getString(R.string.config_wallpaper_manifest_url_xxhdpi);
		AsyncHttpClient client = new AsyncHttpClient();
		// Only onSuccess acts: the JSON manifest is parsed into categories and stored. Start,
		// failure and retry are empty, so a failed request leaves UtilCat unchanged.
		client.get(configUrl, new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				ArrayList<NodeCategory> categories = new ManifestParser().getResults(response);
				UtilCat.setValue(categories);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {

			}

			@Override
			public void onRetry(int retryNo) {

			}

		});
	}

	/** INIT IMAGE LOADER */
	public void initImageLoader(Context context) {
		// The guard makes repeat calls do nothing, so the first configuration wins.
		boolean isInited = ImageLoader.getInstance().isInited();

		if (!isInited) {
			// No scaling and ARGB_8888 keep full size and colour. The same placeholder shows for
			// an empty URI, while loading and on failure.
			DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(false)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.NONE)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.showImageForEmptyUri(R.drawable.app_ic_wallpaper_placeholder)
					.showImageOnLoading(R.drawable.app_ic_wallpaper_placeholder)
					.showImageOnFail(R.drawable.app_ic_wallpaper_placeholder);

			// Three worker threads run at priority 3 (NORM_PRIORITY 5 minus 2) and take tasks in
			// FIFO order. Disk cache files are named by MD5 hash of the image URI.
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
					.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
					.diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.FIFO).writeDebugLogs()
					.defaultDisplayImageOptions(options.build());

			ImageLoader.getInstance().init(config.build());

		}

	}

	public static SQLiteDatabase getIconDatabase() {
		return IconLoadHelper.getInstance(context).getReadableDatabase();
	}

	public static Context getAppContext() {
		return ThemeApp.context;
	}

	/**
	 * Maps DEFAULT, MONOSPACE, SANS_SERIF and SERIF to Roboto-Light and DEFAULT_BOLD to
	 * Roboto-Regular. onCreate does not call it.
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
	 * Adds the lengths of the wallpaper folder's direct children only, without going into
	 * subfolders. size_icons stays 0, so the result is the wallpaper total. A missing folder makes
	 * listFiles return null, giving 0.
	 */
	public static long getDirectorySize() {
		File dir_walls = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(
				R.string.main_external_storage_folder)
				+ "/"
				+ context.getResources().getString(R.string.theme_external_storage_folder)
				+ "/"
				+ context.getResources().getString(R.string.wallpaper_external_storage_folder));

		long size_walls = 0;
		long size_icons = 0;

		File[] files_walls = dir_walls.listFiles();
		if (files_walls != null) {
			for (File f : files_walls) {
				size_walls += f.length();
			}
		}

		return size_walls + size_icons;
	}

	/**
	 * deleteDir removes the wallpaper folder itself as well as its contents. Any exception,
	 * including one from a null context, is logged to Crashlytics, not thrown.
	 */
	public static void trimDirectory() {

		try {
			File dir_walls = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(
					R.string.main_external_storage_folder)
					+ "/"
					+ context.getResources().getString(R.string.theme_external_storage_folder)
					+ "/"
					+ context.getResources().getString(R.string.wallpaper_external_storage_folder));

			if (dir_walls.isDirectory()) {
				deleteDir(dir_walls);
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
		}

	}

	/**
	 * Uses the passed context, not the static one. It deletes the app's internal cache folder and
	 * the external cache folder, then empties the image loader's memory and disk caches if the
	 * loader was initialised.
	 */
	public static void trimCache(Context context) {

		try {
			File dir = context.getCacheDir();

			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}

			File dir_cache = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(
					R.string.main_external_storage_folder)
					+ "/"
					+ context.getResources().getString(R.string.theme_external_storage_folder)
					+ "/"
					+ context.getResources().getString(R.string.cache_external_storage_folder));

			if (dir_cache.isDirectory()) {
				deleteDir(dir_cache);
			}

		} catch (Exception e) {
			Crashlytics.logException(e);
		}

		if (ImageLoader.getInstance().isInited()) {
			Log.i(TAG, "ImageLoader.getInstance().isInited()");
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
	}

	/**
	 * Sums the lengths of direct children of the internal cache folder plus those of the external
	 * cache folder. A missing external folder adds 0.
	 */
	public static long getCacheSize() {

		long size = 0;
		long extSize = 0;

		for (File f : context.getCacheDir().listFiles()) {
			size += f.length();
		}

		File dir_cache = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(
				R.string.main_external_storage_folder)
				+ "/"
				+ context.getResources().getString(R.string.theme_external_storage_folder)
				+ "/"
				+ context.getResources().getString(R.string.cache_external_storage_folder));

		File[] files_cache = dir_cache.listFiles();
		if (files_cache != null) {
			for (File f : files_cache) {
				extSize += f.length();
			}
		}

		return size + extSize;
	}

	/**
	 * Depth first: children are deleted before their parent. It stops at the first child that
	 * fails and returns false, leaving later siblings and the parent in place. For folder a
	 * holding file b, b is deleted, then a, and true is returned. A plain file is simply deleted.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (String child : children) {
				boolean success = deleteDir(new File(dir, child));
				if (!success) {
					return false;
				}
			}
		}

		return dir.delete();
	}
}
