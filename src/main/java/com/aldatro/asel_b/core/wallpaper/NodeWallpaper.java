package com.aldatro.asel_b.core.wallpaper;

import java.io.Serializable;

/**
 * One wallpaper of the manifest: its name, the full image URL and the thumbnail URL.
 */
public class NodeWallpaper implements Serializable {
    public String name;
    public String url;
    public String thumbUrl;
}
