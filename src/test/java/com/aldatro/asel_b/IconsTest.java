package com.aldatro.asel_b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aldatro.asel_b.core.icon.ClickBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import java.time.Duration;

/**
 * Icons: the category tabs and the preview, search from a typed name to the preview, the picker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconsTest {

    @Before
    public void notPicking() {
        ClickBoolean.setValue(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the first icon of the shown grid. */
    private static void tapFirstIcon(Activity activity) {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
    }

    private static String previewName() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.icon_name)).getText().toString();
    }

    @Test
    public void gridTapShowsPreview() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.navigation_icons, 0);
        idle();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("System", tabs.getTabAt(2).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        tapFirstIcon(activity);
        assertEquals("gmail", previewName());
    }

    @Test
    public void searchFromNameToPreview() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // What SearchManager reads from MainActivity's searchable meta-data, and its suggestion query.
        PackageManager pm = activity.getPackageManager();
        ComponentName main = activity.getComponentName();
        XmlPullParser xml = pm.getActivityInfo(main, PackageManager.GET_META_DATA).loadXmlMetaData(pm, "android.app.searchable");
        SearchableInfo info = ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                from(Context.class, activity), from(XmlPullParser.class, xml), from(ComponentName.class, main));
        Cursor suggestions = ReflectionHelpers.callInstanceMethod(activity.getSystemService(Context.SEARCH_SERVICE),
                "getSuggestions", from(SearchableInfo.class, info), from(String.class, "stor"));
        assertTrue(suggestions.moveToFirst());
        assertEquals("play store", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));

        // The intent that choosing the suggestion sends, then one for an icon that does not exist.
        String id = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
        controller.newIntent(new Intent(info.getSuggestIntentAction(), Uri.parse(info.getSuggestIntentData() + "/" + id)));
        idle();
        assertEquals("play store", previewName());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getSuggestIntentData() + "/999")));
        idle();
        TextView bar = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.icon_dialog_not_found), bar.getText().toString());
    }

    @Test
    public void pickerReturnsTappedIcon() {
        Intent pick = new Intent("org.adw.launcher.icons.ACTION_PICK_ICON");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, pick).setup().get();
        idle();
        tapFirstIcon(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap icon = shadowOf(activity).getResultIntent().getParcelableExtra("icon");
        assertEquals(0xFFD81B60, icon.getPixel(48, 48)); // gmail.png's colour
        assertTrue(activity.isFinishing());
    }
}
