package com.aldatro.asel_b.muzei;

import android.content.Intent;
import android.net.Uri;

import com.aldatro.asel_b.R;
import com.aldatro.asel_b.core.wallpaper.ManifestParser;
import com.aldatro.asel_b.core.wallpaper.NodeCategory;
import com.aldatro.asel_b.core.wallpaper.NodeWallpaper;
import com.aldatro.asel_b.core.wallpaper.UtilCat;
import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.RemoteMuzeiArtSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Muzei art source: on each update (the next-artwork command included) it publishes the wallpaper
 * of the manifest that follows the current artwork, going round all categories in order.
 */
public class ArtSource extends RemoteMuzeiArtSource {
    private static final String SOURCE_NAME = "ArtSource";

    public ArtSource() {
        super(SOURCE_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setUserCommands(BUILTIN_COMMAND_ID_NEXT_ARTWORK);
    }

    @Override
    protected void onTryUpdate(int reason) throws RetryException {
        // Runs on the source's worker thread, so the manifest may be read here directly when the
        // app has not loaded it yet.
        ArrayList<NodeCategory> categories = UtilCat.getValue();
        if (categories == null) {
            categories = loadManifest();
        }
        if (categories == null) {
            throw new RetryException();
        }
        ArrayList<NodeWallpaper> walls = new ArrayList<NodeWallpaper>();
        for (NodeCategory category : categories) {
            walls.addAll(category.wallpaperList);
        }
        Artwork current = getCurrentArtwork();
        int next = 0;
        for (int i = 0; current != null && i < walls.size(); i++) {
            if (walls.get(i).url.equals(current.getToken())) {
                next = (i + 1) % walls.size();
            }
        }
        NodeWallpaper wall = walls.get(next);
        publishArtwork(new Artwork.Builder()
                .title(wall.name)
                .byline(getString(R.string.app_name))
                .imageUri(Uri.parse(wall.url))
                .token(wall.url)
                .viewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(wall.url)))
                .build());
    }

    /**
     * The manifest's categories, or null when it cannot be fetched or holds none.
     */
    private ArrayList<NodeCategory> loadManifest() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    getString(R.string.config_wallpaper_manifest_url_xxhdpi)).openConnection();
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return new ManifestParser().getResults(new JSONObject(body.toString("UTF-8")));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
