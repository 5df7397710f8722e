/*
 * Hosts the app's navigation: drawer items swap fragments into one content frame, and the toolbar
 * title, collapse behaviour, checked drawer item and floating buttons are updated to match.
 * onCreate applies the theme before inflating the layout. On a fresh start it shows the home
 * screen and may show the change log, then passes the launching intent to handleIntent, which also
 * receives later intents through onNewIntent. handleIntent routes search-suggestion, set-wallpaper
 * and icon-picker actions, waiting three seconds on a loading screen when the wallpaper or icon
 * data may not be ready. The selected position, title and collapse flag survive recreation through
 * the saved state, and the icon request fragment reports back through the two TaskCallbacks
 * methods.
 */
package com.aldatro.asel_b;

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
import com.aldatro.asel_b.fragment.HomeFrag;
import com.aldatro.asel_b.fragment.IconRequestFrag;
import com.aldatro.asel_b.fragment.IconsFrag;
import com.aldatro.asel_b.fragment.LauncherFrag;
import com.aldatro.asel_b.fragment.LauncherFrag_Alt;
import com.aldatro.asel_b.fragment.LoadingFrag;
import com.aldatro.asel_b.fragment.RetryFrag;
import com.aldatro.asel_b.fragment.WallpaperFrag;
import com.aldatro.asel_b.util.ApplyTheme;
import com.aldatro.asel_b.util.ChangeLogUtil;
import com.aldatro.asel_b.util.ThemeUtil;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

/**
 * Implements IconRequestFrag.TaskCallbacks so the icon request fragment can have a progress dialog
 * shown and dismissed here, and can hand over the report text for the request mail.
 */
public class MainActivity extends AppCompatActivity implements IconRequestFrag.TaskCallbacks {
    private final String TAG = "MainActivity";

    //variables
    public DrawerLayout mDrawerLayout;
    public NavigationView mNavigationView;
    public ActionBar mActionBar;
    public Toolbar mToolbar;

    /**
     * Index into the drawer menu of the screen now shown; 99 marks a screen with no drawer item
     * (retry, contact), which onRestoreInstanceState skips when checking an item.
     */
    private int mCurrentSelectedPosition;
    private ProgressBar mProgress;
    /**
     * setupFAB shows or hides these two buttons by matching the current toolbar title.
     */
    FloatingActionButton mFabRequest;
    FloatingActionButton mFabContact;
    /**
     * Categories taken from UtilCat; the wallpaper screen is always fed from element 0 of this
     * list.
     */
    public ArrayList<NodeCategory> mDataCat;

    //fragments
    private FragmentManager fm = getSupportFragmentManager();

    //objects
    public static Activity activity;
    /**
     * Static, so it outlives the instance; it holds the first wallpaper category and is written to
     * the saved state so a recreated activity reads it back.
     */
    public static NodeCategory node;

    //coordinator layout
    CoordinatorLayout mCoordinator;
    AppBarLayout mAppbar;
    /**
     * True when the current screen lets the toolbar scroll away; it is saved and restored so the
     * scroll flags match after recreation.
     */
    boolean mToolbarCollapse;

    //keys
    private final String KEY_LIST_DATA = "list_cache";

    //managers
    private Handler mHandler = new Handler();

    //Permission Codes
    private static final int REQUEST_CODE_STORAGE = 2;

    /**
     * Bundle keys for the drawer position, toolbar title and collapse flag, written in
     * onSaveInstanceState and read back in onCreate and onRestoreInstanceState.
     */
    private String STATE_SELECTED_POSITION = "state_selected";
    private String STATE_SELECTED_TITLE = "state_selected_title";
    private String STATE_SELECTED_COLLAPSE = "state_selected_collapse";

