package app.raltetia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class ReceiverTask implements Runnable {
    final Receiver receiver;
    final Intent intent;
    final Context context;

    ReceiverTask(final Receiver receiver, final Intent intent, final Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null)
            return;
        // ClickWebViewClient stored the clicked ad's id under the package name
        String pkg = intent.getData().getSchemeSpecificPart();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String adId = prefs.getString(pkg, null);
        if (adId == null)
            return;
        try {
            URL url = new URL("http://adserver.example/install");
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setDoOutput(true);
            urlc.setRequestMethod("POST");
            urlc.setRequestProperty("Content-Type", "application/json");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appId", "YOUR_APP_ID");
            jsonObject.put("placementId", "App Wall");
            jsonObject.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            jsonObject.put("advId", WallActivity.advId);
            jsonObject.put("adid", adId);
            jsonObject.put("packageName", pkg);
            OutputStreamWriter wr = new OutputStreamWriter(urlc.getOutputStream(), "UTF-8");
            wr.write(jsonObject.toString());
            wr.close();
            System.out.println(urlc.getResponseCode());
            prefs.edit().remove(pkg).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
