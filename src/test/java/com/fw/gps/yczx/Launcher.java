package com.fw.gps.yczx;

import android.app.Activity;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fw.gps.yczx.activity.Loading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as its launcher does: Loading with the real Application, then
 * each Activity that is started, saving a screenshot of each screen in target/screens. With
 * -Dserver=HOST:PORT -Duser=NAME -Dpassword=PASS (and -Dtab=1 for a device login) it types them
 * into Login and follows the login. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private final AppDriver app = new AppDriver();
    private int shots;

    @Test
    public void launch() throws IOException {
        Activity screen = app.start(Loading.class);
        shoot(screen);
        screen = app.next(screen);
        shoot(screen);
        String user = System.getProperty("user");
        if (user == null || System.getProperty("server") == null) {
            return;
        }
        app.address = System.getProperty("server");
        app.fillLogin(screen, Integer.getInteger("tab", 0), user, System.getProperty("password", ""));
        shoot(screen);
        screen.findViewById(R.id.loginButton).performClick();
        screen = app.next(screen);
        shoot(screen);
        if (screen instanceof TabActivity) {
            // The tab host starts the current tab's screen inside the tab.
            ShadowTabHost tabs = shadowOf(((TabActivity) screen).getTabHost());
            shoot(app.startIntent(shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent()));
        }
    }

    private void shoot(Activity activity) throws IOException {
        app.waitFor(() -> true);
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
