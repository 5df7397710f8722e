package com.aldatro.asel_b;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aldatro.asel_b.core.wallpaper.NodeWallpaper;
import com.aldatro.asel_b.core.wallpaper.UtilCat;
import com.aldatro.asel_b.util.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_wallpaper, 0);
        shadowOf(getMainLooper()).idle();
        final RecyclerView list = list(a);
        assertEquals(3, list.getAdapter().getItemCount());
        // The name shows once the thumbnail has come from the server.
        waitFor(() -> "Teal".equals(((TextView) list(a).getChildAt(0).findViewById(R.id.wall_title)).getText().toString()));
        assertTrue(WallpaperServer.requests.contains("/wallpapers/teal_thumb.png"));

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
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SET_WALLPAPER)).setup().get();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("loading"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("wallpaper"));

        list(a).getChildAt(1).findViewById(R.id.apply).performClick();
        waitFor(a::isFinishing);
        assertTrue(WallpaperServer.requests.contains("/wallpapers/crimson.png"));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        TextView snack = (TextView) a.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Wallpaper Crimson has been applied", snack.getText().toString());
    }

    @Test
    public void serverDownOpensRetryThatLeadsToListOnceUp() throws Exception {
        serve(false);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_wallpaper, 0);
        shadowOf(getMainLooper()).idle();
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("retry"));

        WallpaperServer.down = false;
        a.findViewById(R.id.button_retry).performClick();
        waitFor(() -> UtilCat.getValue() != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("wallpaper"));
        assertEquals(3, list(a).getAdapter().getItemCount());
    }
}
