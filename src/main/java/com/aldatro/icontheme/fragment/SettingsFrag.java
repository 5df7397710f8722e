/*
 * Builds the settings screen from an XML preference resource and attaches a click listener to each
 * active entry. onCreate looks up the entries by key. It removes the theme picker when the build's
 * themetype integer is 0 or 1, and fills the version and storage-size summaries. The listeners
 * clear the cache or the app directory, open a theme chooser or a changelog dialog, or enable or
 * disable the LicenseActivity component through PackageManager. humanReadableByteCount formats
 * every size summary, both at creation and after each clear. onCreateView tints the background for
 * the same themetype values.
 */
package com.aldatro.icontheme.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.asel_b.LicenseActivity;
import com.aldatro.icontheme.MainActivity;
import com.aldatro.icontheme.R;
import com.aldatro.icontheme.ThemeApp;
import com.aldatro.asel_b.dialog.AsyncTaskIconsNew;
import com.aldatro.asel_b.util.ApplyTheme;
import com.aldatro.asel_b.util.PrefHelper;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

public class SettingsFrag extends PreferenceFragment {
	public static final String FRAG_TAG = "settings";
	
	/**
	 * Component states passed by showIcon and hideIcon to setComponentEnabledSetting; they are
	 * kept as fields so both methods use the same pair.
	 */
	private final int FLAG_SHOW = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    private final int FLAG_HIDE = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    /**
     * Passed with each component change so the package manager does not stop the running process
     * while this screen is open.
     */
    private final int DONT_KILL_APP = PackageManager.DONT_KILL_APP;

