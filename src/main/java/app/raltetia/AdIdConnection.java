package app.raltetia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class AdIdConnection implements ServiceConnection {
    private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (service != null)
            binders.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    IBinder getBinder() throws InterruptedException, IOException {
        // Waits on the calling (background) thread until the service is connected
        IBinder binder = binders.poll(10, TimeUnit.SECONDS);
        if (binder == null)
            throw new IOException("Advertising id service not connected");
        return binder;
    }
}
