package nio.runtime.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpProbeBC extends AppLauncher {
    @Test
    public void probe() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        installContentProviders(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<nio.runtime.RuntimeActivity> c = Robolectric.buildActivity(nio.runtime.RuntimeActivity.class, launch).setup();
        Activity a = run(c.get(), 6);
        for (String f : System.getProperty("nio.applet").split(",")) {
            Intent v = new Intent(Intent.ACTION_VIEW);
            v.putExtra("open-file-uri", Uri.fromFile(new File(f).getAbsoluteFile()));
            c.newIntent(v);
            a = run(a, 4);
        }
        String name = new File(System.getProperty("nio.applet").split(",")[0]).getName();
        android.view.View t = find(a.getWindow().getDecorView(), name);
        System.out.println("PROBE tile " + t);
        int[] xy = new int[2];
        ((android.view.View) t.getParent()).getLocationInWindow(xy);
        float x = xy[0] + ((android.view.View) t.getParent()).getWidth() / 2f, y = xy[1] + 20;
        System.out.println("PROBE tap " + x + "," + y + " parent " + t.getParent());
        long now = android.os.SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        a = run(a, 8);
    }

    static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View r = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }
}
