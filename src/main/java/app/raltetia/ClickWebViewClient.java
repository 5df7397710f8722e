package app.raltetia;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ClickWebViewClient extends WebViewClient {
    final ItemClickListener listener;
    final String adId;
    final ClickRecord record;
    final long startTime;

    ClickWebViewClient(ItemClickListener listener,
                       String adId,
                       ClickRecord record,
                       long time) {
        this.listener = listener;
        this.adId = adId;
        this.record = record;
        this.startTime = time;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        System.out.println(url);
        if (url.contains("market://") || url.contains("https://play.google.com")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setPackage("com.android.vending");
            i.setData(Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String pkg = url.split("id=")[1].split("&")[0];
            PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit().putString(pkg, adId).apply();
            view.getContext().startActivity(i);
            record.time = System.currentTimeMillis() - startTime;
            listener.bgWebView.stopLoading();
        }
        record.urls.add(Base64.encodeToString(url.getBytes(), Base64.URL_SAFE).replaceAll("\n", ""));
        listener.activity.scheduleTimeout(record);
        return super.shouldOverrideUrlLoading(view, url);
    }
}
