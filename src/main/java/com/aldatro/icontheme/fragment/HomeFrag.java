/*
 * Builds the home screen: up to ten app cards read from string-array resources, a collapsible
 * extra section, four shortcut tiles into other screens and a delayed drop-in of four banner
 * icons. onCreateView only looks up views into fields, and onViewCreated then fills mHomeItems,
 * shows one card per item and wires every click handler. The card buttons, the popup menu and the
 * share text all index into that one list by card position. The extra section is measured once
 * before its first draw, which creates the animator that toggleMorePanel later starts. onStart
 * posts the banner animation on a Handler, and onStop and onDestroy remove it.
 */
package com.aldatro.icontheme.fragment;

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
import com.aldatro.icontheme.MainActivity;
import com.aldatro.icontheme.R;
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

import java.util.ArrayList;

public class HomeFrag extends Fragment {

    /**
     * Used both as the log tag and as the analytics event label in onStart.
     */
    public static final String FRAG_TAG = "home";

    /**
     * Card entries in resource order: item i backs card i, button i, and the title and link used
     * by that button's menu. It is kept in a field so the click listeners read it when they are
     * clicked, not when they are created.
     */
    final ArrayList<HomeListItems> mHomeItems = new ArrayList<>();

    CardView cardView, cardViewActions;
    RelativeLayout relativeLayout, relativeLayoutMore, rl_actions_apply, rl_actions_icons,
            rl_actions_request, rl_actions_wallpaper;
    LinearLayout linearLayout, layoutHomeActions;
    /**
     * Expand animator, from height 0 to the extra section's measured height; it stays null until
     * the pre-draw listener in onViewCreated has run.
     */
    ValueAnimator mAnimator;
    ImageView btnExpand;
    Button btnMore;
    /**
     * Set in onStart and kept so onStop and onDestroy can remove the pending banner runnable.
     */
    Handler handler;
    Runnable mRunnable;
    /**
     * Positions match across both arrays: menuButtons[i] sits on the card themeLayouts[i], and
     * both map to mHomeItems.get(i). There are ten ids in each, so only the first ten items can
     * get a card.
     */
    int[] menuButtons = {R.id.Button1, R.id.Button2, R.id.Button3, R.id.Button4, R.id.Button5,
            R.id.Button6, R.id.Button7, R.id.Button8, R.id.Button9, R.id.Button10};
    int[] themeLayouts = {R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5,
            R.id.card6, R.id.card7, R.id.card8, R.id.card9, R.id.card10};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment;
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Views are only looked up here; visibility and all listeners are set in onViewCreated.
        cardView = (CardView) view.findViewById(R.id.cardview);
        cardViewActions = (CardView) view.findViewById(R.id.cardview_actions);

