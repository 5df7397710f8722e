/*
 * Builds the home screen: a card of up to ten apps read from string arrays, each with a popup menu
 * to open or share its store page, a row of shortcut tiles that switch the main activity to other
 * screens, and a panel whose height slides open and shut. onCreateView only looks up views, and
 * onViewCreated fills mHomeItems, shows one card per item and wires every listener. Those
 * listeners read mHomeItems and the expand animator built in a one-time pre-draw pass. onStart
 * sends an analytics event and schedules a delayed drop-in of four banner icons, which onStop and
 * onDestroy cancel through the shared handler and runnable.
 */
package com.aldatro.asel_b.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.asel_b.MainActivity;
import com.aldatro.asel_b.R;
import com.aldatro.asel_b.core.wallpaper.NetworkUtil;
import com.aldatro.asel_b.core.wallpaper.NodeCategory;
import com.aldatro.asel_b.core.wallpaper.UtilCat;
import com.aldatro.asel_b.fragment.adapters.HomeListItems;
import com.aldatro.asel_b.util.ApplyTheme;
import com.aldatro.asel_b.util.Colors;
import com.aldatro.asel_b.util.ThemeUtil;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class HomeFrag extends Fragment {

    /**
     * Every Log.d call in this class uses this value as its log tag.
     */
    public static final String FRAG_TAG = "home";

    CardView cardView, cardViewActions;
    LinearLayout linearLayout, layoutHomeActions;
    RelativeLayout relativeLayout, relativeLayoutMore;
    RelativeLayout rl_actions_apply, rl_actions_icons, rl_actions_request, rl_actions_wallpaper;
    ImageView btnExpand;
    Button btnMore;

    /**
     * Created anew in each onStart; onStop and onDestroy remove mRunnable from it, and the null
     * checks there cover a fragment whose onStart never ran.
     */
    Handler handler;
    Runnable mRunnable;

    /**
     * Cleared and filled again on each onViewCreated, since the field outlives the view when the
     * fragment comes back from the back stack.
     */
    final ArrayList<HomeListItems> mHomeItems = new ArrayList<>();
    /**
     * Order matters: the button at index i opens the menu for card i and for mHomeItems entry i,
     * and the share branch finds that index by scanning this array.
     */
    int[] menuButtons = {R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4,
            R.id.Button5, R.id.Button6, R.id.Button7, R.id.Button8,
            R.id.Button9, R.id.Button10};

    /**
     * Card i stays visible only while i is below mHomeItems.size(), so this order must match
     * menuButtons and the home_title array.
     */
    int[] themeLayouts = {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5,
            R.id.card6, R.id.card7, R.id.card8, R.id.card9, R.id.card10};
    /**
     * The expand animator from 0 to the panel's measured height; it stays null until the pre-draw
     * listener has run, and toggleMorePanel expects it set.
     */
    ValueAnimator mAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        cardView = (CardView) root.findViewById(R.id.cardview);
        cardViewActions = (CardView) root.findViewById(R.id.cardview_actions);
        btnExpand = (ImageView) root.findViewById(R.id.btn_expand);
        linearLayout = (LinearLayout) root.findViewById(R.id.card_all);
        relativeLayout = (RelativeLayout) root.findViewById(R.id.card_back);
        relativeLayoutMore = (RelativeLayout) root.findViewById(R.id.card_back_more);
        layoutHomeActions = (LinearLayout) root.findViewById(R.id.home_actions);
        rl_actions_apply = (RelativeLayout) root.findViewById(R.id.actions_apply);
        rl_actions_icons = (RelativeLayout) root.findViewById(R.id.actions_icons);
        rl_actions_request = (RelativeLayout) root.findViewById(R.id.actions_request);
        rl_actions_wallpaper = (RelativeLayout) root.findViewById(R.id.actions_wallpaper);
        btnMore = (Button) root.findViewById(R.id.btn_more);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_home));

        // The shortcut tiles are hidden when ThemeUtil.getHomeActions returns false; their
        // listeners are still set below.
        if (!ThemeUtil.getHomeActions(getActivity()))
            layoutHomeActions.setVisibility(View.GONE);

        //Get Titles from XML and add it to mHomeItems array, stopping at the first empty title
        String[] titles = getResources().getStringArray(R.array.home_title);
        // links[i] is read for each title kept, so home_link needs at least as many entries as
        // there are titles before the first empty one.
        String[] links = getResources().getStringArray(R.array.home_link);
        int i;
        mHomeItems.clear();
        for (i = 0; i < titles.length; i++) {
            Log.d(FRAG_TAG, titles[i]);
            if (titles[i].equalsIgnoreCase(""))
                break;
            HomeListItems mList = new HomeListItems(titles[i], links[i]);
            mHomeItems.add(mList);
        }

        // For example, with titles "A", "B", "C", "" the list holds three items, so card1 to card3
        // are shown and card4 to card10 are gone; titles past the tenth still go into mHomeItems
        // but get no card.
        for (i = 0; i < themeLayouts.length; i++) {
            RelativeLayout layout = (RelativeLayout) view.findViewById(themeLayouts[i]);
            if (i < mHomeItems.size())
                layout.setVisibility(View.VISIBLE);
            else
                layout.setVisibility(View.GONE);
        }

        // Both cards take their fill from the current theme's app_card_background attribute rather
        // than a fixed colour.
        cardView.setCardBackgroundColor(Colors.getThemeColor(getActivity(), R.attr.app_card_background));
        cardViewActions.setCardBackgroundColor(Colors.getThemeColor(getActivity(), R.attr.app_card_background));

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            cardView.setRadius(0f);
            cardViewActions.setRadius(0f);
        }

        //menus
        for (int mMenuButton : menuButtons) {
            // The button is final so the click listener can anchor its popup menu to it.
            final ImageView button = (ImageView) view.findViewById(mMenuButton);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    Log.d(FRAG_TAG, "onClick");
                    PopupMenu popupMenu = new PopupMenu(getActivity(), button);
                    popupMenu.getMenuInflater().inflate(R.menu.theme_menu, popupMenu.getMenu());
                    popupMenu.show();
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            String link = "";
                            // Maps the pressed button's id to the same index in mHomeItems, so
                            // Button3 reads item 2; link stays empty only if no id matches.
                            if (v.getId() == R.id.Button1)
                                link = mHomeItems.get(0).getLink();
                            else if (v.getId() == R.id.Button2)
                                link = mHomeItems.get(1).getLink();
                            else if (v.getId() == R.id.Button3)
                                link = mHomeItems.get(2).getLink();
                            else if (v.getId() == R.id.Button4)
                                link = mHomeItems.get(3).getLink();
                            else if (v.getId() == R.id.Button5)
                                link = mHomeItems.get(4).getLink();
                            else if (v.getId() == R.id.Button6)
                                link = mHomeItems.get(5).getLink();
                            else if (v.getId() == R.id.Button7)
                                link = mHomeItems.get(6).getLink();
                            else if (v.getId() == R.id.Button8)
                                link = mHomeItems.get(7).getLink();
                            else if (v.getId() == R.id.Button9)
                                link = mHomeItems.get(8).getLink();
                            else if (v.getId() == R.id.Button10)
                                link = mHomeItems.get(9).getLink();

                            Log.d(FRAG_TAG, link);
                            // The download item treats the link as a package id in a Play Store
                            // details URL; every other menu item falls through to sharing.
                            if (item.getItemId() == R.id.download) {
                                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + link));

                                // With no app to handle the URL, startActivity throws
                                // ActivityNotFoundException and a short snackbar on
                                // MainActivity.activity's content view reports it instead.
                                try {
                                    getActivity().startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    //couldn't find play store
                                    Snackbar.make(MainActivity.activity.getWindow().getDecorView().findViewById(android.R.id.content),
                                            getActivity().getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                                }

                            } else { //Share App
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                // The title comes from the pressed button's index in
                                // menuButtons, the same card index that picked the link above.
                                int card = 0;
                                while (menuButtons[card] != v.getId()) card++;
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, mHomeItems.get(card).getTitle());
                                sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out " + mHomeItems.get(card).getTitle() + " on Google Play Store https://play.google.com/store/apps/details?id=" + link);
                                // The chooser lets the user pick a share target every time instead
                                // of reusing a default app.
                                getActivity().startActivity(Intent.createChooser(sendIntent, "Share to..."));
                            }
                            return true;
                        }
                    });

                }
            });
        }

        // Runs once, before the panel is first drawn: it removes itself so it does not fire on
        // every frame, hides the panel, measures the height the panel wants, and builds mAnimator
        // to grow it from 0 to that height.
        relativeLayoutMore.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        relativeLayoutMore.getViewTreeObserver().removeOnPreDrawListener(this);
                        relativeLayoutMore.setVisibility(View.GONE);

                        // UNSPECIFIED specs let the panel measure to its natural content size,
                        // since while it is GONE layout gives it no height.
                        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        relativeLayoutMore.measure(widthSpec, heightSpec);

                        mAnimator = slideAnimator(relativeLayoutMore, 0, relativeLayoutMore.getMeasuredHeight());
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });

        btnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMorePanel();
            }
        });

        // The apply tile picks LauncherFrag_Alt or LauncherFrag depending on
        // ThemeUtil.getSimpleApply, after checking the matching drawer item.
        rl_actions_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).mNavigationView.setCheckedItem(R.id.navigation_apply);
                if (ThemeUtil.getSimpleApply(getActivity()))
                    ((MainActivity) getActivity()).addFragment(new LauncherFrag_Alt(), "launcher", true, 1, getString(R.string.drawer_launcher));
                else
                    ((MainActivity) getActivity()).addFragment(new LauncherFrag(), "launcher", true, 1, getString(R.string.drawer_launcher));
            }
        });

        rl_actions_icons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).mNavigationView.setCheckedItem(R.id.navigation_icons);
                ((MainActivity) getActivity()).addFragment(new IconsFrag(), IconsFrag.FRAG_TAG, true, 3, getString(R.string.drawer_icons));
            }
        });

        rl_actions_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).mNavigationView.setCheckedItem(R.id.navigation_request);
                ((MainActivity) getActivity()).addFragment(new IconRequestFrag(), "icon_request", true, 4, getString(R.string.drawer_request));
            }
        });

        rl_actions_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).mNavigationView.setCheckedItem(R.id.navigation_wallpaper);

                // Three outcomes: no network shows the connection dialog; network but no category
                // data from UtilCat opens RetryFrag; otherwise the wallpaper screen opens.
                if (!NetworkUtil.getNetworkState(getActivity())) {
                    dialogConnection();
                } else if (UtilCat.getValue() == null) {
                    ((MainActivity) getActivity()).addFragment(new RetryFrag(), "retry", false, 99, getString(R.string.retry));
                } else {
                    Fragment fragment = new WallpaperFrag();
                    Bundle args = new Bundle();
                    ArrayList<NodeCategory> mDataCat = UtilCat.getValue();
                    // Only the first category's wallpaper list is passed, under the key
                    // WallpaperFrag_data, so the category list must not be empty here.
                    args.putSerializable("WallpaperFrag_data", mDataCat.get(0).wallpaperList);
                    fragment.setArguments(args);
                    ((MainActivity) getActivity()).addFragment(fragment, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                }

            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The developer page address comes whole from the play_store_dev_id string
                // resource.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.play_store_dev_id)));

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    //couldn't find play store
                    Snackbar.make(getView(), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Shows a no-connection dialog whose only button dismisses it, themed light or dark to match
     * the app.
     */
    private void dialogConnection() {
        MaterialDialog mDialog = new MaterialDialog.Builder(getActivity())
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

        mDialog.show();
    }

    /**
     * ApplyTheme.getTheme returning 0 maps to the light dialog theme; any other value gives dark.
     */
    private Theme getDialogTheme() {
        Theme theme;
        int appTheme = ApplyTheme.getTheme(getActivity());
        if (appTheme == 0) theme = Theme.LIGHT;
        else theme = Theme.DARK;
        return theme;
    }

    /**
     * Returns an unstarted animator that writes each animated int into the view's layout height,
     * which makes the parent lay the view out again on every frame; for start 0 and end 240 the
     * height steps from 0 up to 240 pixels. Callers add listeners and start it.
     */
    private ValueAnimator slideAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Chooses direction from visibility: GONE means expand with the stored mAnimator and a rotate
     * on the arrow, anything else means collapse from the current height to 0 with a new animator.
     */
    private void toggleMorePanel() {
        if (relativeLayoutMore.getVisibility() == View.GONE) {
            Animation animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_rotate);
            btnExpand.startAnimation(animRotate);
            relativeLayoutMore.setVisibility(View.VISIBLE);
            mAnimator.start();
        } else { //Collapse and hide when done
            // Collapse starts from the height on screen, so a panel still partly open shrinks from
            // where it is.
            int finalHeight = relativeLayoutMore.getHeight();
            Animation animRotate2 = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_rotate2);
            btnExpand.startAnimation(animRotate2);
            // This local animator shadows the field, so mAnimator keeps the expand animation for
            // the next open.
            ValueAnimator mAnimator = slideAnimator(relativeLayoutMore, finalHeight, 0);
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    //Do Nothing
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Setting GONE only when the collapse ends makes the next tap take the expand
                    // branch; the expand animator then raises the height again from 0.
                    relativeLayoutMore.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    //Do Nothing
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    //Do Nothing
                }
            });
            mAnimator.start();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        //Send open event for analytics
        Tracker mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        // Sends a UI/Open/home event on each start, including returns from the back stack.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UI")
                .setAction("Open")
                .setLabel("home")
                .build());

        handler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // The banner icons are looked up in the activity, half a second after onStart, and
                // shown just before they animate.
                ImageView banner_app1 = (ImageView) getActivity().findViewById(R.id.home_icon_1);
                ImageView banner_app2 = (ImageView) getActivity().findViewById(R.id.home_icon_2);
                ImageView banner_app3 = (ImageView) getActivity().findViewById(R.id.home_icon_3);
                ImageView banner_app4 = (ImageView) getActivity().findViewById(R.id.home_icon_4);

                banner_app1.setVisibility(View.VISIBLE);
                banner_app2.setVisibility(View.VISIBLE);
                banner_app3.setVisibility(View.VISIBLE);
                banner_app4.setVisibility(View.VISIBLE);

                // All four animations start together, and durations of 500, 1000, 1500 and 2000 ms
                // make the icons finish one after another, half a second apart.
                YoYo.with(Techniques.DropOut)
                        .duration(500)
                        .playOn(banner_app1);
                YoYo.with(Techniques.DropOut)
                        .duration(1000)
                        .playOn(banner_app2);
                YoYo.with(Techniques.DropOut)
                        .duration(1500)
                        .playOn(banner_app3);
                YoYo.with(Techniques.DropOut)
                        .duration(2000)
                        .playOn(banner_app4);
            }
        };
        // The 500 ms delay gives the screen time to appear before the banner icons drop in.
        handler.postDelayed(mRunnable, 500);
    }

    @Override
    public void onDestroy() {
        // Removes a still-pending banner runnable so it does not run and look up activity views
        // after the fragment is destroyed.
        if (handler != null)
            handler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Cancels the pending runnable when the fragment stops; onStart builds and posts a new one
        // on return.
        if (handler != null)
            handler.removeCallbacks(mRunnable);
        super.onStop();
    }

}
