package com.aldatro.asel_b.core.wallpaper;

/**
 * True while the screen serves a set-wallpaper request from another app; the place that sets a
 * wallpaper reads it and then ends that request.
 */
public class WallpaperBoolean {
    private static boolean wallpaperAction;

    public static boolean getWallpaperAction() {
        return wallpaperAction;
    }

    public static void setWallpaperAction(boolean value) {
        wallpaperAction = value;
    }
}
