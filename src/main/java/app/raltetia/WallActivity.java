package app.raltetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

public class WallActivity  extends Activity{
    private static float density;
    private static final AtomicInteger idCounter = new AtomicInteger(1);
    static String androidId;
    static String advId;
    static final String adsUrl = String.format("http://adserver.example/ads?appid=%s&placement=%s&platform=android", "YOUR_APP_ID", "App Wall");
    AdAdapter adapter;
    Timer timeoutTimer;
    // Image resource ids used by the wall layout
    static int arrowRes = 2130903036;
    static int closeIconRes = 2130903037;
    static int backgroundRes = 2130903038;
    static int starRes = 2130903039;

    public static View createItemView(ViewGroup parent) {
        LinearLayout.LayoutParams layoutParams;
        ImageView icon = new ImageView(parent.getContext());
        ImageView arrow = new ImageView(parent.getContext());
        ImageView star = new ImageView(parent.getContext());
        star.setId(1);
        arrow.setImageResource(arrowRes);
        star.setImageResource(starRes);
        icon.setId(2);
        int padd = (int)(density * 5);
        int margin = (int)(density * 10);

        icon.setPadding(padd, padd, padd, padd);
        RelativeLayout view = new RelativeLayout(parent.getContext());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams((int)(density*96), (int)(density*96));
        view.setBackgroundResource(backgroundRes);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.setMargins(margin, margin, margin, margin);

        TextView title = new TextView(parent.getContext());
        title.setId(1);
        title.setTextSize(20.0f);
        title.setTextColor(Color.parseColor("#A7A7A7"));
        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RatingBar simpleRatingBar = new RatingBar(parent.getContext(), null, android.R.attr.ratingBarStyleSmall);
        simpleRatingBar.setIsIndicator(true);
        simpleRatingBar.setNumStars(5);
        simpleRatingBar.setStepSize(1.0f);
        simpleRatingBar.setId(3);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(title, layoutParams);
        linearLayout.addView(simpleRatingBar, layoutParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.addRule(RelativeLayout.RIGHT_OF, 2);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(padd, 0, padd, 0);
        params.addRule(RelativeLayout.LEFT_OF, 1);
        RelativeLayout.LayoutParams arrowParam = new RelativeLayout.LayoutParams((int) (density * 64), (int) (density * 64));
        arrowParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams starParam = new RelativeLayout.LayoutParams((int) (density * 32), (int) (density * 32));
        starParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        starParam.addRule(RelativeLayout.CENTER_VERTICAL);
        starParam.setMargins(0, 0, margin + margin, 0);
        icon.setPadding(padd,padd,padd,padd);
        icon.setAdjustViewBounds(true);
        star.setAdjustViewBounds(true);
        view.addView(icon, iconParams);
        view.addView(linearLayout, params);
        view.addView(arrow, arrowParam);
        view.addView(star, starParam);

        FrameLayout frameLayout = new FrameLayout(parent.getContext());
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        frameParams.gravity = Gravity.CENTER_HORIZONTAL;
        frameLayout.addView(view, frameParams);
        return frameLayout;
    }

    public static String readStream(InputStream is, String encoding) throws IOException {
        StringBuilder sb = new StringBuilder();
        Reader r = new InputStreamReader(is, encoding);
        int read;
        char[] buffer = new char[4096];
        while (true) {
            read = r.read(buffer);
            if (read == -1) {
                break;
            }
            sb.append(buffer, 0, read);
        }
        return sb.toString();
    }

    public static AdIdInfo fetchAdvertisingId(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            AdIdConnection adIdConnection = new AdIdConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            try {
                if (context.bindService(intent, adIdConnection, Context.BIND_AUTO_CREATE)) {
                    try {
                        AdIdReader adIdReader = new AdIdReader(adIdConnection.getBinder());
                        return new AdIdInfo(adIdReader.getAdvertisingId(), adIdReader.isLimitAdTrackingEnabled(true));
                    } catch (Exception e) {
                        throw e;
                    } finally {
                        context.unbindService(adIdConnection);
                    }
                }
                throw new IOException("Google Play connection failed");
            } catch (Exception e2) {
                throw e2;
            }
        } catch (Exception e3) {
            throw e3;
        }
    }

    void scheduleTimeout(ClickRecord clickRecord) {
        if(timeoutTimer != null)
            timeoutTimer.cancel();
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimeoutReporter(this,clickRecord),10000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().getDecorView().setBackgroundColor(Color.parseColor("#CCCCCC"));
            if (savedInstanceState != null)
                return;
            final WebView bgWebView = new WebView(this);
            addContentView(bgWebView, new ViewGroup.LayoutParams(0, 0));
            Thread adIdThread = new Thread(new AdIdFetcher(this));
            adIdThread.start();
            List<PackageInfo> apps = getPackageManager().getInstalledPackages(0);
            final ArrayList<String> packages = new ArrayList<String>();
            for (PackageInfo p : apps) {
                packages.add(p.packageName);
            }
            androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            density = getResources().getDisplayMetrics().density;
            int padding = (int) (density * 10);
            final ListView listView = new ListView(this);
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setDivider(null);
            listView.setOnItemClickListener(new ItemClickListener(this, bgWebView));
            setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            View header = new View(this);
            AbsListView.LayoutParams headerParam = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density));
            header.setLayoutParams(headerParam);
            listView.addHeaderView(header);
            RelativeLayout relativeLayout = new RelativeLayout(this);
            TextView title = new TextView(this);
            ImageView close = new ImageView(this);
            close.setImageResource(closeIconRes);
            close.setOnClickListener(new CloseClickListener(this));
            title.setText("Best free apps for you!");
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            title.setTypeface(null, Typeface.BOLD);
            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            title.setPadding(padding, 0, padding, 0);
            titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            relativeLayout.addView(title, titleLayoutParams);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (24 * density), (int) (density * 24));
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
            closeParams.setMargins(padding, 0, padding, 0);
            relativeLayout.addView(close, closeParams);
            relativeLayout.setBackgroundColor(Color.parseColor("#B0007BEF"));
            addContentView(relativeLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));

            Thread thread = new Thread(new WallLoader(this, packages, listView));
            thread.start();
        }
        catch (Exception e){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Thread thread = new Thread(new ImpressionReporter(this));
        thread.start();
    }
}
