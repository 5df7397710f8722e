package app.raltetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Thread receiverTask = new Thread(new ReceiverTask(this, intent, context));
        receiverTask.start();
    }
}
