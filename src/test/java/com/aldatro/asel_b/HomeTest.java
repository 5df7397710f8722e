package com.aldatro.asel_b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Home: the cards come from home_title/home_link, and a card's popup acts on that card's app.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity activity;

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Taps card n's menu button, then the popup item at position; returns what it started. */
    private Intent popup(int n, int position) {
        activity.findViewById(id("Button" + n)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Home shows one card per home_title entry, with its title, and no more. */
    private void assertHomeCards() {
        String[] titles = activity.getResources().getStringArray(R.array.home_title);
        for (int n = 1; n <= 10; n++) {
            ViewGroup card = (ViewGroup) activity.findViewById(id("card" + n));
            assertEquals("card" + n, n <= titles.length ? View.VISIBLE : View.GONE, card.getVisibility());
            if (n <= titles.length)
                assertEquals(titles[n - 1], ((TextView) card.getChildAt(0)).getText().toString());
        }
    }

    /** Opens Home, then the drawer's Icons screen. */
    private void openIcons() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.navigation_icons, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardsOpenAndShareTheirOwnApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String[] titles = activity.getResources().getStringArray(R.array.home_title);
        String[] links = activity.getResources().getStringArray(R.array.home_link);
        assertHomeCards();

        Intent store = popup(2, 0);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + links[1], store.getDataString());

        Intent share = popup(3, 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(titles[2], share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backFromADrawerScreenShowsOnlyTheHomeCards() {
        openIcons();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertHomeCards();
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesIt() {
        openIcons();
        activity.mDrawerLayout.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("icons"));
    }
}
