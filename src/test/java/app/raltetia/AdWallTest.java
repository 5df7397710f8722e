package app.raltetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.AdServer;
import stubserver.StubServers;

/**
 * Ad wall: the launcher entry opens the wall, which lists the server's ads less the installed
 * packages; closing it reports the ads shown; a clicked ad's install is reported once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdWallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServers.start();
        AdServer.impressions.clear();
        AdServer.installs.clear();
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    private interface Check { boolean ok(); }

    private static void waitFor(Check check) throws InterruptedException {
        for (int i = 0; i < 100 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(check.ok());
    }

    private ActivityController<WallActivity> wall;

    private WallActivity openWall() throws InterruptedException {
        wall = Robolectric.buildActivity(WallActivity.class).setup();
        waitFor(new Check() { public boolean ok() { return wall.get().adapter != null; } });
        return wall.get();
    }

    @Test
    public void launcherOpensWallWithoutInstalledApps() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.photostudio";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(app.getPackageManager()).installPackage(installed);
        Robolectric.buildActivity(Main.class).setup();
        final List<String> started = new ArrayList<String>();
        waitFor(new Check() { public boolean ok() {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null)
                started.add(next.getComponent().getClassName());
            return started.contains(WallActivity.class.getName());
        } });
        List<String> names = new ArrayList<String>();
        for (AdItem item : openWall().adapter.items)
            names.add(item.name);
        assertEquals("[Weather Now, Note Keeper, Run Tracker]", names.toString());
    }

    @Test
    public void closingReportsTheAdsShown() throws Exception {
        openWall();
        final List<String> shown = new ArrayList<String>();
        waitFor(new Check() { public boolean ok() {
            shown.clear();
            for (AdItem item : wall.get().adapter.items)
                if (item.shown)  // set when the item's view is made
                    shown.add(item.adId);
            return !shown.isEmpty();
        } });
        wall.pause().stop().destroy();
        waitFor(new Check() { public boolean ok() { return AdServer.impressions.size() == 1; } });
        JSONObject report = new JSONObject(AdServer.impressions.get(0));
        assertEquals(new JSONArray(shown).toString(), report.getJSONArray("impressions").toString());
    }

    private static Intent added(String pkg) {
        return new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
    }

    @Test
    public void clickedAdsInstallIsReportedOnce() throws Exception {
        ListView list = (ListView) ((ViewGroup) openWall().findViewById(android.R.id.content)).getChildAt(0);
        WebView webView = ((ItemClickListener) list.getOnItemClickListener()).bgWebView;
        list.performItemClick(null, 1, 1);  // position 0 is the header
        assertTrue(wall.get().isFinishing());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("adid=ad-101"));
        // The click server's redirect to the store page
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=com.example.weathernow");

        // (Robolectric drops the manifest filter's data scheme, so the broadcast goes to the receiver itself)
        new Receiver().onReceive(app, added("com.example.weathernow"));
        waitFor(new Check() { public boolean ok() { return AdServer.installs.size() == 1; } });
        JSONObject report = new JSONObject(AdServer.installs.get(0));
        assertEquals("ad-101", report.getString("adid"));
        assertEquals("com.example.weathernow", report.getString("packageName"));
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("com.example.weathernow", null));

        // The same package again has no stored click, so it is not reported
        new ReceiverTask(new Receiver(), added("com.example.weathernow"), app).run();
        assertEquals(1, AdServer.installs.size());
    }
}
