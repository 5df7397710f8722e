/*
 * Builds the settings screen from R.xml.preferences and wires preferences to actions: showing the
 * app version, clearing the image cache or the app directory with live size summaries, choosing
 * the app theme, viewing a changelog with an icon grid, and hiding or showing the launcher entry.
 * All setup happens in onCreate, and the click listeners capture the preferences found there so
 * they can refresh their summaries after an action. The resource integer themetype sets the view
 * background and decides whether the theme choice is offered. The three dialogs pick a light or
 * dark style from ApplyTheme.getTheme, where 0 means light and any other value dark.
 */
package com.aldatro.asel_b.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import app.raltetia.Main;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.asel_b.MainActivity;
import com.aldatro.asel_b.R;
import com.aldatro.asel_b.ThemeApp;
import com.aldatro.asel_b.dialog.AsyncTaskIconsNew;
import com.aldatro.asel_b.util.ApplyTheme;
import com.aldatro.asel_b.util.PrefHelper;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

@SuppressWarnings("deprecation")
public class SettingsFrag extends PreferenceFragment {

    public static final String FRAG_TAG = "settings";

    /**
     * The enabled states passed straight to setComponentEnabledSetting.
     */
    private final int FLAG_SHOW = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    private final int FLAG_HIDE = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    /**
     * Flags argument for setComponentEnabledSetting; without DONT_KILL_APP the system kills the
     * app's process when the component state changes.
     */
    private final int DONT_KILL_APP = PackageManager.DONT_KILL_APP;

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not only on first creation, so returning to this screen sends
        // another UI/Open event labelled settings to the APP tracker.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(
                new HitBuilders.EventBuilder("UI", "Open")
                        .setLabel("settings")
                        .build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // themetype 0 and 1 pick the light and dark backgrounds; any other value leaves the
        // default background from the superclass view.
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

        // The theme preference must sit in this category for the removal below to take effect.
        PreferenceCategory mCategory = (PreferenceCategory) findPreference("category_second");

        final Preference prefCache = findPreference(getString(R.string.pref_cache));
        final Preference prefDirectory = findPreference(getString(R.string.pref_directory));
        Preference prefVersion = findPreference(getString(R.string.pref_version));
        Preference prefRemove = findPreference(getString(R.string.pref_remove));
        Preference prefChangelog = findPreference(getString(R.string.pref_changelog));
        Preference prefTheme = findPreference(getString(R.string.pref_theme));

        // With a fixed themetype of 0 or 1 the theme choice is removed from the screen; it is
        // offered only for other values. The prefTheme object is still returned by findPreference,
        // so attaching its listener further down still works.
        if ((getResources().getInteger(R.integer.themetype) == 0)
                | (getResources().getInteger(R.integer.themetype) == 1)) {
            mCategory.removePreference(prefTheme);
        }

        PackageManager pm = getActivity().getPackageManager();
        // Stays null if the package manager is absent or the lookup fails, and the version summary
        // is then set to null.
        String currentVersionName = null;
        if (pm != null) {
            try {
                PackageInfo pInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
                currentVersionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Crashlytics.getInstance().core.logException(e);
            }
        }
        prefVersion.setSummary(currentVersionName);

        // Sizes are measured once here; the click listeners query them again after clearing so the
        // summary reflects the new size.
        final long cachesize = ThemeApp.getCacheSize();
        final long directorysize = ThemeApp.getDirectorySize();
        // For example, a cache of 1,500,000 bytes gives "Currently: 1.5 MB" because SI units are
        // requested.
        prefCache.setSummary("Clear locally cached image content. Currently: " + humanReadableByteCount(cachesize, true));
        prefDirectory.setSummary("Clear local app directory content. Currently: " + humanReadableByteCount(directorysize, true));

        prefCache.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        // The listener is attached only to prefCache, so this check holds whenever
                        // it runs.
                        if (preference.equals(prefCache)) {
                            ThemeApp.trimCache(getActivity());
                            Snackbar.make(getActivity().findViewById(android.R.id.content), "Cache Cleared Successfully", Snackbar.LENGTH_LONG).show();
                            prefCache.setSummary("Clear locally cached image content. Currently: " + humanReadableByteCount(ThemeApp.getCacheSize(), true));
                        }