        btnExpand = (ImageView) view.findViewById(R.id.btn_expand);
        linearLayout = (LinearLayout) view.findViewById(R.id.card_all);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.card_back);
        relativeLayoutMore = (RelativeLayout) view.findViewById(R.id.card_back_more);
        layoutHomeActions = (LinearLayout) view.findViewById(R.id.home_actions);
        rl_actions_apply = (RelativeLayout) view.findViewById(R.id.actions_apply);
        rl_actions_icons = (RelativeLayout) view.findViewById(R.id.actions_icons);
        rl_actions_request = (RelativeLayout) view.findViewById(R.id.actions_request);
        rl_actions_wallpaper = (RelativeLayout) view.findViewById(R.id.actions_wallpaper);
        btnMore = (Button) view.findViewById(R.id.btn_more);


        return view;
    }


    @Override
    public void onViewCreated(final View view, Bundle bundle) {
        ((MainActivity) getActivity()).mActionBar.setTitle(getString(R.string.drawer_home));
        // whether to hide the 4 buttons below
        if (!ThemeUtil.getHomeActions(getActivity()))
            layoutHomeActions.setVisibility(View.GONE);

        // Load home list from resources files marked as its own-app
        String[] homeTitles = getResources().getStringArray(R.array.home_title);
        // Titles and links are paired by index, so home_link needs an entry for every title before
        // the first blank one.
        String[] homeLinks = getResources().getStringArray(R.array.home_link);

        // hide rest of the list items when its empty; the list outlives the view, so it is
        // filled afresh each time the view is created
        mHomeItems.clear();
        // The loop stops at the first blank title, so entries after it are dropped even when they
        // are not blank. Example: titles {"A", "B", "", "D"} give two items.
        for (int i = 0; i < homeTitles.length; i++) {
            Log.d(FRAG_TAG, homeTitles[i]);
            if (homeTitles[i].equalsIgnoreCase(""))
                break;
            HomeListItems items = new HomeListItems(homeTitles[i], homeLinks[i]);
            mHomeItems.add(items);
        }

        // Card i is shown only when there is an item at index i; with two items, cards 3 to 10 are
        // GONE and their buttons can't be reached.
        for (int i = 0; i < themeLayouts.length; i++) {
            RelativeLayout layout = (RelativeLayout) view.findViewById(themeLayouts[i]);
            if (i < mHomeItems.size())
                layout.setVisibility(View.VISIBLE);
            else
                layout.setVisibility(View.GONE);
        }


        // card backgrounds from the theme; square corners on Kitkat and below
        cardView.setCardBackgroundColor(Colors.getThemeColor(getActivity(), R.attr.app_card_background));
        cardViewActions.setCardBackgroundColor(Colors.getThemeColor(getActivity(), R.attr.app_card_background));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            cardView.setRadius(0);
            cardViewActions.setRadius(0);
        }

        // Each button opens the same theme_menu popup anchored on itself. Which card it belongs to
        // is worked out only when a menu item is picked, from the id of the clicked view v.
        for (int menuButton : menuButtons) {
            final ImageView button = (ImageView) view.findViewById(menuButton);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    Log.d(FRAG_TAG, "onClick");
                    final PopupMenu popup = new PopupMenu(getActivity(), button);
                    popup.getMenuInflater().inflate(R.menu.theme_menu, popup.getMenu());
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            String link;
                            // Maps the clicked button's id to its card index; an id outside the
                            // chain leaves the link empty.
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
                            else
                                link = "";
                            Log.d(FRAG_TAG, link);
                            // The download item opens the Play Store details page with the link
                            // appended as the id parameter, so each home_link entry is read as an
                            // application id. Any other menu item shares instead.
                            if (item.getItemId() == R.id.download) {
                                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=" + link));
                                try {
                                    getActivity().startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // startActivity throws ActivityNotFoundException when no app
                                    // can open the URI; a short Snackbar with the playstore string
                                    // is then shown on the activity's content view instead.
                                    Snackbar.make(MainActivity.activity.getWindow().getDecorView().findViewById(android.R.id.content),
                                            getActivity().getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                                }
                            } else {
                                // Plain-text share: the subject is the card title, and the body is
                                // a sentence holding the same store URL. It is offered through a
                                // chooser.
                                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                share.setType("text/plain");
                                // The title comes from the pressed button's index in
                                // menuButtons, the same card index that picked the link above.
                                int card = 0;
                                while (menuButtons[card] != v.getId()) card++;
                                share.putExtra(android.content.Intent.EXTRA_SUBJECT, mHomeItems.get(card).getTitle());
                                share.putExtra(Intent.EXTRA_TEXT, "Check out " + mHomeItems.get(card).getTitle() + " on Google Play Store https://play.google.com/store/apps/details?id=" + link);
                                getActivity().startActivity(Intent.createChooser(share, "Share to..."));
                            }
                            return true;
                        }
                    });
                }
            });
        }

        // measure the collapsed section once, then hide it and prepare the expand animation
        relativeLayoutMore.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this run only on the first draw pass;
                // otherwise every frame would hide the section again and rebuild the animator.
                relativeLayoutMore.getViewTreeObserver().removeOnPreDrawListener(this);
                relativeLayoutMore.setVisibility(View.GONE);

                // UNSPECIFIED width and height specs let the section measure to its full content
                // size, without the parent's bounds, so getMeasuredHeight is the height it needs
                // when open.
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

                relativeLayoutMore.measure(widthSpec, heightSpec);

                // Example: if the content measures 240 px, the animator steps the height from 0 to
                // 240. toggleMorePanel starts this same animator on every expand.
                mAnimator = slideAnimator(relativeLayoutMore, 0, relativeLayoutMore.getMeasuredHeight());

                // Returning true lets the current draw pass go ahead.
                return true;
            }
        });

        btnExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMorePanel();
            }
        });

        // actions
        rl_actions_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).mNavigationView.setCheckedItem(R.id.navigation_apply);
                // Both launcher screens are added under the same "launcher" tag; the preference
                // only chooses which class is used.
                if (ThemeUtil.getSimpleApply(getActivity()))
                    ((MainActivity) getActivity()).addFragment(new LauncherFrag_Alt(), "launcher", true, 1, getString(R.string.drawer_launcher));
                else
                    ((MainActivity) getActivity()).addFragment(new LauncherFrag(), "launcher", true, 1, getString(R.string.drawer_launcher));
            }
        });
        rl_actions_icons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).mNavigationView.setCheckedItem(R.id.navigation_icons);
                ((MainActivity) getActivity()).addFragment(new IconsFrag(), IconsFrag.FRAG_TAG, true, 3, getString(R.string.drawer_icons));
            }
        });
        rl_actions_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).mNavigationView.setCheckedItem(R.id.navigation_request);
                ((MainActivity) getActivity()).addFragment(new IconRequestFrag(), "icon_request", true, 4, getString(R.string.drawer_request));
            }
        });
        rl_actions_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).mNavigationView.setCheckedItem(R.id.navigation_wallpaper);

                // When offline, only the dialog is shown and no screen is opened.
                if (!NetworkUtil.getNetworkState(getActivity())) {
                    dialogConnection();
                } else {
                    // A null value means no wallpaper categories are loaded, so the retry screen
                    // is opened instead of the wallpapers.
                    if (UtilCat.getValue() == null) {
                        ((MainActivity) getActivity()).addFragment(new RetryFrag(), "retry", false, 99, getString(R.string.retry));
                    } else {

                        Fragment walls = new WallpaperFrag();
                        Bundle args = new Bundle();
                        ArrayList<NodeCategory> mDataCat = UtilCat.getValue();
                        // Only the first category's wallpaper list is passed, under the key
                        // "WallpaperFrag_data".
                        args.putSerializable("WallpaperFrag_data", mDataCat.get(0).wallpaperList);
                        walls.setArguments(args);

                        ((MainActivity) getActivity()).addFragment(walls, "wallpaper", true, 2, getString(R.string.drawer_wallpaper));
                    }
                }
            }
        });

        // navigate to play store
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target URI is the play_store_dev_id string resource itself; a failed start
                // falls back to a Snackbar on this fragment's view.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.play_store_dev_id)));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Snackbar.make(getView(), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void dialogConnection() {
        // One-button no-connection dialog; the button only dismisses it, and its light or dark
        // styling comes from getDialogTheme.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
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

    private Theme getDialogTheme() {
        int theme = ApplyTheme.getTheme(getActivity());
        // Theme value 0 gives the light dialog theme, and any other value gives the dark one.
        return (theme == 0) ? Theme.LIGHT : Theme.DARK;
    }

    // animates the view's height from start to end
    private ValueAnimator slideAnimator(final View view, int start, int end) {
        // ofInt interpolates whole numbers between start and end over the animator's default
        // duration.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                // Each frame writes the current value into the view's layout height and sets the
                // params again, which asks for a new layout so the change shows. Example: from 0
                // to 240 with the default accelerate-decelerate timing, the height is 120 at half
                // the duration.
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    private void toggleMorePanel() {
        // GONE means collapsed: the arrow rotates, the section becomes visible and the stored
        // expand animator runs from 0. After a collapse the height is already 0, so reopening
        // starts from there.
        if (relativeLayoutMore.getVisibility() == View.GONE) {
            Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_rotate);
            btnExpand.startAnimation(rotate);
            relativeLayoutMore.setVisibility(View.VISIBLE);
            mAnimator.start();
        } else {
            // Collapsing starts from the section's current height, not the measured one, so it
            // also works if the section's size has changed.
            int finalHeight = relativeLayoutMore.getHeight();
            Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.expand_rotate2);
            btnExpand.startAnimation(rotate);
            // This local animator shadows the field, so the field keeps the expand animator for
            // the next opening.
            ValueAnimator mAnimator = slideAnimator(relativeLayoutMore, finalHeight, 0);
            mAnimator.addListener(new Animator.AnimatorListener() {
                // Setting GONE here is what the expand branch tests on the next click; without it
                // the section would stay VISIBLE at height 0 and could never reopen.
                @Override
                public void onAnimationEnd(Animator animator) {
                    //Height=0, but it set visibility to GONE
                    relativeLayoutMore.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            mAnimator.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a UI/Open analytics event labelled "home" each time the fragment starts.
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel(FRAG_TAG).build());

        // delayed drop-in animation of the banner icons
        handler = new Handler();
        // Runs 500 ms after onStart. The four icons start dropping together with durations of 500,
        // 1000, 1500 and 2000 ms, so they land half a second apart; the last lands about 2.5 s
        // after onStart.
        handler.postDelayed(mRunnable = new Runnable() {
            @Override
            public void run() {

                // The icons are found through the activity, not through this fragment's view.
                ImageView banner_app1 = (ImageView) getActivity().findViewById(R.id.home_icon_1);
                ImageView banner_app2 = (ImageView) getActivity().findViewById(R.id.home_icon_2);
                ImageView banner_app3 = (ImageView) getActivity().findViewById(R.id.home_icon_3);
                ImageView banner_app4 = (ImageView) getActivity().findViewById(R.id.home_icon_4);

                banner_app1.setVisibility(View.VISIBLE);
                banner_app2.setVisibility(View.VISIBLE);
                banner_app3.setVisibility(View.VISIBLE);
                banner_app4.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.DropOut).duration(500).playOn(banner_app1);
                YoYo.with(Techniques.DropOut).duration(1000).playOn(banner_app2);
                YoYo.with(Techniques.DropOut).duration(1500).playOn(banner_app3);
                YoYo.with(Techniques.DropOut).duration(2000).playOn(banner_app4);
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Removes the runnable if the fragment stops within 500 ms of starting, so the drop-in
        // doesn't run on a stopped fragment. The next onStart posts it again.
        if (handler != null) {
            handler.removeCallbacks(mRunnable);
        }
        super.onStop();
    }
}
