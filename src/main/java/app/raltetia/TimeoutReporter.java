package app.raltetia;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeoutReporter extends TimerTask {
    final WallActivity activity;
    private ClickRecord record;

    public TimeoutReporter(WallActivity activity,
                           ClickRecord record) {
        this.activity = activity;
        this.record = record;
    }


    @Override
    public void run() {
        try {

            URL url = new URL("http://adserver.example/timeoutStats");
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setDoOutput(true);
            urlc.setRequestMethod("POST");
            urlc.setRequestProperty("Content-Type", "application/v2+json");
            JSONObject jsonObject = new JSONObject();
            JSONArray urls = new JSONArray(record.urls);
            jsonObject.put("adid", record.adId);
            jsonObject.put("time", record.time);
            jsonObject.put("position", record.position);
            jsonObject.put("urls", urls);
            OutputStream os = urlc.getOutputStream();
            OutputStreamWriter wr = new OutputStreamWriter(os);
            wr.write(jsonObject.toString());
            wr.flush();
            wr.close();
            int responseCode = urlc.getResponseCode();
            System.out.println(responseCode);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
