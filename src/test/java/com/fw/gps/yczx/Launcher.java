package com.fw.gps.yczx;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.fw.gps.yczx.activity.Loading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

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
    public void launch() throws Exception {
        Activity screen = app.start(Loading.class);
        shoot(screen);
        screen = app.next(screen);
        shoot(screen);
        String user = System.getProperty("user");
        // Without both user and server, the run ends after the Login screenshot.
        if (user == null || System.getProperty("server") == null) {
            return;
        }
        app.address = System.getProperty("server");
        // The tab defaults to 0 (account login) and the password to empty.
        app.fillLogin(screen, Integer.getInteger("tab", 0), user, System.getProperty("password", ""));
        shoot(screen);
        screen.findViewById(R.id.loginButton).performClick();
        screen = app.next(screen);
        if (screen instanceof TabActivity) {
            // The tab host starts the current tab's screen inside the tab, as LocalActivityManager does.
            Intent tab = shadowOf(shadowOf(((TabActivity) screen).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(tab.getComponent().getClassName());
            // Built apart from the driver, so only the lifecycle steps called here run for it.
            Activity content = Robolectric.buildActivity(type, tab).create().start().postCreate(null).resume().get();
            ((ViewGroup) screen.findViewById(android.R.id.tabcontent)).addView(content.getWindow().getDecorView());
        }
        shoot(screen);
    }

    /**
     * Robolectric's TabActivity keeps its tabs in a TabHost of its own, outside the layout: the
     * screenshot moves their indicators into the layout's tab strip, where a real TabHost puts them.
     */
    private static void showTabStrip(TabActivity activity) {
        TabHost host = activity.getTabHost();
        TabWidget strip = activity.findViewById(android.R.id.tabs);
        // Removing index 0 each round shifts the next indicator to index 0.
        while (host.getChildCount() > 0) {
            View indicator = host.getChildAt(0);
            host.removeViewAt(0);
            // Zero width with weight 1 gives every indicator an equal share of the strip.
            strip.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the selected tab marked in the strip.
        strip.setCurrentTab(host.getCurrentTab());
    }

    private void shoot(Activity activity) throws IOException {
        if (activity instanceof TabActivity) {
            showTabStrip((TabActivity) activity);
        }
        // A condition that already holds just idles the main looper once, so posted work and
        // layout are done before drawing.
        app.waitFor(() -> true);
        View root = activity.getWindow().getDecorView().getRootView();
        // The root view must have been laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter keeps files in screen order, for example "01-Loading.png" for the first
        // shot.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
