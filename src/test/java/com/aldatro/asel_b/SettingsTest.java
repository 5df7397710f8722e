package com.aldatro.asel_b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldatro.asel_b.fragment.SettingsFrag;
import com.aldatro.asel_b.util.ChangeLogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsFrag open() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        return (SettingsFrag) a.getFragmentManager().findFragmentByTag(SettingsFrag.FRAG_TAG);
    }

    private Preference click(SettingsFrag f, int key) {
        Preference p = f.findPreference(f.getString(key));
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        return p;
    }

    private void choose(int which) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.setSelectedIndex(which);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File fill(File dir, int bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, "f");
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
        return f;
    }

    @Test
    public void sizesShowAndClearingEmpties() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String base = c.getString(R.string.main_external_storage_folder) + "/"
                + c.getString(R.string.theme_external_storage_folder) + "/";
        File cached = fill(new File(Environment.getExternalStorageDirectory(),
                base + c.getString(R.string.cache_external_storage_folder)), 1500000);
        File wall = fill(new File(Environment.getExternalStorageDirectory(),
                base + c.getString(R.string.wallpaper_external_storage_folder)), 2500000);
        SettingsFrag f = open();
        assertEquals("1.0", f.findPreference(f.getString(R.string.pref_version)).getSummary());
        assertTrue(f.findPreference(f.getString(R.string.pref_cache)).getSummary().toString()
                .endsWith("Currently: 1.5 MB"));
        assertTrue(f.findPreference(f.getString(R.string.pref_directory)).getSummary().toString()
                .endsWith("Currently: 2.5 MB"));

        assertTrue(click(f, R.string.pref_cache).getSummary().toString().endsWith("Currently: 0 B"));
        assertTrue(click(f, R.string.pref_directory).getSummary().toString().endsWith("Currently: 0 B"));
        assertFalse(cached.exists() || wall.exists());
    }

    @Test
    public void themeChoiceBringsMainBackDark() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = main.get();
        SettingsFrag f = open();
        click(f, R.string.pref_theme);
        choose(1);
        assertTrue(f.getActivity().isFinishing());
        assertNotSame(before, main.get());
        assertEquals(R.style.AppThemeDark, (int) shadowOf(main.get()).callGetThemeResId());
    }

    @Test
    public void removeOptionHidesAndShowsLauncherEntry() {
        SettingsFrag f = open();
        PackageManager pm = f.getActivity().getPackageManager();
        ComponentName entry = new ComponentName(f.getActivity(), app.raltetia.Main.class);
        click(f, R.string.pref_remove);
        choose(0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(entry));
        assertNull(pm.getLaunchIntentForPackage(f.getActivity().getPackageName()));
        click(f, R.string.pref_remove);
        choose(1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(entry));
        assertEquals(entry, pm.getLaunchIntentForPackage(f.getActivity().getPackageName()).getComponent());
    }

    @Test
    public void changelogShowsOnceAfterUpdate() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences(c.getString(R.string.theme_title), 0).edit()
                .putInt("Build Number", ChangeLogUtil.getVersion(c) - 1).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("file:///android_asset/changelog_light.html",
                shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(((GridView) d.findViewById(R.id.icon_grid)).getAdapter().getCount() > 0);

        d.dismiss();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
