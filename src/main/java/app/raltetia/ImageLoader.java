package app.raltetia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageLoader {
    final FileCache fileCache;
    final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        fileCache = new FileCache(context);
    }

    public void displayImage(final String url, final ImageView imageView) {
        // The tag tells a recycled row's view which icon it waits for
        imageView.setTag(url);
        imageView.setImageDrawable(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(imageView.getTag()))
                            imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    Bitmap load(String url) {
        // One download per URL: later loads read the cache file
        synchronized (ImageLoader.class) {
            File file = fileCache.fileFor(url);
            try {
                if (!file.exists()) {
                    File part = new File(file.getPath() + ".part");
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(part);
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.close();
                    in.close();
                    part.renameTo(file);
                }
                InputStream cached = new FileInputStream(file);
                try {
                    return BitmapFactory.decodeStream(cached);
                } finally {
                    cached.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