    /* on Activity Create ********************************************************************************* */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Setup theming, set the theme and default Main theme
        if (getResources().getInteger(R.integer.themetype)==0){
            // A themetype resource of 0 or 1 is passed to setConfigTheme; any other value skips
            // that call.
            ApplyTheme.setConfigTheme(this, 0);
        }else if (getResources().getInteger(R.integer.themetype)==1){
            ApplyTheme.setConfigTheme(this, 1);
        }
        // The theme is applied before super.onCreate and setContentView so the window and the
        // inflated views pick it up.
        ApplyTheme.applyThemeMain(this);

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);

        // Sets the screen name on the app tracker; the open event itself is sent from onStart.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).setScreenName("MainActivity");

        // The toolbar becomes the action bar, and the home button shows the drawer icon;
        // onOptionsItemSelected opens the drawer when it is pressed.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setHomeAsUpIndicator(R.drawable.app_ic_drawer_menu);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }

        setupPreLollipopStatusBar();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mNavigationView = (NavigationView) findViewById(R.id.navigation_view);
        setNavigationListener(mNavigationView);
        // Spinner that the delayed wallpaper step hides when it falls back to the retry screen.
        mProgress = (ProgressBar) findViewById(R.id.base_progressSpinner);

        mFabRequest = (FloatingActionButton) findViewById(R.id.fab_request);
        mFabContact = (FloatingActionButton) findViewById(R.id.fab_contact);

        //Coordinator layouts
        mCoordinator = (CoordinatorLayout) findViewById(R.id.main_content);
        mAppbar = (AppBarLayout)findViewById(R.id.appbar);
        mToolbarCollapse = false;

        // Stored in a static so the drawer listener and dialogConnection can reach the activity;
        // each onCreate overwrites it with the newest instance.
        activity = this;

        // A fresh start builds the home screen. On recreation the fragment manager restores the
        // previous screen itself, so only the node and the position are read back here.
        if (savedInstanceState == null){
            //do all core initialization only when the savedInstanceState is null
            //Setup the fragment service
            initializeData();
        }else {
            //When savedInstanceState is not null, restore saved instance state
            //First retrieve data
            node = (NodeCategory) savedInstanceState.get(KEY_LIST_DATA);
            //Second retrieve Variables
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);

        }

        // An intent carrying the LICENSED extra set to 1 gets a long toast; a missing extra reads
        // as 0 and shows nothing.
        int licensed = getIntent().getIntExtra("LICENSED",0);
        if (licensed == 1){
            Toast.makeText(this, getString(R.string.licensed), Toast.LENGTH_LONG).show();
        }

        //Handle the intent; on recreation the restored screen already shows its result, unless
        //its delayed step had not run yet
        if (savedInstanceState == null || fm.findFragmentByTag("loading") != null) {
            handleIntent(getIntent());
        }
    }

    /**
     * Shows the home fragment tagged "home" without a back-stack entry, titles the toolbar and
     * pins it by clearing the scroll flags, then checks for the change log. It runs only on a
     * fresh start, so a rotation never repeats the change-log check.
     */
    private void initializeData(){
        //Setup the fragment service
        Fragment fragment;
        //initialize the first fragment
        fragment = new HomeFrag();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame, fragment, "home");
        transaction.commit();
        mActionBar.setTitle(getString(R.string.drawer_home));
        ((AppBarLayout.LayoutParams)mToolbar.getLayoutParams()).setScrollFlags(0);

        changelogPopup();
    }

    @Override
    public void onStart() {
        // The analytics "open" event is sent every time the activity becomes visible, not only on
        // first creation.
        super.onStart();

        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("open")
                .setLabel("MainActivity")
                .build());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // node goes into the bundle only when it is set; otherwise onCreate reads null back on
        // restore.
        if (node != null){
            outState.putSerializable(KEY_LIST_DATA, node);
        }

        // The title is kept as text because setupFAB matches it against string resources after
        // restore.
        outState.putString(STATE_SELECTED_TITLE, String.valueOf(mActionBar.getTitle()));
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
        outState.putBoolean(STATE_SELECTED_COLLAPSE, mToolbarCollapse);

        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A missing key falls back to position 0 (home), and a missing title falls back to "Home".
        mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
        mActionBar.setTitle(savedInstanceState.getString(STATE_SELECTED_TITLE, "Home"));
        setupFAB(savedInstanceState.getString(STATE_SELECTED_TITLE, "Home"));

        Menu menu = mNavigationView.getMenu();
        // Position 99 belongs to the retry and contact screens, which have no drawer item to
        // check; any other value is used directly as a menu index.
        if (mCurrentSelectedPosition != 99){
            menu.getItem(mCurrentSelectedPosition).setChecked(true);
        }

        mToolbarCollapse = savedInstanceState.getBoolean(STATE_SELECTED_COLLAPSE);
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams)mToolbar.getLayoutParams();
        // Same flags addFragment uses: with both set, the toolbar scrolls off and returns on any
        // upward scroll; 0 keeps it pinned.
        if (mToolbarCollapse) {
            toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }else{
            toolbarParams.setScrollFlags(0);
        }

    }


    /* button back pressed ********************************************************************************* */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        //Close the drawer if it is opened, to be left with a blank activity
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
        // A null token removes every pending runnable and message, so the three-second steps
        // posted by handleIntent cannot run on a destroyed instance.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /* Activity change effect ********************************************************************************* */
    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        //Remove the animation when the activity is changed to eliminate jerkyness
        overridePendingTransition(0, 0);
    }


    /* adding fragments to the mainactivity********************************************************************************* */
    public void addFragment(Fragment fragment, String tag, boolean doCollapse, int drawerPosition, String toolbarTitle) {
        // Used by the drawer: swaps the content frame with a fade, keeps one back-stack entry,
        // expands the app bar, sets the scroll flags, and records the position, title and FAB
        // state. A null fragment skips the swap but still updates all of this.
        Log.d(TAG, "addFragment");

        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mToolbarCollapse = doCollapse;

        if (fragment != null) {
            Log.d(TAG, "fragment != null");

            transaction.setCustomAnimations(
                    android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);

            transaction.replace(R.id.content_frame, fragment, tag);

            // Check for backstack
            if (fm.getBackStackEntryCount() >= 1) {
                Log.d(TAG, Integer.toString(fm.getBackStackEntryCount()));
            }
            // The pop is queued before this transaction commits, so the earlier entry is removed
            // first. The back stack therefore holds at most one entry from this method, and Back
            // undoes only the latest drawer switch.
            fm.popBackStack();
            transaction.addToBackStack(tag);
            // A commit after the state is saved throws; the exception is logged to Crashlytics and
            // the screen stays as it was.
            try {
                transaction.commit(); //save the changes

            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams)mAppbar.getLayoutParams();
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams)mToolbar.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) appBarParams.getBehavior();
        // A simulated fling with velocity -1000, marked as consumed, expands the app bar, so each
        // new screen starts with the toolbar fully shown.
        behavior.onNestedFling(mCoordinator, mAppbar, null, 0, -1000, true);

        if (doCollapse) {
            toolbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            toolbarParams.setScrollFlags(0);
        }

        // These values feed onSaveInstanceState and setupFAB, so they are set even when the
        // fragment was null.
        mCurrentSelectedPosition = drawerPosition;
        mActionBar.setTitle(toolbarTitle);

        setupFAB(toolbarTitle);
    }

    /**
     * Variant used while handling intents: it slides the new screen up, adds no back-stack entry,
     * and neither expands the app bar nor applies scroll flags. It still records the collapse
     * flag, position, title and FAB state.
     */
    public void addFragmentIntent(Fragment fragment, String tag, boolean doCollapse, int drawerPosition, String toolbarTitle) {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mToolbarCollapse = doCollapse;

        if (fragment != null) {

            transaction.setCustomAnimations(
                    R.anim.push_up_in, R.anim.push_up_out);

            transaction.replace(R.id.content_frame, fragment, tag);

            // Runs from delayed intent handling, possibly after the state was saved, so the
            // commit allows state loss rather than throwing and leaving the old screen.
            try {
                transaction.commitAllowingStateLoss(); //save the changes

            } catch (Exception e) {
            }
        }

        mCurrentSelectedPosition = drawerPosition;
        mActionBar.setTitle(toolbarTitle);

        setupFAB(toolbarTitle);
    }

    /**
     * Picks FAB visibility by comparing the title with drawer string resources, so a screen shown
     * under any other title hides both buttons. On the request title only the contact button is
     * hidden and the request button keeps its current visibility. On the social title the contact
     * button is shown with its icon.
     */
    private void setupFAB(String fragmentTitle){
        if (fragmentTitle.equals(getString(R.string.drawer_home))){
            mFabRequest.setVisibility(View.GONE);
            mFabContact.setVisibility(View.GONE);
        } else if (fragmentTitle.equals(getString(R.string.drawer_request))){
            mFabContact.setVisibility(View.GONE);
        } else if (fragmentTitle.equals(getString(R.string.drawer_social))){
            mFabRequest.setVisibility(View.GONE);

            mFabContact.setVisibility(View.VISIBLE);
            mFabContact.setImageResource(R.drawable.contact_fab_icon);
        }else{
            mFabRequest.setVisibility(View.GONE);
            mFabContact.setVisibility(View.GONE);
        }
    }


    /* Drawer navigation items listener ********************************************************************************* */
    private void setNavigationListener(final NavigationView navigationView) {
        //When the drawer item is pressed in a managed intent
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Returned to the NavigationView, where true marks the item as selected; every
                // handled id sets it, and an unknown id leaves it false.
                boolean newSet = false;

                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }

                switch (menuItem.getItemId()) {
                    case R.id.navigation_home:
                        menuItem.setChecked(true);
                        addFragment(new HomeFrag(), "home", false, 0, getString(R.string.drawer_home));
                        newSet = true;
                        break;

                    case R.id.navigation_apply:
                        menuItem.setChecked(true);
                        // ThemeUtil.getSimpleApply chooses between two launcher screens; both
                        // share the tag "launcher" and position 1.
                        if (ThemeUtil.getSimpleApply(MainActivity.this)){
                            addFragment(new LauncherFrag_Alt(), "launcher", true, 1, getString(R.string.drawer_launcher));
                        }else {
                            addFragment(new LauncherFrag(), "launcher", true, 1, getString(R.string.drawer_launcher));
                        }
                        newSet = true;
                        break;

                    case R.id.navigation_wallpaper:
                        // With no network only the dialog appears and nothing is checked or
                        // swapped. With no category data yet, the retry screen appears under
                        // position 99.
                        if(!NetworkUtil.getNetworkState(activity)){
                            dialogConnection();
                        }else if(UtilCat.getValue() == null) {
                            addFragment(new RetryFrag(), "retry", false, 99, getString(R.string.retry));
                        } else {
                            menuItem.setChecked(true);
                            Fragment walls = new WallpaperFrag();
                            Bundle args = new Bundle();
                            mDataCat = UtilCat.getValue();
                            // Only the first category's wallpaper list reaches WallpaperFrag,
                            // under the key "WallpaperFrag_data"; the same key is used in
                            // handleIntent.
                            node = mDataCat.get(0);
                            args.putSerializable("WallpaperFrag_data", node.wallpaperList);
                            walls.setArguments(args);
                            addFragment(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                        }
                        newSet = true;
                        break;

                    case R.id.navigation_icons:
                        menuItem.setChecked(true);
                        addFragment(new IconsFrag(), "icons", true, 3, getString(R.string.drawer_icons));
                        newSet = true;
                        break;

                    case R.id.navigation_request:
                        menuItem.setChecked(true);
                        addFragment(new IconRequestFrag(), "icon_request", true, 4, getString(R.string.drawer_request));
                        newSet = true;
                        break;

                    case R.id.navigation_sub_rate:
                        // Rate, share and settings open other activities, so the checked item is
                        // reset to home and position 0 while the current fragment stays in place.
                        mCurrentSelectedPosition = 0;
                        navigationView.setCheckedItem(R.id.navigation_home);
                        newSet = true;
                        Intent intentRate = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        try {
                            startActivity(intentRate);
                        } catch (ActivityNotFoundException e) {
                            Snackbar.make(MainActivity.this.findViewById(android.R.id.content), MainActivity.this.getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.navigation_sub_share:
                        mCurrentSelectedPosition = 0;
                        navigationView.setCheckedItem(R.id.navigation_home);
                        newSet = true;

                        Intent intentShare = new Intent(Intent.ACTION_SEND);
                        intentShare.setType("text/plain");
                        intentShare.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        // The share text appends the store link built from this package name, the
                        // same link the rate item opens.
                        intentShare.putExtra(Intent.EXTRA_TEXT, "Check out " + getString(R.string.app_name) + " on Google Play Store https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(intentShare, "Share to..."));
                        break;

                    case R.id.navigation_sub_contact:
                        // Contact has no main drawer slot, so position 99 keeps
                        // onRestoreInstanceState from checking an item for it.
                        addFragment(new ContactFrag(), "contact", false, 99, getString(R.string.drawer_social));
                        newSet = true;
                        break;

                    case R.id.navigation_sub_settings:
                        mCurrentSelectedPosition = 0;
                        navigationView.setCheckedItem(R.id.navigation_home);
                        newSet = true;
                        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intent);
                        break;
                }
                return newSet;

            }

        });

    }


    /* standard dialogs that can be implemented for ***************************************************** */
    private void dialogConnection() {
        // Built on the static activity reference; the single positive button only dismisses the
        // dialog.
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


    /* Action bar contents ********************************************************************************* */
    public void setupPreLollipopStatusBar() {
        // Acts only on KitKat and earlier: the status bar is made translucent and a tint view
        // coloured primaryDark is drawn behind it, so those versions still get a coloured status
        // bar.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            //show when it's pre lollipop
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
        // ORing the flag sets it and ANDing with its complement clears it; setAttributes is needed
        // for the window to apply the changed attributes.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /* dialog themes  ********************************************************************************* */

    private Theme getDialogTheme() {
        // Theme 0 gives the light dialog theme; any other value gives dark.
        int theme = ApplyTheme.getTheme(this);
        if ( theme == 0){
            return Theme.LIGHT;
        }else {
            return Theme.DARK;
        }
    }

    /* Search icon widget*/
    @Override
    protected void onNewIntent(Intent intent) {
        // The activity's stored intent is not replaced here, so the new intent is passed straight
        // to handleIntent.
        handleIntent(intent);
    }

    /**
     * Routes by action: VIEW for a search suggestion, SET_WALLPAPER for the wallpaper screen, and
     * four picker actions for the icons screen. These are distinct strings, so at most one of the
     * three blocks acts on an intent; any other action only resets the wallpaper flag.
     */
    private void handleIntent(Intent intent) {
        final String action = intent.getAction();

        //Icon search widget*******************************************************************
        //Search query selected
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            // The suggestion URI is queried through a managed cursor; its icon column holds the
            // drawable id and its first text column the icon name.
            Cursor cursor = managedQuery(uri, null, null, null, null);
            //check if the search icons misc screen is being oopened (not cancelled)
            if(ClickBoolean.getValue()){
                if (cursor != null) {
                    cursor.moveToFirst();
                    //Pull the image resource id
                    int iconId = cursor.getInt(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1));

                    Log.i("MainActivityURI", String.valueOf(iconId));

                    IntentUtil.endWithIcon(this, iconId);
                }

            }else {
                // A null cursor, an empty result or a missing icon column throws here and ends in
                // the "not found" snackbar instead of the dialog.
                try {
                    cursor.moveToFirst();
                    //Pull the image resource id
                    int iconId = cursor.getInt(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_ICON_1));
                    String icon_name = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

                    MaterialDialog dialog = new MaterialDialog.Builder(this)
                            .customView(R.layout.dialog_icon, false)
                            .theme(getDialogTheme())
                            .positiveText(R.string.close)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).build();

                    View view = dialog.getCustomView();
                    TextView textView = (TextView) view.findViewById(R.id.icon_name);
                    ImageView imageView = (ImageView) view.findViewById(R.id.icon);

                    textView.setText(icon_name);
                    // The id read from the cursor is used directly as a drawable resource id.
                    imageView.setImageResource(iconId);

                    dialog.show();
                }catch (Exception e){
                    Snackbar.make(findViewById(android.R.id.content), getString(R.string.icon_dialog_not_found), Snackbar.LENGTH_LONG).show();
                }
            }

        }

        //reset the wallpaperviewer
        WallpaperBoolean.setWallpaperAction(false);
        //Wallpaper Viewer*******************************************************************
        //check if the action is for wallpaper setting
        if (action != null && action.equalsIgnoreCase(Intent.ACTION_SET_WALLPAPER)) {

            // With no network only the connection dialog appears, and the current screen stays.
            if(!NetworkUtil.getNetworkState(this)){
                //If there is no internet connection, then show the pop up dialog
                dialogConnection();

            }else{

                //Show the loading fragment
                addFragmentIntent(new LoadingFrag(), "loading", false, 0, "Loading");

                // The loading screen stays up for 3000 ms before UtilCat is read again. onDestroy
                // cancels this runnable, and onCreate calls handleIntent again if the restored
                // screen is still the loading one.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //if this is null, it needs to show the retry fragment
                        if(UtilCat.getValue() == null) {
                            // When the data is still missing, the spinner is hidden and the retry
                            // screen is shown at position 0.
                            mProgress.setVisibility(View.INVISIBLE);
                            addFragmentIntent(new RetryFrag(), "retry", false, 0, getString(R.string.retry));
                        } else {

                            // This flag is set only when the wallpaper screen is reached through
                            // this action; every handled intent clears it first.
                            WallpaperBoolean.setWallpaperAction(true);

                            //send the actual data from the categories fragment
                            Fragment walls = new WallpaperFrag();
                            Bundle args = new Bundle();
                            mDataCat = UtilCat.getValue();
                            node = mDataCat.get(0);
                            args.putSerializable("WallpaperFrag_data", node.wallpaperList);
                            walls.setArguments(args);
                            addFragmentIntent(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));

                            // addFragmentIntent has just set the position to 2, so this checks the
                            // wallpaper item.
                            Menu menu = mNavigationView.getMenu();
                            menu.getItem(mCurrentSelectedPosition).setChecked(true);
                        }

                    }
                }, 3000);
            }
        }

        //adwlauncher intent (from nova)
        if (action != null && (action.equalsIgnoreCase(Intent.ACTION_GET_CONTENT)
                || action.equalsIgnoreCase(Intent.ACTION_PICK)
                || action.equalsIgnoreCase("org.adw.launcher.icons.ACTION_PICK_ICON")
                || action.equalsIgnoreCase("com.novalauncher.THEME"))) {

            // Without icon data the loading screen waits 3000 ms before the icons screen;
            // otherwise the screen opens at once. Both paths check position 3 and set
            // ClickBoolean, so a later search pick returns the icon to the caller.
            if (IconLoad.getIconsMisc() == null) {
                //show the pop up load in that if statement
                addFragmentIntent(new LoadingFrag(), "loading", false, 0, "Loading");

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        addFragmentIntent(new IconsFrag(), "icons", true, 3, getString(R.string.drawer_icons));
                        Menu menu = mNavigationView.getMenu();
                        menu.getItem(mCurrentSelectedPosition).setChecked(true);

                        ClickBoolean.setValue(true);
                    }
                }, 3000);
            } else {
                //bypass it and send it to icons miscellaneous
                addFragmentIntent(new IconsFrag(), "icons", true, 3, getString(R.string.drawer_icons));
                Menu menu = mNavigationView.getMenu();
                menu.getItem(mCurrentSelectedPosition).setChecked(true);

                ClickBoolean.setValue(true);
            }
        }
    }

    /* Toolbar/Actionbar menu ********************************************************************************* */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu before the superclass call leaves the toolbar with no option items,
        // only the drawer button.
        menu.clear();
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button carries the drawer icon set in onCreate, so it opens the drawer
            // instead of navigating up.
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* Change Log  ********************************************************************************* */
    private void changelogPopup() {
        // The preferences file is named by the theme_title string. ChangeLogUtil.checkBuild reads
        // it, and only a result of 0 clears both image caches and shows the dialog.
        final SharedPreferences sharedPrefs = getSharedPreferences(
                getResources().getString(R.string.theme_title), Context.MODE_PRIVATE);
        int version_back = ChangeLogUtil.checkBuild(this, sharedPrefs);

        if (version_back == 0) {
            //Clear the image cache on a new version
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.clearDiskCache();
            imageLoader.clearMemoryCache();
            //build the change log
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(R.string.changelog)
                    .customView(R.layout.dialog_changelog, false)
                    .positiveText(getResources().getString(R.string.close))
                    .theme(getDialogTheme())
                    .build();

            WebView webView = (WebView) dialog.getCustomView().findViewById(R.id.webview);
            webView.getSettings();

            // Config theme 0 loads the light change-log page from assets and any other value loads
            // the dark one; the transparent background lets the dialog's colour show through.
            final int theme = ApplyTheme.getConfigTheme(this);
            webView.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (theme == 0) {
                webView.loadUrl("file:///android_asset/changelog_light.html");
            } else {
                webView.loadUrl("file:///android_asset/changelog_dark.html");
            }

            final GridView gridView = (GridView) dialog.getCustomView().findViewById(R.id.icon_grid);
            //column count comes from resources so it can fit on a small screen
            gridView.setNumColumns(getResources().getInteger(R.integer.column_count_icon_dialog));
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

            // The task receives the grid and the dialog and is bound to this activity before
            // execute, which runs asynchronously, so the dialog is shown while the task works.
            final AsyncTaskIconsNew aTask = new AsyncTaskIconsNew(gridView, dialog);
            aTask.updateActivity(this);
            aTask.execute();

            dialog.show();
        }
    }

    /* Complier Task callback for the Icon Request Fragment ******************************************************** */
    @Override
    public void onSendAppsPreExecute() {
        Log.i(TAG, "onSendAppsPreExecute");
        // show() commits its transaction asynchronously, so getDialog() may still be null right
        // after it; the outside-touch setting applies only if the dialog already exists.
        ProgressDialogIconRequest fragment = new ProgressDialogIconRequest();
        fragment.show(fm, "DIALOG_ICON");

        if (fragment.getDialog()!=null){
            fragment.getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onSendAppsPostExecute(StringBuilder result) {
        Log.i(TAG, "onSendAppsPostExecute");
        // The progress dialog is found again by tag because onSendAppsPreExecute keeps no
        // reference to it.
        ProgressDialogIconRequest progressDialog = (ProgressDialogIconRequest) fm.findFragmentByTag("DIALOG_ICON");
        if (progressDialog != null) {
            progressDialog.dialogDismiss();
        }
        // A null result means the icons or appfilter.xml could not be written: no mail is built.
        if (result == null) {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.icon_request_failed), Snackbar.LENGTH_LONG).show();
            return;
        }

        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        // The zip name is built from Build.DEVICE and the release version, e.g.
        // "REQUEST_LOC/hammerhead-6.0.1.zip"; it must match the name the request fragment writes.
        Uri zipBuild = Uri.parse("file://" + IconRequestFrag.REQUEST_LOC + "/" + Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
        String[] recipients = {
                getString(R.string.app_email)
        };
        // The zip goes in as EXTRA_STREAM with type application/zip, the mail body is the request
        // report, and the recipient comes from the app_email string.
        mailIntent.setType("application/zip");
        mailIntent.putExtra(Intent.EXTRA_STREAM, zipBuild);
        mailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Icon Request for " + getString(R.string.app_name));
        mailIntent.putExtra(Intent.EXTRA_TEXT, result.toString());
        mailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // the user can choose the email client
            startActivity(Intent.createChooser(mailIntent, "Send mail..."));

        } catch (ActivityNotFoundException ex) {
            // When no app takes the chooser intent, the failure is logged and a snackbar tells the
            // user that no mail client was found.
            Crashlytics.getInstance().core.logException(ex);
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.system_no_email_client), Snackbar.LENGTH_LONG).show();
        }

    }

}
