package app.raltetia;

import java.util.ArrayList;
import java.util.List;

class AdapterUpdater implements Runnable {
    final WallLoader wallLoader;
    final List<AdItem> adItems;

    AdapterUpdater(final WallLoader wallLoader, final List<AdItem> adItems) {
        this.wallLoader = wallLoader;
        this.adItems = adItems;
    }

    @Override
    public void run() {
        wallLoader.activity.adapter = new AdAdapter(new ArrayList<AdItem>(adItems));
        wallLoader.listView.setAdapter(wallLoader.activity.adapter);
    }
}