	@Override
	public void onStart() {
    	super.onStart();
    	// Sends a UI "Open" event labelled settings on every start, so coming back to this screen
    	// records another hit.
    	AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder().setCategory("UI").setAction("Open").setLabel("settings").build());
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);		
		// themetype 0 gives the light background and 1 the dark one; any other value keeps the
		// background the superclass created.
		if (getResources().getInteger(R.integer.themetype) == 0) {
			view.setBackgroundColor(getResources().getColor(R.color.back_material_light));
		}
		if (getResources().getInteger(R.integer.themetype) == 1) {
			view.setBackgroundColor(getResources().getColor(R.color.back_material_dark));
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		PreferenceCategory mCategory = (PreferenceCategory) findPreference("category_second");
		final Preference prefCache = findPreference(getString(R.string.pref_cache));
		final Preference prefDirectory = findPreference(getString(R.string.pref_directory));
		Preference prefVersion = findPreference(getString(R.string.pref_version));
		final Preference prefRemove = findPreference(getString(R.string.pref_remove));
		Preference prefChangelog = findPreference(getString(R.string.pref_changelog));
		final Preference prefTheme = findPreference(getString(R.string.pref_theme));
		// A build with a fixed theme (0 or 1) drops the theme entry from category_second;
		// prefTheme is still used below, where only its listener is set.
		if(getResources().getInteger(R.integer.themetype) == 0
				| getResources().getInteger(R.integer.themetype) == 1 ){
			mCategory.removePreference(prefTheme);
		}
		
		PackageManager pm = getActivity().getPackageManager();
		// Stays null when there is no PackageManager or the lookup fails, and the version summary
		// is then set to null.
		String currentVersionName = null;
		try {
		    if(pm != null){
		      PackageInfo pInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
		      currentVersionName = pInfo.versionName;
		    }
		} catch (NameNotFoundException e) {
		    e.printStackTrace();
		    Crashlytics.getInstance().core.logException(e);
		}
		prefVersion.setSummary(currentVersionName);
 
		
		// Sizes are read once here; each clear listener reads them again after trimming, so the
		// summary shows the new value.
		long cachesize = ThemeApp.getCacheSize();
		long directorysize = ThemeApp.getDirectorySize();
		
		// si is true, so units step by 1000: 2,500,000 bytes reads "Currently: 2.5 MB".
		prefCache.setSummary("Clear locally cached image content. Currently: " + humanReadableByteCount(cachesize, true));
		prefDirectory.setSummary("Clear local app directory content. Currently: " + humanReadableByteCount(directorysize, true));
		
		prefCache.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if(preference.equals(prefCache)) {
					ThemeApp.trimCache(getActivity());
					Snackbar.make(getActivity().findViewById(android.R.id.content), "Cache Cleared Successfully", Snackbar.LENGTH_LONG).show();
					prefCache.setSummary("Clear locally cached image content. Currently: " + humanReadableByteCount(ThemeApp.getCacheSize(), true));
				}								       
				// Returning false leaves the click unconsumed, so the preference's default click
				// handling still runs after the clear.
				return false;
			}
		});
		
		
		prefDirectory.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if(preference.equals(prefDirectory)) {
					 ThemeApp.trimDirectory();
					 Snackbar.make(getActivity().findViewById(android.R.id.content), "Directory Cleared Successfully", Snackbar.LENGTH_LONG).show();
					 prefDirectory.setSummary("Clear local app directory content. Currently: " + humanReadableByteCount(ThemeApp.getDirectorySize(), true));
				}								       
				return false;
			}
		});
		
		// Theme
		prefTheme.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
				// ApplyTheme.getTheme value 0 styles the dialog light; any other value styles it
				// dark, the same rule the other dialogs use.
				int themetype = ApplyTheme.getTheme(getActivity());
				Theme theme;
				if (themetype == 0) {
					theme = Theme.LIGHT;
				}else{
					theme = Theme.DARK;
				}
				// The stored config theme index preselects an item. Choosing one applies it
				// through the static MainActivity.activity reference and then finishes the hosting
				// activity.
				MaterialDialog dialog = builder.title("App Theme").items(getResources().getStringArray(R.array.app_theme_options))
					.itemsCallbackSingleChoice(ApplyTheme.getConfigTheme(getActivity()),
                    new ListCallbackSingleChoice()
					{
						@Override
                        public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence)
                        {
                            ApplyTheme.setConfigThemeAndApply(MainActivity.activity, i);
                            // Close the current activity once a theme is selected
                            getActivity().finish();
                            return true;
                        }

                    }
			).positiveText("Choose").theme(theme).build();

                    
				dialog.show();
				return false;
			}

		});

		// Changelog
		prefChangelog.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
				int themetype = ApplyTheme.getTheme(getActivity());
				Theme theme;
				if (themetype == 0) {
					theme = Theme.LIGHT;
				} else {
					theme = Theme.DARK;
				}
				// The dialog is built before it is shown so the web view and grid inside its
				// custom layout can be found and set up first.
				MaterialDialog dialog = builder.
				title(R.string.changelog).
				customView(R.layout.dialog_changelog, false).
				positiveText(getResources().getString(R.string.close)).theme(theme).
				build();

				WebView webView = (WebView) dialog.getCustomView().
					findViewById(R.id.webview);
				webView.getSettings();
				// A transparent web view lets the dialog's light or dark background show through
				// the changelog page.
				webView.setBackgroundColor(getResources().getColor(R.color.transparent));

				if (themetype == 0) {
					// The same themetype picks the matching bundled changelog asset, light for 0
					// and dark otherwise.
					webView.loadUrl("file:///android_asset/changelog_light.html");
				} else {
					webView.loadUrl("file:///android_asset/changelog_dark.html");
				}

				// Any non-null link clicked in the changelog is sent out as an ACTION_VIEW intent
				// and reported as handled, so it opens in another app rather than inside the
				// dialog; a null URL returns false.
				webView.setWebViewClient(new WebViewClient(){
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							boolean handled = false;
							if (url != null) {
								view.getContext().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
								handled = true;
							}
							return handled;
						}
					});

				// GridView
				GridView gridView = (GridView)dialog.getCustomView().findViewById(R.id.icon_grid);
				// The column count comes from an integer resource, and stretch mode widens the
				// columns to fill the grid's width.
				gridView.setNumColumns(getResources().getInteger(R.integer.column_count_icon_dialog));
				gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				// The task is given the grid and dialog, is handed the current activity, and is
				// started before the dialog is shown.
				AsyncTaskIconsNew aTask = new AsyncTaskIconsNew(gridView, dialog);
				aTask.updateActivity(getActivity());
				aTask.execute();

				dialog.show();
				return false;
			}
		});

        // Remove Icon
        prefRemove.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
				int themetype = ApplyTheme.getTheme(getActivity());
				Theme theme;
				if (themetype == 0) {
					theme = Theme.LIGHT;
				}else{
					theme = Theme.DARK;
				}
				// Starting selection -1 leaves no option checked, so the stored remove choice is
				// not shown here.
				MaterialDialog dialog = builder.title("Remove App").items(getResources().getStringArray(R.array.remove_options))
					.itemsCallbackSingleChoice(-1,
                    new ListCallbackSingleChoice()
					{
						@Override
                        public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence)
                        {
                            // The chosen index is stored first; index 0 then disables the
                            // LicenseActivity component and every other index enables it.
                            PrefHelper.setRemoveApp(getActivity(), i);
                            // First option hides the launcher icon, any other shows it
                            if (i == 0) {
                                hideIcon();
                            } else {
                                showIcon();
                            }
                            return true;
                        }

                    }
			).positiveText("Choose").theme(theme).build();
				dialog.show();
				return false;
			}
		});
	}


	// Formatted Sizes
	public static String humanReadableByteCount(long bytes, boolean si) {
		// Units of 1000 with si and 1024 without. Below one unit, including every negative count,
		// the result is plain bytes ("999 B"). Otherwise exp is the truncated log of bytes in that
		// base: 1,536,000 bytes without si gives exp 2, prefix "Mi", and 1536000/1048576 is about
		// 1.46, so "1.5 MiB". The largest long reaches exp 6, the last letter of the prefix table.
		// String.format uses the default locale for the decimal mark.
		int unit = si ? 1000 : 1024;
		if (bytes < unit) return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	private void hideIcon() {
        // The disabled component state makes the LicenseActivity launcher entry disappear;
        // DONT_KILL_APP keeps the app process running.
        getActivity().getPackageManager().setComponentEnabledSetting(
                getComponentName(),
                FLAG_HIDE, DONT_KILL_APP);
    }

    private void showIcon() {
        // The enabled component state restores the LicenseActivity entry.
        getActivity().getPackageManager().setComponentEnabledSetting(
                getComponentName(),
                FLAG_SHOW, DONT_KILL_APP);
    }

    /**
     * The LicenseActivity component in this app's package, shared by hideIcon and showIcon so both
     * change the same entry.
     */
    private ComponentName getComponentName() {
        return new ComponentName(
                getActivity(),
                LicenseActivity.class);
    }
    
    

	
}
