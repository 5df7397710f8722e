package app.raltetia;

import android.content.Intent;
import android.os.Looper;

import java.net.URL;

import org.json.JSONArray;

class StartupTask implements Runnable {
    final Main main;

    StartupTask(final Main main) {
        this.main = main;
    }

    @Override
    public void run() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Back on the main thread: open the wall over the activity that Main started
            main.startActivity(new Intent(main, WallActivity.class));
            return;
        }
        try {
            // The wall opens only when the ad server has ads to show
            URL url = new URL(WallActivity.adsUrl.replaceAll(" ", "%20"));
            if (new JSONArray(main.readAll(url.openStream())).length() > 0)
                main.runOnUiThread(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
