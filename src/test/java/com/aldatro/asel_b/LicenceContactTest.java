package com.aldatro.asel_b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenceContactTest {

    /** The next started activity of class c, skipping others (the ad wall may open too). */
    private static Intent started(Activity from, Class<?> c) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().equals(c.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void launcherEntryReachesLicenceCheckAndRefusalNeverOpensMain() {
        app.raltetia.Main main = Robolectric.buildActivity(app.raltetia.Main.class).setup().get();
        Intent next = started(main, LicenseActivity.class);
        assertNotNull(next);

        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(licence.getString(R.string.licence_refused), dialog.getContentView().getText().toString());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(licence.isFinishing());
        assertNull(started(licence, MainActivity.class));
    }

    @Test
    public void contactButtonMailsTheContactAddress() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.navigation_sub_contact, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View fab = activity.findViewById(R.id.fab_contact);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.app_email), mail.getData().toString());
    }

    @Test
    public void rateItemOpensThisAppsStorePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.mNavigationView.getMenu().performIdentifierAction(R.id.navigation_sub_rate, 0);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.aldatro.asel_b", rate.getData().toString());
    }
}
