import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start runner (README): starts the activity that the launcher intent resolves to, or the one
 * named by -Dactivity (with -Daction), follows the activities it starts, clicks the views or
 * drawer items named by -Dclick (comma separated id names), prints the texts on screen and saves
 * screenshots under target/. Not one of the tests: it runs only as -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Activity> activities = new ArrayList<Activity>();

    /** The servers are up before the application is made, as its start already loads from them. */
    @BeforeClass
    public static void servers() {
        stubserver.StubServers.start();
    }

    @Test
    public void start() throws Exception {
        // What a user and the device give: the storage permission asked for, and this app's icon
        // (Robolectric's package manager has no application icons of its own).
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                app.getDrawable(app.getApplicationInfo().icon));
        String name = System.getProperty("activity", "");
        String action = System.getProperty("action", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(action.isEmpty() ? Intent.ACTION_MAIN : action).setClassName(app, name);
        launch(intent);
        follow();
        for (String id : System.getProperty("click", "").split(",")) {
            if (!id.isEmpty()) {
                click(id.trim());
                follow();
            }
        }
        Activity top = top();
        System.out.println("Start: top activity " + (top == null ? "none" : top.getClass().getName()));
        if (top != null) {
            show("activity", top.getWindow().getDecorView());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show("dialog", dialog.getWindow().getDecorView());
        }
    }

    private void launch(Intent intent) {
        System.out.println("Start: starting " + intent);
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        activities.add(Robolectric.buildActivity(cls, intent).setup().get());
        settle();
    }

    /** Starts, as Android would and in the order asked, each activity of this app that the app asked for. */
    private void follow() {
        List<Intent> asked = new ArrayList<Intent>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            asked.add(0, next); // Robolectric hands the newest first
        }
        for (Intent intent : asked) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (intent.getComponent() == null && info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                intent.setClassName(app, info.activityInfo.name);
            }
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                launch(intent);
            } else {
                System.out.println("Start: intent to another app " + intent + " extras " + intent.getExtras());
            }
        }
        if (!asked.isEmpty()) {
            follow();
        }
    }

    private void click(String idName) {
        Activity top = top();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = top.findViewById(id);
        System.out.println("Start: click " + idName);
        if (view != null) {
            view.performClick();
        } else {
            NavigationView nav = find(top.getWindow().getDecorView(), NavigationView.class);
            nav.getMenu().performIdentifierAction(id, 0);
        }
        settle();
    }

    private Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper and lets background work (downloads, tasks) end, for about 3 s. */
    private void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(String what, View root) throws Exception {
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        System.out.println("Start: " + what + " texts:" + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/start-" + what + ".png";
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Start: screenshot " + System.getProperty("user.dir") + "/" + file);
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
