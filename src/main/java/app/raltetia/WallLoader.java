package app.raltetia;

import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WallLoader implements Runnable {
    final WallActivity activity;
    final ArrayList<String> packages;
    final ListView listView;

    WallLoader(final WallActivity activity, ArrayList<String> packages, ListView listView) {
        this.activity = activity;
        this.packages = packages;
        this.listView = listView;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(WallActivity.adsUrl.replaceAll(" ", "%20"));
            URLConnection urlConnection = url.openConnection();
            InputStream in = urlConnection.getInputStream();
            String jsonString = WallActivity.readStream(in, "UTF-8");
            List<AdItem> adItems = new ArrayList<AdItem>();
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() == 0) {
                activity.finish();
            }
            JSONArray array;
            JSONObject jsonObject;
            AdItem adItem;
            for (int i = 0; i < jsonArray.length(); i++) {
                array = jsonArray.getJSONObject(i).getJSONArray("list");
                for (int j = 0; j < array.length(); j++) {
                    jsonObject = array.getJSONObject(j);
                    adItem = new AdItem();
                    adItem.adId = jsonObject.getString("adid");
                    adItem.iconUrl = jsonObject.getString("icon_url");
                    adItem.name = jsonObject.getString("name");
                    if (!packages.contains(jsonObject.getString("packageName")))
                        adItems.add(adItem);
                }
            }
            activity.runOnUiThread(new AdapterUpdater(this, adItems));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            activity.finish();
        } catch (IOException e) {
            e.printStackTrace();
            activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
            activity.finish();
        }
    }
}
