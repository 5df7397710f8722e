/*
 * Sends an apply-icon-pack request from this app to one of many home-screen launchers, and reports
 * whether a launcher package is installed. applyTheme logs the chosen name, sends an analytics
 * event, matches the name against string resources and calls one applyX method. Each of those
 * builds an Intent for that launcher, usually carrying this app's package name as an extra. It
 * then starts an activity, sends a broadcast, or does both. The static mContext is shared and is
 * overwritten by isInstalled and by the Context constructor.
 */
package com.aldatro.asel_b.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.aldatro.asel_b.AnalyticsTrackers;
import com.aldatro.asel_b.R;
import com.google.android.gms.analytics.HitBuilders;

public class Launchers {

    /**
     * Only sets the analytics screen name to TAG; mContext is left unchanged.
     */
    public Launchers(){
        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).setScreenName(TAG);
    }

    public static final String TAG = "launcher_installed";

    /**
     * Holds an application context, never the caller's activity; each isInstalled call replaces
     * it.
     */
    public static Context mContext;

    public Launchers(Context context){

        mContext = context.getApplicationContext();
    }


    /**
     * Asks the package manager for the launcher's package info only to test for presence. The
     * lookup throws NameNotFoundException when the package is absent, which selects the
     * notinstalled text. The result is a localized label, not a boolean.
     */
    public static String isInstalled(Context context, String launcher) {

        String isInstalled;

        mContext = context.getApplicationContext();

        PackageManager manager = mContext.getPackageManager();

        try {
            if (manager != null) {
                manager.getPackageInfo(launcher, PackageManager.GET_ACTIVITIES);
            }
            // Reached when the lookup did not throw; the returned package info is discarded.
            isInstalled = context.getResources().getString(R.string.installed);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = context.getResources().getString(R.string.notinstalled);
        }

        return isInstalled;

    }

    /**
     * The analytics event is sent before matching, so it is recorded even when no branch matches
     * or the start fails. Names are compared with equals against string resources, so the argument
     * must equal one of those texts exactly. A name that matches nothing does no further work.
     */
    public static void applyTheme(Context context, String launcher){

        Log.d(TAG, launcher);

        AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).
                send(new HitBuilders.EventBuilder().setCategory("Apply").setAction("launcher")
                        .setLabel(launcher).build());

        try {
            if (launcher.equals(context.getString(R.string.launcher_action))) {

                applyAction(context);

            } else if (launcher.equals(context.getString(R.string.launcher_adw))) {

                applyAdw(context);

            } else if (launcher.equals(context.getString(R.string.launcher_adwex))) {

                applyAdwEX(context);

            } else if (launcher.equals(context.getString(R.string.launcher_apex))) {

                applyApex(context);

            } else if (launcher.equals(context.getString(R.string.launcher_atom))) {

                applyAtom(context);

            } else if (launcher.equals(context.getString(R.string.launcher_aviate))) {

                applyAviate(context);

            } else if (launcher.equals(context.getString(R.string.launcher_cm12))) {

                applyCM12(context);

            } else if (launcher.equals(context.getString(R.string.launcher_everythingme))) {

                applyEverythingMe(context);

            } else if (launcher.equals(context.getString(R.string.launcher_go))) {

                applyGo(context);

            } else if (launcher.equals(context.getString(R.string.launcher_inspire))) {

                applyInspire(context);

            } else if (launcher.equals(context.getString(R.string.launcher_kk))) {

                applyKK(context);

            } else if (launcher.equals(context.getString(R.string.launcher_lucid))
                    || (launcher.equals(context.getString(R.string.launcher_lucidpro)))) {

                // Both the free and the pro Lucid names reach this handler; applyNine and
                // applySmart likewise serve two names each.
                applyLucid(context);

            } else if (launcher.equals(context.getString(R.string.launcher_next))) {

                applyNext(context);

            } else if (launcher.equals(context.getString(R.string.launcher_nine))
                    || launcher.equals(context.getString(R.string.launcher_ninepro))) {

                applyNine(context);

            } else if (launcher.equals(context.getString(R.string.launcher_nova))) {

                applyNova(context);

            } else if (launcher.equals(context.getString(R.string.launcher_solo))) {

                applySolo(context);

            } else if (launcher.equals(context.getString(R.string.launcher_smart))
                    || (launcher.equals(context.getString(R.string.launcher_smartpro)))) {

                applySmart(context);

            } else if (launcher.equals(context.getString(R.string.launcher_themer))) {

                applyThemer(context);

            } else if (launcher.equals(context.getString(R.string.launcher_tsf))) {

                applyTSF(context);

            } else if (launcher.equals(context.getString(R.string.launcher_unicon))) {

                applyUnicon(context);

            }
        } catch (ActivityNotFoundException e) {
            // No activity takes this launcher's theme intent, e.g. the launcher is not installed.
            Toast.makeText(context, R.string.apply_failed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens Action Launcher's own launch activity and hands it this app's package under the
     * apply_icon_pack extra. No NEW_TASK flag is added, so the same context rule as applyAdwEX
     * holds here.
     */
    private static void applyAction(Context context) {

        Intent action_theme = context.getPackageManager().getLaunchIntentForPackage(
                action_package);
        action_theme.putExtra(action_extra, context.getPackageName());
        context.startActivity(action_theme);

    }

    /**
     * setPackage restricts the APPLY_ICON_THEME action to Nova, so only Nova can resolve it. The
     * type extra is the literal GO, and NEW_TASK lets a non-activity context start it.
     */
    public static void applyNova(Context context){

        Intent nova_theme = new Intent(nova_intent);
        nova_theme.setPackage(nova_package);
        nova_theme.putExtra(nova_extra_type, "GO");
        nova_theme.putExtra(nova_extra_package, context.getPackageName());
        nova_theme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(nova_theme);
    }

    /**
     * An implicit SET_THEME action with no package set, so any activity that declares this action
     * can take it; the extra carries this app's package name.
     */
    public static void applyAdw(Context context){

        Intent adw_theme = new Intent(adw_intent);
        adw_theme.putExtra(adw_extra,context.getPackageName());
        adw_theme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(adw_theme);

    }

    public static void applyAdwEX(Context context){

        // Adds no NEW_TASK flag, so the context must be an activity.
        Intent adwextheme = new Intent(adwex_intent);
        adwextheme.putExtra(adwex_extra,context.getPackageName());
        context.startActivity(adwextheme);

    }

    /**
     * Same shape as applyAdw, using Apex's action and extra key.
     */
    public static void applyApex(Context context){

        Intent apex_theme = new Intent(apex_intent);
        apex_theme.putExtra(apex_extra, context.getPackageName());
        apex_theme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(apex_theme);

    }

    /**
     * Opens Atom's theme settings screen, restricted by setPackage; the package extra key is the
     * literal packageName rather than a constant.
     */
    public static void applyAtom(Context context){

        Intent atom_theme = new Intent(atom_intent);
        atom_theme.setPackage(atom_package);
        atom_theme.putExtra("packageName", context.getPackageName());
        atom_theme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(atom_theme);

    }

    /**
     * An implicit SET_THEME action; the THEME_PACKAGE extra names this app.
     */
    public static void applyAviate(Context context){

        Intent aviate_theme = new Intent(aviate_action);
        aviate_theme.putExtra(aviate_extra, context.getPackageName());
        aviate_theme.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(aviate_theme);
    }

    public static void applyCM12(Context context){

        // Targets the chooser activity by explicit component.
        Intent cm12_theme = new Intent(Intent.ACTION_MAIN);
        cm12_theme.setComponent(new ComponentName(cm12_package,cm12_component));
        // pkgName names this app's package for the chooser; like applyAdwEX, no NEW_TASK flag is
        // added.
        cm12_theme.putExtra("pkgName", context.getPackageName());
        context.startActivity(cm12_theme);
    }

    /**
     * Broadcast only, so no activity is started and ActivityNotFoundException cannot arise here; a
     * broadcast with no receiver is simply dropped.
     */
    public static void applyEverythingMe(Context context){

        Intent apply_theme = new Intent(everythingme_action);
        apply_theme.putExtra(everythingme_package_extra, context.getPackageName());
        context.sendBroadcast(apply_theme);

    }

    /**
     * Sends the theme broadcast, then opens GO; the launch intent is null if GO is absent.
     */
    public static void applyGo(Context context) {

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(go_package);
        Intent go_action = new Intent(go_intent);
        // Extras type 1 and pkgname go with the shared MyThemes action; applyNext sends the same
        // action string with the same extras.
        go_action.putExtra("type", 1);
        go_action.putExtra("pkgname", context.getPackageName());
        // The broadcast is sent before startActivity, so it is already out even if the start then
        // throws.
        context.sendBroadcast(go_action);
        context.startActivity(intent);

    }

    /**
     * Same two-step pattern as applyGo: broadcast SET_THEME with icon_pack_name, then open Inspire
     * through its launch intent.
     */
    public static void applyInspire(Context context){

        Intent inspire_intent = context.getPackageManager().getLaunchIntentForPackage(inspire_package);
        Intent inspire_intent_action = new Intent(inspire_action);
        inspire_intent_action.putExtra("icon_pack_name", context.getPackageName());
        context.sendBroadcast(inspire_intent_action);
        context.startActivity(inspire_intent);

    }

    /**
     * Passes this app's package and its display name, app_name, as the theme name. It sets no
     * package restriction and no NEW_TASK flag.
     */
    public static void applyKK(Context context){

        Intent kklauncher_theme = new Intent(kk_intent);
        kklauncher_theme.putExtra(kk_extra_package, context.getPackageName());
        kklauncher_theme.putExtra(kk_extra_type, context.getString(R.string.app_name));
        context.startActivity(kklauncher_theme);
    }

    /**
     * The icontheme extra carries this app's package; with no package set, one action serves both
     * the free and the pro Lucid.
     */
    public static void applyLucid(Context context) {

        Intent lucid = new Intent(lucid_intent);
        lucid.putExtra("icontheme", context.getPackageName());
        context.startActivity(lucid);
    }

    /**
     * next_intent holds the same action string as go_intent, so a receiver for that action may
     * react to either call; afterwards Next's launch activity is opened.
     */
    public static void applyNext(Context context){

        Intent nextApply = context.getPackageManager().getLaunchIntentForPackage(next_package);
        Intent next = new Intent(next_intent);
        next.putExtra("type", 1);
        next.putExtra("pkgname", context.getPackageName());
        context.sendBroadcast(next);
        context.startActivity(nextApply);
    }

    /**
     * Broadcast only, carrying the icon package and launch set to true; no activity is started
     * from this method.
     */
    public static void applyNine(Context context) {

        Intent nine = new Intent(nine_intent);
        nine.putExtra("iconpkg", context.getPackageName());
        nine.putExtra("launch", true);
        context.sendBroadcast(nine);

    }

    /**
     * Starts an activity with the package extra; no package is set, so one action covers the free
     * and the pro Smart names.
     */
    public static void applySmart(Context context) {

        Intent smart_theme = new Intent(smart_action);
        smart_theme.putExtra("package", context.getPackageName());
        context.startActivity(smart_theme);
    }

    /**
     * Broadcasts this app's package and display name, then opens Solo's launch activity, in the
     * same order as applyGo.
     */
    public static void applySolo(Context context){

        Intent solo_intent_package = context.getPackageManager().getLaunchIntentForPackage(solo_package);
        Intent solo_theme = new Intent(solo_intent);
        solo_theme.putExtra("EXTRA_PACKAGENAME", context.getPackageName());
        solo_theme.putExtra("EXTRA_THEMENAME", context.getString(R.string.app_name));
        context.sendBroadcast(solo_theme);
        context.startActivity(solo_intent_package);

    }

    /**
     * Opens Themer's main launcher activity, found by ACTION_MAIN, CATEGORY_LAUNCHER and
     * setPackage; no extra names this app.
     */
    public static void applyThemer(Context context){

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(themer_package);
        context.startActivity(intent);
    }

    /**
     * Sends a broadcast addressed by explicit component to ShellActivity, then opens TSF's launch
     * activity; neither intent names this app.
     */
    public static void applyTSF(Context context){

        Intent tsf_intent = context.getPackageManager().getLaunchIntentForPackage(tsf_package);
        Intent tsf = new Intent(Intent.ACTION_MAIN);
        tsf.setComponent(new ComponentName(tsf_package,tsf_component));
        context.sendBroadcast(tsf);
        context.startActivity(tsf_intent);
    }

    /**
     * Same as applyThemer but aimed at the Unicon package; no extra names this app.
     */
    public static void applyUnicon(Context context){

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(unicon_package);
        context.startActivity(intent);

    }


    // Action Launcher
    public static final String action_package = "com.actionlauncher.playstore";
    /**
     * Extra key under which applyAction passes this app's package.
     */
    public static final String action_extra = "apply_icon_pack";

    // Nova Launcher
    public static final String nova_package = "com.teslacoilsw.launcher";
    public static final String nova_intent = "com.teslacoilsw.launcher.APPLY_ICON_THEME";
    public static final String nova_extra_type = "com.teslacoilsw.launcher.extra.ICON_THEME_TYPE";
    public static final String nova_extra_package = "com.teslacoilsw.launcher.extra.ICON_THEME_PACKAGE";

    // ADW Launcher
    public static final String adw_package = "org.adw.launcher";
    public static final String adw_intent = "org.adw.launcher.SET_THEME";
    public static final String adw_extra = "org.adw.launcher.theme.NAME";

    // ADW EX Launcher
    public static final String adwex_package = "org.adwfreak.launcher";
    public static final String adwex_intent = "org.adwfreak.launcher.SET_THEME";
    public static final String adwex_extra = "org.adwfreak.launcher.theme.NAME";

    // Apex Launcher
    public static final String apex_package = "com.anddoes.launcher";
    public static final String apex_intent = "com.anddoes.launcher.SET_THEME";
    public static final String apex_extra = "com.anddoes.launcher.THEME_PACKAGE_NAME";

    // Atom Launcher
    public static final String atom_package = "com.dlto.atom.launcher";
    public static final String atom_intent = "com.dlto.atom.launcher.intent.action.ACTION_VIEW_THEME_SETTINGS";

    // Aviate Launcher
    public static final String aviate_package = "com.tul.aviate";
    public static final String aviate_action = "com.tul.aviate.SET_THEME";
    public static final String aviate_extra = "THEME_PACKAGE";

    // CM12 theme engine
    public static final String cm12_package = "org.cyanogenmod.theme.chooser";
    public static final String cm12_component = "org.cyanogenmod.theme.chooser.ChooserActivity";


    // Everything Me Launcher
    public static final String everythingme_package_extra = "me.everything.launcher.PACKAGE";
    public static final String everythingme_action = "me.everything.launcher.SET_THEME";


    // Go Launcher
    public static final String go_package = "com.gau.go.launcherex";
    public static final String go_intent = "com.gau.go.launcherex.MyThemes.mythemeaction";

    // Inspire Launcher
    public static final String inspire_action = "com.bam.android.inspirelauncher.action.ACTION_SET_THEME";
    public static final String inspire_package = "com.bam.android.inspirelauncher";


    // KK Launcher
    public static final String kk_package = "com.kk.launcher";
    public static final String kk_intent = "com.kk.launcher.APPLY_ICON_THEME";
    public static final String kk_extra_package = "com.kk.launcher.theme.EXTRA_PKG";
    public static final String kk_extra_type = "com.kk.launcher.theme.EXTRA_NAME";

    // Lucid Launcher
    public static final String lucid_package = "com.powerpoint45.launcher";
    /**
     * applyTheme matches launchers by string resources, not by this or the other package
     * constants.
     */
    public static final String lucidpro_package = "com.powerpoint45.launcherpro";
    public static final String lucid_intent = "com.powerpoint45.action.APPLY_THEME";

    // Next Launcher
    public static final String next_package = "com.gtp.nextlauncher";
    /**
     * Same value as go_intent.
     */
    public static final String next_intent = "com.gau.go.launcherex.MyThemes.mythemeaction";

    // Nine Launcher
    public static final String nine_package = "com.gridappsinc.launcher.free";
    public static final String ninepro_package = "com.gridappsinc.launcher";
    public static final String nine_intent = "com.gridappsinc.launcher.action.THEME";

    // Smart Launcher
    public static final String smart_package = "ginlemon.flowerfree";
    public static final String smartpro_package = "ginlemon.flowerpro";
    public static final String smart_action = "ginlemon.smartlauncher.setGSLTHEME";

    // Solo Launcher
    public static final String solo_package = "home.solo.launcher.free";
    public static final String solo_intent = "home.solo.launcher.free.APPLY_THEME";

    // Themer
    public static final String themer_package = "com.mycolorscreen.themer";

    // TSF Launcher
    public static final String tsf_package = "com.tsf.shell";
    public static final String tsf_component = "com.tsf.shell.ShellActivity";

    // Unicon Launcher
    public static final String unicon_package = "sg.ruqqq.IconThemer";



}
