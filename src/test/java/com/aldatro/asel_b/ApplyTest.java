package com.aldatro.asel_b;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldatro.asel_b.fragment.LauncherFrag;
import com.aldatro.asel_b.fragment.LauncherFrag_Alt;
import com.aldatro.asel_b.util.Launchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplyTest {

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static Activity apply(String title, boolean installed) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class)
                .putExtra("extra_name", title).putExtra("extra_installed", installed);
        Activity activity = Robolectric.buildActivity(ApplyActivity.class, intent).setup().get();
        activity.findViewById(R.id.apply_button).performClick();
        return activity;
    }

    @Test
    public void homeApplyTileListsInstalledLaunchersFirst() {
        install(Launchers.nova_package);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.actions_apply).performClick();
        shadowOf(getMainLooper()).idle();

        RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("launcher")
                .getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(main.getResources().getStringArray(R.array.launcher_titles).length, list.getAdapter().getItemCount());
        // Nova is installed, so it leads; the rest keep resource order, Action first.
        assertEquals(main.getString(R.string.launcher_nova), text(list.getChildAt(0), R.id.launcher_title));
        assertEquals(main.getString(R.string.installed), text(list.getChildAt(0), R.id.launcher_installed));
        assertEquals(main.getString(R.string.launcher_action), text(list.getChildAt(1), R.id.launcher_title));
        assertEquals(main.getString(R.string.notinstalled), text(list.getChildAt(1), R.id.launcher_installed));

        while (shadowOf(main).getNextStartedActivity() != null) ;
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(main.getString(R.string.launcher_nova), opened.getStringExtra("extra_name"));
        assertTrue(opened.getBooleanExtra("extra_installed", false));
    }

    @Test
    public void bothLauncherListsShowEachLauncherOnceWhenTheirViewIsMadeAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment launchers : new Fragment[]{new LauncherFrag(), new LauncherFrag_Alt()}) {
            main.addFragment(launchers, "launcher", true, 1, main.getString(R.string.drawer_launcher));
            shadowOf(getMainLooper()).idle();
            main.getSupportFragmentManager().beginTransaction().detach(launchers).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(launchers).commitNow();
            RecyclerView list = (RecyclerView) launchers.getView().findViewById(R.id.recycler_view);
            assertEquals(main.getResources().getStringArray(R.array.launcher_titles).length, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void applyingToInstalledLauncherSendsItsThemeIntent() {
        install(Launchers.nova_package);
        Activity activity = apply(RuntimeEnvironment.getApplication().getString(R.string.launcher_nova), true);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Launchers.nova_intent, sent.getAction());
        assertEquals(Launchers.nova_package, sent.getPackage());
        assertEquals(activity.getPackageName(), sent.getStringExtra(Launchers.nova_extra_package));

        install(Launchers.adwex_package);
        activity = apply(RuntimeEnvironment.getApplication().getString(R.string.launcher_adwex), true);
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.adwfreak.launcher.SET_THEME", sent.getAction());
        assertEquals(activity.getPackageName(), sent.getStringExtra("org.adwfreak.launcher.theme.NAME"));
    }

    @Test
    public void simpleApplyToLauncherGoneSinceListedShowsFailure() {
        install(Launchers.nova_package);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.addFragment(new LauncherFrag_Alt(), "launcher", true, 1, main.getString(R.string.drawer_launcher));
        shadowOf(getMainLooper()).idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);

        // Nova is listed as installed, then removed: nothing takes its theme intent.
        shadowOf(main.getPackageManager()).removePackage(Launchers.nova_package);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        list.getChildAt(0).findViewById(R.id.launcher_apply).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.apply_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launcherNotInstalledOpensItsStorePage() {
        Activity activity = apply(RuntimeEnvironment.getApplication().getString(R.string.launcher_apex), false);
        assertEquals(activity.getString(R.string.apply_download), text(activity.getWindow().getDecorView(), R.id.apply_button));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("market://details?id=" + Launchers.apex_package, sent.getDataString());
    }
}
