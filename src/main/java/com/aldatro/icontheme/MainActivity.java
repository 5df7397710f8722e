/*
 * Hosts the app's main screen: a navigation drawer whose items swap fragments into one content
 * frame, under a toolbar whose title, scroll behaviour and floating buttons follow the chosen
 * screen. Screen changes go through addFragment (drawer taps) or addFragmentIntent (incoming
 * intents). Each one records the drawer position, the toolbar collapse flag and the title, and
 * onSaveInstanceState and onRestoreInstanceState carry these across recreation. handleIntent
 * serves search-result views, set-wallpaper requests and icon-pick actions, both for the launching
 * intent and for ones arriving through onNewIntent; some of these steps are delayed on a Handler
 * that onDestroy clears. A fresh start may also show a changelog dialog. As the icon request
 * callback, the activity shows a progress dialog and then offers the zipped request by mail.
 */
package com.aldatro.icontheme;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.asel_b.SettingsActivity;
import com.aldatro.asel_b.core.icon.ClickBoolean;
import com.aldatro.asel_b.core.icon.IconLoad;
import com.aldatro.asel_b.core.icon.IntentUtil;
import com.aldatro.asel_b.core.wallpaper.NetworkUtil;
import com.aldatro.asel_b.core.wallpaper.NodeCategory;
import com.aldatro.asel_b.core.wallpaper.UtilCat;
import com.aldatro.asel_b.core.wallpaper.WallpaperBoolean;
import com.aldatro.asel_b.dialog.AsyncTaskIconsNew;
import com.aldatro.asel_b.dialog.ProgressDialogIconRequest;
import com.aldatro.asel_b.fragment.ContactFrag;
import com.aldatro.icontheme.fragment.HomeFrag;
import com.aldatro.icontheme.fragment.IconRequestFrag;
import com.aldatro.icontheme.fragment.IconsFrag;
import com.aldatro.icontheme.fragment.LauncherFrag;
import com.aldatro.icontheme.fragment.LauncherFrag_Alt;
import com.aldatro.icontheme.fragment.LoadingFrag;
import com.aldatro.icontheme.fragment.RetryFrag;
import com.aldatro.icontheme.fragment.WallpaperFrag;
import com.aldatro.asel_b.util.ApplyTheme;
import com.aldatro.asel_b.util.ChangeLogUtil;
import com.aldatro.asel_b.util.ThemeUtil;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

/**
 * The icon request task reports its start and end through onSendAppsPreExecute and
 * onSendAppsPostExecute, which this activity implements.
 */
public class MainActivity extends AppCompatActivity implements IconRequestFrag.TaskCallbacks {

    public Toolbar mToolbar;
    public DrawerLayout mDrawerLayout;
    public NavigationView mNavigationView;
    public ActionBar mActionBar;
    private final String TAG = "MainActivity";
    /**
     * Bound when the activity is constructed. initializeData, onCreate's check for the loading
     * screen and the icon request callbacks use it; the two addFragment methods fetch their own.
     */
    private FragmentManager fm = getSupportFragmentManager();
    /**
     * Category list last read from UtilCat; only its first entry is ever used here.
     */
    public ArrayList<NodeCategory> mDataCat;
    /**
     * Static, so every instance shares it and it outlives a recreated activity in the same
     * process. It holds the first wallpaper category and is also saved under KEY_LIST_DATA.
     */
    public static NodeCategory node;
    private final String KEY_LIST_DATA = "list_cache";
    private ProgressBar mProgress;
    /**
     * Set to the current instance in onCreate; the drawer's wallpaper case and dialogConnection
     * read it.
     */
    public static Activity activity;
    /**
     * Runs the 3000 ms delayed steps of handleIntent; onDestroy drops whatever is still queued.
     */
    private Handler mHandler = new Handler();
    private static final int REQUEST_CODE_STORAGE = 2;
    FloatingActionButton mFabRequest, mFabContact;
    CoordinatorLayout mCoordinator;
    AppBarLayout mAppbar;

