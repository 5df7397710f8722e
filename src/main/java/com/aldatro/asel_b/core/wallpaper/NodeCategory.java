package com.aldatro.asel_b.core.wallpaper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One category of the manifest with the wallpapers it holds, in manifest order.
 */
public class NodeCategory implements Serializable {
    public ArrayList<NodeWallpaper> wallpaperList = new ArrayList<NodeWallpaper>();
}
