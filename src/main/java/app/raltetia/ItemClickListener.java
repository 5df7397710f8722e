package app.raltetia;

import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final WallActivity activity;
    final WebView bgWebView;

    ItemClickListener(final WallActivity activity,
                      final WebView bgWebView) {
        this.activity = activity;
        this.bgWebView = bgWebView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        AdItem item = (AdItem) adapterView.getItemAtPosition(i);
        if (item != null) {
            String adid = item.adId;
            final ClickRecord clickRecord = new ClickRecord();
            clickRecord.position = i;
            clickRecord.adId = adid;
            long time = System.currentTimeMillis();
            String url = String.format("http://adserver.example/click?appid=%s&placementid=%s&adid=%s&advid=%s&androidid=%s", "YOUR_APP_ID", "App Wall", adid, WallActivity.advId, WallActivity.androidId);
            clickRecord.urls.add(Base64.encodeToString(url.getBytes(), Base64.URL_SAFE).replaceAll("\n", ""));

            ClickWebViewClient webViewClient = new ClickWebViewClient(this, adid, clickRecord, time);

            // The click URL is followed in the hidden WebView
            bgWebView.getSettings().setDomStorageEnabled(true);
            bgWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            bgWebView.getSettings().setJavaScriptEnabled(true);
            bgWebView.getSettings().setLoadsImagesAutomatically(false);
            bgWebView.getSettings().setUserAgentString(System.getProperty("http.agent"));
            bgWebView.setWebViewClient(webViewClient);
            bgWebView.loadUrl(url);
            activity.scheduleTimeout(clickRecord);
            activity.finish();
        }
    }
}
