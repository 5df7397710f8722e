package com.aldatro.asel_b;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldatro.asel_b.core.wallpaper.NodeWallpaper;
import com.aldatro.asel_b.core.wallpaper.UtilCat;
import com.aldatro.asel_b.muzei.ArtSource;
import com.aldatro.asel_b.util.PrefHelper;
import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.internal.SourceState;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServers;
import stubserver.WallpaperServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** Server up or down; the manifest is loaded as at the app's start (when up). */
    private void serve(boolean up) throws Exception {
        WallpaperServer.down = !up;
        StubServers.start();
        for (int i = 0; i < 100; i++) {   // lets a load still retrying from the app's start end
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        UtilCat.setValue(null);
        if (up) {
            ThemeApp.initializeWalls();
            waitFor(() -> UtilCat.getValue() != null);
        }
    }

    /** Opens MainActivity, then the drawer's Wallpapers screen. */
    private static MainActivity openWallpapers() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_wallpaper, 0);
        shadowOf(getMainLooper()).idle();
        return a;
    }

    private static RecyclerView list(MainActivity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_view);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void listsFirstCategoryFromServerWithColumnChoice() throws Exception {
        serve(true);
        List<NodeWallpaper> walls = UtilCat.getValue().get(0).wallpaperList;
        assertEquals(3, walls.size());
        assertEquals("http://wallpapers.example/wallpapers/teal_thumb.png", walls.get(0).thumbUrl);

        MainActivity a = openWallpapers();
        final RecyclerView list = list(a);
        assertEquals(3, list.getAdapter().getItemCount());
        // The name shows when the row is bound; the thumbnail comes from the server.
        assertEquals("Teal", ((TextView) list(a).getChildAt(0).findViewById(R.id.wall_title)).getText().toString());
        waitFor(() -> WallpaperServer.requests.contains("/wallpapers/teal_thumb.png"));

        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_columns, 0);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, PrefHelper.getConfigColumns(a));
        assertFalse(list(a).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void setWallpaperRequestAppliesAndEnds() throws Exception {
        serve(true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SET_WALLPAPER)).setup();
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("loading"));
        // Rotated while loading, then again once the list shows: the list comes, and stays.
        c.recreate();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        c.recreate();
        MainActivity a = c.get();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("loading"));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("wallpaper"));

        list(a).getChildAt(1).findViewById(R.id.apply).performClick();
        waitFor(a::isFinishing);
        assertTrue(WallpaperServer.requests.contains("/wallpapers/crimson.png"));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        TextView snack = (TextView) a.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Wallpaper Crimson has been applied", snack.getText().toString());
    }

    @Test
    public void failedDownloadClosesItsDialogAndSaysSo() throws Exception {
        serve(true);
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        MainActivity a = openWallpapers();
        WallpaperServer.down = true;
        list(a).getChildAt(2).findViewById(R.id.apply).performClick();
        Dialog downloading = ShadowDialog.getLatestDialog();
        waitFor(() -> !downloading.isShowing());
        TextView snack = (TextView) a.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(a.getString(R.string.wallpaper_load_failed), snack.getText().toString());
    }

    @Test
    public void cancelledDownloadIsNotApplied() throws Exception {
        serve(true);
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        MainActivity a = openWallpapers();
        list(a).getChildAt(1).findViewById(R.id.apply).performClick();
        MaterialDialog downloading = (MaterialDialog) ShadowDialog.getLatestDialog();
        downloading.getActionButton(DialogAction.NEGATIVE).performClick();
        String url = UtilCat.getValue().get(0).wallpaperList.get(1).url;
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        for (int i = 0; i < 50; i++) {   // time for an apply to run, were it started
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertSame(downloading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverDownOpensRetryThatLeadsToListOnceUp() throws Exception {
        serve(false);
        MainActivity a = openWallpapers();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("retry"));

        WallpaperServer.down = false;
        a.findViewById(R.id.button_retry).performClick();
        waitFor(() -> UtilCat.getValue() != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("wallpaper"));
        assertEquals(3, list(a).getAdapter().getItemCount());
    }

    @Test
    public void leavingRetryBeforeItsCheckKeepsTheNewScreen() throws Exception {
        serve(false);
        MainActivity a = openWallpapers();
        WallpaperServer.down = false;
        a.findViewById(R.id.button_retry).performClick();
        ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_home, 0);
        waitFor(() -> UtilCat.getValue() != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("home"));
    }

    @Test
    public void fullViewSetsAndSavesTheTappedWallpaper() throws Exception {
        serve(true);
        MainActivity a = openWallpapers();
        list(a).getChildAt(0).performClick();
        WallpaperFullActivity full = Robolectric.buildActivity(WallpaperFullActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        waitFor(() -> full.findViewById(R.id.wall_full_set).isEnabled());
        assertTrue(WallpaperServer.requests.contains("/wallpapers/teal.png"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) full.findViewById(R.id.wall_full_image)).getDrawable()).getBitmap();

        full.findViewById(R.id.wall_full_set).performClick();
        waitFor(() -> shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertTrue(shown.sameAs(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)));

        full.findViewById(R.id.wall_full_save).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.main_external_storage_folder)
                + "/" + app.getString(R.string.theme_external_storage_folder) + "/"
                + app.getString(R.string.wallpaper_external_storage_folder) + "/Teal.png");
        waitFor(() -> saved.length() > 0);
    }

    /** The first artwork that the source publishes to its subscriber other than the one before. */
    private Artwork published(Artwork before) throws Exception {
        final Artwork[] artwork = new Artwork[1];
        waitFor(() -> {
            for (Intent i; artwork[0] == null && (i = shadowOf(app).getNextStartedService()) != null; ) {
                if ("com.google.android.apps.muzei.api.action.PUBLISH_UPDATE".equals(i.getAction())) {
                    Artwork a = SourceState.fromBundle(i.getBundleExtra("com.google.android.apps.muzei.api.extra.STATE"))
                            .getCurrentArtwork();
                    if (a != null && (before == null || !a.getToken().equals(before.getToken()))) {
                        artwork[0] = a;
                    }
                }
            }
            return artwork[0] != null;
        });
        return artwork[0];
    }

    @Test
    public void muzeiSourcePublishesTheManifestsWallpapersInTurn() throws Exception {
        serve(true);
        UtilCat.setValue(null); // the source then reads the manifest from the server itself
        Intent subscribe = new Intent("com.google.android.apps.muzei.api.action.SUBSCRIBE")
                .putExtra("com.google.android.apps.muzei.api.extra.SUBSCRIBER_COMPONENT", new ComponentName("muzei", "muzei.Subscriber"))
                .putExtra("com.google.android.apps.muzei.api.extra.TOKEN", "token");
        ServiceController<ArtSource> source = Robolectric.buildService(ArtSource.class, subscribe).create().startCommand(0, 1);
        Artwork first = published(null);
        assertEquals("Teal", first.getTitle());
        assertEquals("http://wallpapers.example/wallpapers/teal.png", first.getImageUri().toString());

        source.get().onStartCommand(new Intent("com.google.android.apps.muzei.api.action.HANDLE_COMMAND")
                .putExtra("com.google.android.apps.muzei.api.extra.COMMAND_ID", 1001), 0, 2);
        Artwork next = published(first);
        assertEquals("Crimson", next.getTitle());
        assertEquals("http://wallpapers.example/wallpapers/crimson.png", next.getImageUri().toString());
    }
}
