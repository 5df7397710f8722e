package app.raltetia;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ImpressionReporter implements Runnable {
    final WallActivity activity;


    ImpressionReporter(final WallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.adapter!=null) {
            try {
                URL url = new URL("http://adserver.example/impression");
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setDoOutput(true);
                urlc.setRequestMethod("POST");
                List<String> impressions = new ArrayList<String>();
                urlc.setRequestProperty("Accept", "application/v2+json");
                urlc.setRequestProperty("Content-Type", "application/json");
                for (AdItem i : activity.adapter.items) {
                    if (i.shown)
                        impressions.add(i.adId);
                }
                if(!impressions.isEmpty()) {
                    OutputStream os = urlc.getOutputStream();
                    JSONObject jsonObject = new JSONObject();
                    JSONArray impressionArray = new JSONArray(impressions);
                    jsonObject.put("appId", "YOUR_APP_ID");
                    jsonObject.put("placementId", "App Wall");
                    jsonObject.put("androidId", WallActivity.androidId);
                    jsonObject.put("advId", WallActivity.advId);
                    jsonObject.put("impressions", impressionArray);
                    OutputStreamWriter wr = new OutputStreamWriter(os, "UTF-8");
                    wr.write(jsonObject.toString());
                    wr.flush();
                    wr.close();
                    int responseCode = urlc.getResponseCode();
                    System.out.println(responseCode);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