                        // Returning false leaves the click unconsumed, so the preference's default
                        // click handling still runs.
                        return false;
                    }
                });

        prefDirectory.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if (preference.equals(prefDirectory)) {
                    ThemeApp.trimDirectory();
                    Snackbar.make(getActivity().findViewById(android.R.id.content), "Directory Cleared Successfully", Snackbar.LENGTH_LONG).show();
                    prefDirectory.setSummary("Clear local app directory content. Currently: " + humanReadableByteCount(ThemeApp.getDirectorySize(), true));
                }

                return false;
            }
        });

        prefTheme.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {
                // Only 0 maps to the light dialog style; every other stored value gives the dark
                // style.
                int theme = ApplyTheme.getTheme(getActivity());
                Theme currentTheme;

                if (theme == 0) {
                    currentTheme = Theme.LIGHT;
                } else {
                    currentTheme = Theme.DARK;
                }

                //initiate items
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title("App Theme")
                        .items(getResources().getStringArray(R.array.app_theme_options))
                        .itemsCallbackSingleChoice(ApplyTheme.getConfigTheme(getActivity()), new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence text) {
                                // The dialog opens with the stored config theme preselected;
                                // picking an item passes its index to ApplyTheme with the static
                                // MainActivity.activity and then finishes the hosting activity.
                                // Returning true accepts the selection.
                                ApplyTheme.setConfigThemeAndApply(MainActivity.activity, which);
                                getActivity().finish();
                                return true;
                            }
                        })
                        .positiveText("Choose")
                        .theme(currentTheme)
                        .build();

                dialog.show();

                return false;
            }
        });

        prefChangelog.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {

                int theme = ApplyTheme.getTheme(getActivity());
                Theme currentTheme;

                if (theme == 0) {
                    currentTheme = Theme.LIGHT;
                } else {
                    currentTheme = Theme.DARK;
                }


                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.changelog)
                        .customView(R.layout.dialog_changelog, false)
                        .positiveText(getResources().getString(R.string.close))
                        .theme(currentTheme)
                        .build();

                // R.layout.dialog_changelog must contain both R.id.webview and R.id.icon_grid,
                // since both are looked up without null checks.
                WebView webView = (WebView) dialog.getCustomView().findViewById(R.id.webview);
                webView.getSettings();
                webView.setBackgroundColor(getResources().getColor(R.color.transparent));

                // The changelog asset follows the same rule as the dialog style: 0 loads the light
                // page, any other value the dark one.
                if (theme == 0) {
                    webView.loadUrl("file:///android_asset/changelog_light.html");
                } else {
                    webView.loadUrl("file:///android_asset/changelog_dark.html");
                }

                // Any non-null link tapped in the changelog is handed to an ACTION_VIEW intent,
                // and returning true stops the WebView from loading it itself.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (url != null) {
                            view.getContext().startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                // The grid is configured before the task starts; the task is given the grid and
                // the dialog, and receives the activity through updateActivity before execute is
                // called.
                GridView gridView = (GridView) dialog.getCustomView().findViewById(R.id.icon_grid);
                gridView.setNumColumns(getResources().getInteger(R.integer.column_count_icon_dialog));
                gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                AsyncTaskIconsNew aTask = new AsyncTaskIconsNew(gridView, dialog);
                aTask.updateActivity(getActivity());
                aTask.execute();
                dialog.show();


                return false;
            }
        });

        prefRemove.setOnPreferenceClickListener(new OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {

                int theme = ApplyTheme.getTheme(getActivity());
                Theme currentTheme;

                if (theme == 0) {
                    currentTheme = Theme.LIGHT;
                } else {
                    currentTheme = Theme.DARK;
                }

                //initiate items
                MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                        .title("Remove App")
                        .items(getResources().getStringArray(R.array.remove_options))
                        .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence charSequence) {
                                // The chosen index is stored before the component is toggled. The
                                // dialog opens with -1, so no option is preselected.
                                PrefHelper.setRemoveApp(getActivity(), i);

                                // Option 0 hides the launcher entry by disabling app.raltetia.Main,
                                // and any other option enables it again.
                                if (i == 0) {
                                    hideIcon();
                                } else {
                                    showIcon();
                                }

                                return true;
                            }
                        })
                        .positiveText("Choose")
                        .theme(currentTheme)
                        .build();

                dialog.show();

                return false;
            }
        });
    }

    /**
     * Formats a byte count with one decimal and a unit prefix, using powers of 1000 when si is
     * true and powers of 1024 otherwise. For example, 1500 with si gives "1.5 kB", 2048 without si
     * gives "2.0 KiB", and any value below the unit, including negative values, is printed as
     * plain bytes, such as "999 B".
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;

        String result;

        if (bytes < unit) {
            result = bytes + " B";
        } else {
            // The exponent is the floor of the logarithm in the chosen base: log(1500)/log(1000)
            // is about 1.06, which gives 1 and selects the prefix at index 0, 'k'.
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
            // String.format uses the default locale, so the decimal separator can be a comma on
            // some devices.
            result = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);

        }

        return result;
    }

    /**
     * Disables the launcher component so the app no longer appears in the launcher; showIcon below
     * reverses this with the enabled state.
     */
    private void hideIcon() {

        getActivity().getPackageManager().setComponentEnabledSetting(
                getComponentName(),
                FLAG_HIDE,
                DONT_KILL_APP);
    }

    private void showIcon() {
        getActivity().getPackageManager().setComponentEnabledSetting(
                getComponentName(),
                FLAG_SHOW,
                DONT_KILL_APP);
    }

    /**
     * The component whose enabled state these methods toggle is the launcher entry app.raltetia.Main,
     * not the activity hosting this fragment.
     */
    private ComponentName getComponentName() {
        return new ComponentName(getActivity(), Main.class);
    }

}