    /**
     * True when the current screen lets the toolbar scroll away. Saved and restored so a recreated
     * activity gets the same scroll flags.
     */
    boolean mToolbarCollapse;
    private String STATE_SELECTED_POSITION = "state_selected";
    private String STATE_SELECTED_TITLE = "state_selected_title";
    private String STATE_SELECTED_COLLAPSE = "state_selected_collapse";
    /**
     * Index into the drawer menu of the checked item. 99 is the value onRestoreInstanceState
     * treats as "check nothing"; it is used by the retry and contact screens.
     */
    private int mCurrentSelectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Apply Theme
        if (getResources().getInteger(R.integer.themetype) == 0) {
            // Only the values 0 and 1 of the themetype resource set a config theme; any other
            // value leaves it as ApplyTheme already has it.
            ApplyTheme.setConfigTheme(this, 0);
        } else if (getResources().getInteger(R.integer.themetype) == 1) {
            ApplyTheme.setConfigTheme(this, 1);
        }
        // All theme work runs before super.onCreate and setContentView, ahead of inflating the
        // layout.
        ApplyTheme.applyThemeMain(this);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Google Analytics Stuff
        Tracker mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        // Only names the screen on the tracker; onStart sends the actual event.
        mTracker.setScreenName(TAG);

        // Toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeAsUpIndicator(R.drawable.app_ic_drawer_menu);
            // The home button shows a drawer icon, and onOptionsItemSelected opens the drawer when
            // it is tapped.
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        setupPreLollipopStatusBar();

        // Navigation Drawer
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        setNavigationListener(mNavigationView);

        // Misc
        mProgress = (ProgressBar) findViewById(R.id.base_progressSpinner);
        mFabRequest = (FloatingActionButton) findViewById(R.id.fab_request);
        mFabContact = (FloatingActionButton) findViewById(R.id.fab_contact);
        mCoordinator = (CoordinatorLayout) findViewById(R.id.main_content);
        mAppbar = (AppBarLayout) findViewById(R.id.appbar);
        mToolbarCollapse = false;
        // Must be assigned before any drawer tap or intent handling, because the wallpaper case
        // and dialogConnection use this static.
        activity = this;

        // Initialize Fragment
        if (savedInstanceState == null) {
            // On a fresh start the home screen is installed here. After recreation the
            // FragmentManager restores the previous fragment itself, so only the static category
            // and drawer position are read back.
            initializeData();
        } else {
            // May be null, because onSaveInstanceState only stores the node when it was non-null.
            node = (NodeCategory) savedInstanceState.get(KEY_LIST_DATA);
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }

        // If user licensed, show toast
        int licensed = getIntent().getIntExtra("LICENSED", 0);
        // The extra defaults to 0, so the toast appears only when a caller passed LICENSED = 1.
        if (licensed == 1) {
            Toast.makeText(this, getString(R.string.licensed), Toast.LENGTH_LONG).show();
        }

