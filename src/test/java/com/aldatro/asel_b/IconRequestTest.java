package com.aldatro.asel_b;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.aldatro.asel_b.fragment.IconRequestFrag;
import com.aldatro.asel_b.util.CurrentActivities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import stubserver.RequestServer;
import stubserver.StubServers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IconRequestTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String pkg, String cls, String label) {
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        spm.setApplicationIcon(pkg, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        ComponentName name = new ComponentName(pkg, cls);
        spm.addActivityIfNotPresent(name).applicationInfo.nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(name, launcher);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static RecyclerView requestList(MainActivity activity) {
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("icon_request").getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void listsUncoveredAppsAndSendsZipMailAndPosts() throws Exception {
        StubServers.start();
        RequestServer.posts.clear();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Chrome is in appfilter.xml, written there with an opening and a closing tag.
        install("com.android.chrome", "com.google.android.apps.chrome.Main", "Chrome");
        install("org.zeta.notes", "org.zeta.notes.Main", "Zeta Notes");
        install("org.alpha.maps", "org.alpha.maps.Home", "alpha maps");
        Bitmap layer = Bitmap.createBitmap(108, 108, Bitmap.Config.ARGB_8888);
        shadowOf(app.getPackageManager()).setApplicationIcon("org.alpha.maps", new AdaptiveIconDrawable(
                new BitmapDrawable(app.getResources(), layer), new BitmapDrawable(app.getResources(), layer)));
        install("org.beta.chat", "org.beta.chat.Start", "Beta Chat");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) controller.get().findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_request, 0);
        shadowOf(getMainLooper()).idle();
        waitFor(() -> requestList(controller.get()).getAdapter().getItemCount() == 3); // not Chrome, not this pack's own entry
        // Rotated, the retained screen lists the apps again, each once.
        controller.recreate();
        MainActivity activity = controller.get();
        RecyclerView list = requestList(activity);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        CurrentActivities.setCurrentActivities(app);
        assertTrue(CurrentActivities.getCurrentActivities().contains("com.android.chrome/com.google.android.apps.chrome.Main"));

        // Swiping "Beta Chat" away drops it from what is sent.
        int beta = 0;
        while (!"Beta Chat".equals(((TextView) list.findViewHolderForAdapterPosition(beta).itemView
                .findViewById(R.id.request_name)).getText().toString())) beta++;
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0)))
                .onSwiped(list.findViewHolderForAdapterPosition(beta), ItemTouchHelper.LEFT);
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.fab_request).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        int alpha = text.indexOf("alpha maps\norg.alpha.maps/org.alpha.maps.Home\n");
        assertTrue(text, alpha >= 0 && alpha < text.indexOf("Zeta Notes\norg.zeta.notes/org.zeta.notes.Main\n"));
        assertFalse(text.contains("Chrome") || text.contains("Beta Chat") || text.contains(app.getPackageName() + "/"));

        ZipFile zip = new ZipFile(new File(IconRequestFrag.REQUEST_LOC, Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip"));
        assertNotNull(zip.getEntry("files/alpha_maps.png"));
        assertNull(zip.getEntry("files/beta_chat.png"));
        String filter = new Scanner(zip.getInputStream(zip.getEntry("files/appfilter.xml"))).useDelimiter("\\A").next();
        assertTrue(filter.contains("<item component=\"ComponentInfo{org.zeta.notes/org.zeta.notes.Main}\" drawable=\"zeta_notes\"/>"));
        assertFalse(filter.contains("chrome"));

        // Every installed launcher app (five) is posted once, with its seven fields.
        waitFor(() -> RequestServer.posts.size() >= 5);
        Thread.sleep(200);
        assertEquals(5, RequestServer.posts.size());
        for (List<String> post : RequestServer.posts) {
            assertEquals(post.toString(), 7, post.size());
        }
        assertEquals(1, RequestServer.posts.stream().filter(p -> p.contains("activity=org.zeta.notes")
                && p.contains("class=org.zeta.notes.Main") && p.contains("name=Zeta Notes")).count());
    }
}
