package com.aldatro.asel_b.core.wallpaper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the wallpaper manifest:
 * {"categories": [{"name": "...", "wallpapers": [{"name": "...", "url": "...", "thumbUrl": "..."}]}]}
 * A wallpaper without a url is skipped, a missing thumbUrl falls back to the url, and a category
 * left without wallpapers is dropped.
 */
public class ManifestParser {

    /**
     * Returns null when the manifest holds no category with a wallpaper, so callers that read
     * the first category can rely on it being there.
     */
    public ArrayList<NodeCategory> getResults(JSONObject manifest) {
        ArrayList<NodeCategory> categories = new ArrayList<NodeCategory>();
        JSONArray cats = manifest == null ? null : manifest.optJSONArray("categories");
        for (int i = 0; cats != null && i < cats.length(); i++) {
            JSONObject cat = cats.optJSONObject(i);
            JSONArray walls = cat == null ? null : cat.optJSONArray("wallpapers");
            NodeCategory category = new NodeCategory();
            for (int j = 0; walls != null && j < walls.length(); j++) {
                JSONObject wall = walls.optJSONObject(j);
                if (wall == null || wall.optString("url").isEmpty()) {
                    continue;
                }
                NodeWallpaper node = new NodeWallpaper();
                node.name = wall.optString("name");
                node.url = wall.optString("url");
                node.thumbUrl = wall.optString("thumbUrl", node.url);
                category.wallpaperList.add(node);
            }
            if (!category.wallpaperList.isEmpty()) {
                categories.add(category);
            }
        }
        return categories.isEmpty() ? null : categories;
    }
}