        // The launching intent gets the same handling as later intents delivered through
        // onNewIntent. On recreation the restored screen already shows its result, unless its
        // delayed step had not run yet.
        if (savedInstanceState == null || fm.findFragmentByTag("loading") != null) {
            handleIntent(getIntent());
        }
    }

    /**
     * Home is added with a plain replace, not on the back stack, so it is the screen that Back
     * falls back to. Scroll flags 0 keep the toolbar pinned. The changelog check runs only on
     * fresh starts because onCreate calls this only then.
     */
    private void initializeData() {
        // Set the Home Fragment
        fm.beginTransaction().replace(R.id.content_frame, new HomeFrag(), "home").commit();
        mActionBar.setTitle(getString(R.string.drawer_home));
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        params.setScrollFlags(0);
        changelogPopup();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Send open event to Google Analytics
        Tracker mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        // Sent every time the activity becomes visible, not only on creation.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("open")
                .setLabel("MainActivity")
                .build());
    }

    /**
     * **********************************************************************************************************
     * <p/>
     * Lifecycle
     * <p/>
     * **********************************************************************************************************
     */

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (node != null) {
            outState.putSerializable(KEY_LIST_DATA, node);
        }
        // The title doubles as the key that setupFAB uses on restore. A null title would be saved
        // as the text "null".
        outState.putString(STATE_SELECTED_TITLE, String.valueOf(mActionBar.getTitle()));
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
        outState.putBoolean(STATE_SELECTED_COLLAPSE, mToolbarCollapse);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and onStart. It reapplies the title, buttons, checked drawer item
        // and toolbar scroll flags that the restored fragment expects. The "Home" fallback applies
        // only when the key is missing.
        mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
        mActionBar.setTitle(savedInstanceState.getString(STATE_SELECTED_TITLE, "Home"));
        setupFAB(savedInstanceState.getString(STATE_SELECTED_TITLE, "Home"));

        Menu menu = mNavigationView.getMenu();
        if (mCurrentSelectedPosition != 99) {
            // getItem counts menu items by order, so positions 0 to 4 must match the order of the
            // drawer menu entries.
            menu.getItem(mCurrentSelectedPosition).setChecked(true);
        }
        mToolbarCollapse = savedInstanceState.getBoolean(STATE_SELECTED_COLLAPSE);
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        if (mToolbarCollapse) {
            // Let the toolbar scroll away and come back on scroll up
            toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            toolbarParams.setScrollFlags(0);
        }
    }

    @Override
    public void onBackPressed() {

        Log.d(TAG, "onBackPressed");

        // Back closes an open drawer and only that; otherwise it goes on to the default handling.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The delayed intent steps act on this activity; a recreated one starts them again.
     */
    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable, so no delayed step of handleIntent touches
        // this destroyed instance.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        // Remove the activity transition after launch
        overridePendingTransition(0, 0);
    }

    /**
     * **********************************************************************************************************
     * <p/>
     * App Functions
     * <p/>
     * **********************************************************************************************************
     */

    @SuppressWarnings("ConstantConditions")
    public void addFragment(Fragment fragment, String tag, boolean toolbarCollapse, int drawerPosition, String title) {
        Log.d(TAG, "addFragment");

        FragmentManager fm = super.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Stored before the transaction so that a save that happens right after keeps the new
        // screen's flag.
        mToolbarCollapse = toolbarCollapse;

        if (fragment != null) {
            Log.d(TAG, "fragment != null");
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
                    android.R.anim.fade_out);

            // The same tag is also used as the back stack entry name.
            transaction.replace(R.id.content_frame, fragment, tag);
            if (fm.getBackStackEntryCount() >= 1) {
                Log.d(TAG, Integer.toString(fm.getBackStackEntryCount()));
            }
            // The pop is queued before this commit. The stack therefore never holds more than one
            // entry: from 0 nothing is popped and one is added, and from 1 one is popped and one
            // is added. Back then only undoes the latest drawer change.
            fm.popBackStack();
            transaction.addToBackStack(tag);

            try {
                // A commit that throws, such as one made after the state was saved, is logged to
                // Crashlytics instead of crashing.
                transaction.commit();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }

        }

        // Cancel the Toolbar scroll flings for CollapsingToolbarLayout
        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) mAppbar.getLayoutParams();
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) appBarParams.getBehavior();
        // A synthetic fling with upward velocity -1000, marked as consumed. It makes the app bar
        // expand, so the next screen starts with the toolbar fully shown.
        behavior.onNestedFling(mCoordinator, mAppbar, null, 0, -1000, true);

        if (toolbarCollapse) {
            // Let the toolbar scroll away and come back on scroll up
            toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            toolbarParams.setScrollFlags(0);
        }

        // Position and title are set even when fragment is null, so a caller can use this to
        // update only the chrome.
        mCurrentSelectedPosition = drawerPosition;
        mActionBar.setTitle(title);
        setupFAB(title);
    }

    /**
     * Unlike addFragment, this neither pops nor adds to the back stack and leaves the app bar
     * alone. The screen it shows replaces the content outright.
     */
    @SuppressWarnings("ConstantConditions")
    public void addFragmentIntent(Fragment fragment, String tag, boolean toolbarCollapse, int drawerPosition, String title) {
        FragmentManager fm = super.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mToolbarCollapse = toolbarCollapse;
        if (fragment != null) {
            // Only enter and exit animations are given, because no pop of this transaction ever
            // runs.
            transaction.setCustomAnimations(R.anim.push_up_in, R.anim.push_up_out);
            transaction.replace(R.id.content_frame, fragment, tag);
            // Runs from delayed intent handling, possibly after the state was saved, so the
            // commit allows state loss rather than throwing and leaving the old screen.
            try {
                transaction.commitAllowingStateLoss();
            } catch (Exception ignored) {
            }
        }
        mCurrentSelectedPosition = drawerPosition;
        mActionBar.setTitle(title);
        setupFAB(title);
    }

    /**
     * **********************************************************************************************************
     * <p/>
     * Floating Action Buttons
     * <p/>
     * **********************************************************************************************************
     */

    private void setupFAB(String fragment) {
        // The screen is identified by its title text, so a title that matches none of the drawer
        // strings, such as "Loading" or the retry text, falls to the last branch and hides both
        // buttons.
        if (fragment.equals(getString(R.string.drawer_home))) {
            mFabRequest.setVisibility(View.GONE);
            mFabContact.setVisibility(View.GONE);
        } else if (fragment.equals(getString(R.string.drawer_request))) {
            // The request button is left in whatever state it already had; only the contact button
            // is hidden.
            mFabContact.setVisibility(View.GONE);
        } else if (fragment.equals(getString(R.string.drawer_social))) {
            mFabRequest.setVisibility(View.GONE);
            mFabContact.setVisibility(View.VISIBLE);
            mFabContact.setImageResource(R.drawable.contact_fab_icon);
        } else {
            mFabRequest.setVisibility(View.GONE);
            mFabContact.setVisibility(View.GONE);
        }

    }

    /**
     * **********************************************************************************************************
     * <p/>
     * Navigation Drawer
     * <p/>
     * **********************************************************************************************************
     */

    private void setNavigationListener(final NavigationView navigationView) {

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Close the navigation drawer when an item is selected.
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }

                // Content screens check their own item. Rate, share and settings leave the
                // activity, so they put the check and position back on home instead.
                switch (menuItem.getItemId()) {

                    case R.id.navigation_home:
                        menuItem.setChecked(true);
                        addFragment(new HomeFrag(), "home", false, 0, getString(R.string.drawer_home));
                        return true;

                    case R.id.navigation_apply:
                        menuItem.setChecked(true);
                        // Either launcher fragment gets the same tag and drawer position 1; the
                        // user's simple-apply setting picks which one.
                        if (ThemeUtil.getSimpleApply(MainActivity.this)) {
                            addFragment(new LauncherFrag_Alt(), "launcher", true, 1, getString(R.string.drawer_launcher));
                        } else {
                            addFragment(new LauncherFrag(), "launcher", true, 1, getString(R.string.drawer_launcher));
                        }
                        return true;

                    case R.id.navigation_wallpaper:

                        // Without a network only the dialog appears; the item is not checked and
                        // the content stays as it was.
                        if (!NetworkUtil.getNetworkState(activity)) {
                            dialogConnection();
                        } else if (UtilCat.getValue() == null) {
                            // Category data not loaded yet gives a retry screen at position 99, so
                            // no drawer item will be rechecked after recreation.
                            addFragment(new RetryFrag(), "retry", false, 99, getString(R.string.retry));
                        } else {
                            menuItem.setChecked(true);
                            Fragment walls = new WallpaperFrag();
                            Bundle args = new Bundle();
                            mDataCat = UtilCat.getValue();
                            // Only the first category's wallpaper list is passed to the fragment.
                            node = mDataCat.get(0);
                            args.putSerializable("WallpaperFrag_data", node.wallpaperList);
                            walls.setArguments(args);
                            addFragment(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                        }

                        return true;

                    case R.id.navigation_icons:
                        menuItem.setChecked(true);
                        addFragment(new IconsFrag(), "icons", true, 3, getString(R.string.drawer_icons));
                        return true;

                    case R.id.navigation_request:
                        menuItem.setChecked(true);
                        addFragment(new IconRequestFrag(), "icon_request", true, 4, getString(R.string.drawer_request));
                        return true;

                    case R.id.navigation_sub_rate:
                        mCurrentSelectedPosition = 0;
                        navigationView.setCheckedItem(R.id.navigation_home);
                        // Opens the store listing for this app's own package. A device with
                        // nothing to handle it gets a snackbar instead of a crash.
                        Intent intentRate = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        try {
                            startActivity(intentRate);
                        } catch (ActivityNotFoundException e) {
                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                        }
                        return true;

                    case R.id.navigation_sub_share:
                        mCurrentSelectedPosition = 0;
                        navigationView.setCheckedItem(R.id.navigation_home);
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        share.putExtra(Intent.EXTRA_TEXT,
                                "Check out " + getString(R.string.app_name) + " on Google Play Store https://play.google.com/store/apps/details?id=" + getPackageName());
                        // The share text carries the same store address built from the package
                        // name.
                        startActivity(Intent.createChooser(share, "Share to..."));

                        return true;

                    case R.id.navigation_sub_contact:
                        // Contact is reached from a sub item and does not check its menu entry;
                        // position 99 keeps it unchecked after recreation.
                        addFragment(new ContactFrag(), "contact", false, 99, getString(R.string.drawer_social));
                        return true;

                    case R.id.navigation_sub_settings:
                        mCurrentSelectedPosition = 0;
                        navigationView.setCheckedItem(R.id.navigation_home);
                        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intent);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    /**
     * **********************************************************************************************************
     * <p/>
     * Dialogs
     * <p/>
     * **********************************************************************************************************
     */

    private void dialogConnection() {
        // Built on the static activity, which onCreate sets to this instance.
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(getString(R.string.noconnection))
                .content(getString(R.string.noconnection_msg))
                .positiveText(R.string.okay)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .theme(getDialogTheme())
                .build();

        dialog.show();
    }

    /**
     * **********************************************************************************************************
     * <p/>
     * App Theme
     * <p/>
     * **********************************************************************************************************
     */

    public void setupPreLollipopStatusBar() {
        // Only on KitKat (API 19) and older. The status bar is made translucent and a view tinted
        // with primaryDark is drawn behind it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.primaryDark);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets just the translucent-status bit, and AND with its complement clears just
            // that bit; every other window flag is kept.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private Theme getDialogTheme() {
        int theme = ApplyTheme.getTheme(this);
        // A stored theme of 0 gives the light dialog theme; every other value gives the dark one.
        return theme == 0 ? Theme.LIGHT : Theme.DARK;
    }

    /**
     * **********************************************************************************************************
     * <p/>
     * Intents
     * <p/>
     * **********************************************************************************************************
     */

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    @SuppressWarnings("deprecation")
    private void handleIntent(Intent intent) {

        String action = intent.getAction();

        // Support for searching icons
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            // The deprecated managedQuery ties the cursor to the activity's lifecycle, which is
            // why the deprecation warning is suppressed.
            Cursor cursor = managedQuery(uri, null, null, null, null);

            // ClickBoolean is set only by the icon-pick branch below. In that mode a tapped search
            // result is handed to IntentUtil.endWithIcon instead of being previewed.
            if (ClickBoolean.getValue()) {
                if (cursor != null) {
                    cursor.moveToFirst();
                    int iconId = cursor.getInt(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1));
                    Log.i("MainActivityURI", String.valueOf(iconId));
                    IntentUtil.endWithIcon(this, iconId);
                }
            } else {
                // A null cursor, an empty result or a missing column throws here, and the catch
                // turns any of these into the not-found snackbar.
                try {
                    cursor.moveToFirst();
                    int iconId = cursor.getInt(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1));
                    String icon_name = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

                    // Show a dialog when tapping a search result
                    MaterialDialog dialog = new MaterialDialog.Builder(this)
                            .customView(R.layout.dialog_icon, false)
                            .theme(getDialogTheme())
                            .positiveText(R.string.close)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .build();

                    View view = dialog.getCustomView();

                    TextView textView = (TextView) view.findViewById(R.id.icon_name);
                    ImageView imageView = (ImageView) view.findViewById(R.id.icon);

                    textView.setText(icon_name);
                    // The suggestion's icon column holds a drawable resource id, so it can be used
                    // directly as an image resource.
                    imageView.setImageResource(iconId);

                    dialog.show();
                } catch (Exception e) {
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.icon_dialog_not_found), Snackbar.LENGTH_LONG).show();
                }
            }
        }

        // Reset for every intent. It becomes true again only when the set-wallpaper flow below
        // reaches the wallpaper screen.
        WallpaperBoolean.setWallpaperAction(false);

        // Support for wallpaper service
        if ((action != null && action.equalsIgnoreCase(Intent.ACTION_SET_WALLPAPER))) {

            if (!NetworkUtil.getNetworkState(this)) {
                dialogConnection();
            } else {
                addFragmentIntent(new LoadingFrag(), "loading", false, 0, "Loading");
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        // Do something after 3000ms
                        if (UtilCat.getValue() == null) {
                            mProgress.setVisibility(View.INVISIBLE);
                            addFragmentIntent(new RetryFrag(), "retry", false, 0, getString(R.string.retry));
                        } else {
                            WallpaperBoolean.setWallpaperAction(true);
                            Fragment walls = new WallpaperFrag();
                            Bundle args = new Bundle();
                            mDataCat = UtilCat.getValue();
                            node = mDataCat.get(0);
                            args.putSerializable("WallpaperFrag_data", node.wallpaperList);
                            walls.setArguments(args);
                            addFragmentIntent(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                            Menu menu = mNavigationView.getMenu();
                            // addFragmentIntent has just set the position to 2, so this checks the
                            // wallpaper item.
                            menu.getItem(mCurrentSelectedPosition).setChecked(true);
                        }
                    }
                }, 3000);
            }
        }

        // Support for icon selection
        if (action != null && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT) ||
                action.equalsIgnoreCase(Intent.ACTION_PICK) ||
                action.equalsIgnoreCase("org.adw.launcher.icons.ACTION_PICK_ICON") ||
                action.equalsIgnoreCase("com.novalauncher.THEME"))) {

            // When the icons are not loaded yet, a loading screen is shown for 3000 ms first.
            // After that the icon grid opens whether or not loading has finished.
            if (IconLoad.getIconsMisc() == null) {
                addFragmentIntent(new LoadingFrag(), "loading", false, 0, "Loading");
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        addFragmentIntent(new IconsFrag(), "icons", true, 3, getString(R.string.drawer_icons));
                        Menu menu = mNavigationView.getMenu();
                        menu.getItem(mCurrentSelectedPosition).setChecked(true);
                        // Puts the app into pick mode, so a later search result is returned
                        // through IntentUtil instead of being previewed.
                        ClickBoolean.setValue(true);
                    }
                }, 3000);
            } else {
                addFragmentIntent(new IconsFrag(), "icons", true, 3, getString(R.string.drawer_icons));
                Menu menu = mNavigationView.getMenu();
                menu.getItem(mCurrentSelectedPosition).setChecked(true);
                ClickBoolean.setValue(true);
            }
        }
    }


    /**
     * **********************************************************************************************************
     * <p/>
     * Menus
     * <p/>
     * **********************************************************************************************************
     */

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Keep the options menu empty
        menu.clear();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * **********************************************************************************************************
     * <p/>
     * Changelog and Icon Request
     * <p/>
     * **********************************************************************************************************
     */

    private void changelogPopup() {
        // The preferences file is named by the theme_title string. ChangeLogUtil.checkBuild
        // compares the stored build against this one.
        SharedPreferences sharedPrefs = getSharedPreferences(getResources().getString(R.string.theme_title), Context.MODE_PRIVATE);
        int version_back = ChangeLogUtil.checkBuild(this, sharedPrefs);

        // The dialog and cache clearing happen only when checkBuild returns 0.
        if (version_back == 0) {

            //clears image on update
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Both image caches are emptied so that images cached before the update are loaded
            // fresh.
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();

            //changelog dialog
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(R.string.changelog)
                    .customView(R.layout.dialog_changelog, false)
                    .positiveText(getResources().getString(R.string.close))
                    .theme(getDialogTheme())
                    .build();

            WebView webView = (WebView) dialog.getCustomView().findViewById(R.id.webview);
            webView.getSettings();
            int theme = ApplyTheme.getConfigTheme(this);
            webView.setBackgroundColor(getResources().getColor(R.color.transparent));
            // A stored config theme of 0 loads the light changelog page; every other value loads
            // the dark one.
            if (theme == 0) {
                webView.loadUrl("file:///android_asset/changelog_light.html");
            } else {
                webView.loadUrl("file:///android_asset/changelog_dark.html");
            }

            GridView gridView = (GridView) dialog.getCustomView().findViewById(R.id.icon_grid);
            gridView.setNumColumns(getResources().getInteger(R.integer.column_count_icon_dialog));
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

            // The task gets the dialog's icon grid and the dialog itself; it is started before the
            // dialog is shown.
            AsyncTaskIconsNew aTask = new AsyncTaskIconsNew(gridView, dialog);
            aTask.updateActivity(this);
            aTask.execute();

            dialog.show();

        }
    }

    @Override
    public void onSendAppsPreExecute() {
        Log.i(TAG, "onSendAppsPreExecute");

        ProgressDialogIconRequest fragment = new ProgressDialogIconRequest();
        // The tag is how onSendAppsPostExecute finds this dialog again to dismiss it.
        fragment.show(fm, "DIALOG_ICON");

        // show commits the fragment without waiting, so the dialog may not exist yet. In that case
        // touching outside it is not turned off.
        if (fragment.getDialog() != null) {
            fragment.getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onSendAppsPostExecute(StringBuilder result) {
        Log.i(TAG, "onSendAppsPostExecute");

        // Dismiss progress dialog
        ProgressDialogIconRequest progressDialog = (ProgressDialogIconRequest) fm.findFragmentByTag("DIALOG_ICON");
        // Absent if the dialog fragment was never attached or was already removed; the mail flow
        // goes on either way.
        if (progressDialog != null) {
            progressDialog.dialogDismiss();
        }
        // A null result means the icons or appfilter.xml could not be written: no mail is built.
        if (result == null) {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.icon_request_failed), Snackbar.LENGTH_LONG).show();
            return;
        }

        // Icon Request email stuff
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        // The file name is the device name and release, for example device "hammerhead" with
        // release "6.0" gives "hammerhead-6.0.zip" inside IconRequestFrag.REQUEST_LOC. It must match
        // the name IconRequestFrag gives the archive.
        Uri uri = Uri.parse("file://" + IconRequestFrag.REQUEST_LOC + "/" + Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
        // Recipients come from the app_email string. The zip path and the text returned by the
        // task form the attachment and the body.
        String[] recipients = {getString(R.string.app_email)};
        mailIntent.setType("application/zip");
        mailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        mailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Icon Request for " + getString(R.string.app_name));

        mailIntent.putExtra(Intent.EXTRA_TEXT, result.toString());
        // The chooser is started as a new task.
        mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(Intent.createChooser(mailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            // With no app able to send the mail, the failure is logged and a snackbar tells the
            // user.
            Crashlytics.getInstance().core.logException(ex);
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.system_no_email_client), Snackbar.LENGTH_LONG).show();
        }
    }

}
