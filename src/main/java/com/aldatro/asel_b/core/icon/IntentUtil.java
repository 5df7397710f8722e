package com.aldatro.asel_b.core.icon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class IntentUtil {

    /**
     * Ends a launcher's pick request: the icon goes back as a bitmap under "icon", the extra that
     * ADW and Nova read, with RESULT_OK, and the activity finishes.
     */
    public static void endWithIcon(Activity activity, int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        Intent intent = new Intent();
        intent.putExtra("icon", bitmap);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
