/*
 * Boots the app against NameServer on a free local port. IndexActivity is set up, and the intent
 * it starts is used to build MainActivity. Background replies are then given time and the main
 * looper is drained before the view tree is read and drawn. The server is started and
 * ApiConfig.baseUrl is set before any activity is built, so the URL is already in place for the
 * first setup call.
 */
package com.dorvitix.name;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvitix.name.main.ui.activity.IndexActivity;
import com.dorvitix.name.main.ui.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.NameServer;

/**
 * Starts the app as its host does: the stand-in server on this machine, then IndexActivity. Prints
 * what the main screen shows and saves it as target/main-screen.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port. With 2 as the latest version and the app at
        // version 2, the version check answers mode 0, so no update prompt covers the screen.
        HttpServer server = NameServer.start(0, 2);
        ApiConfig.baseUrl = "http://localhost:" + server.getAddress().getPort();
        System.out.println("server: " + ApiConfig.baseUrl);

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The intent IndexActivity started is reused, so MainActivity receives whatever extras
        // IndexActivity put on it.
        Intent intent = shadowOf(index).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The list loads and the version check runs on their own threads.
        Thread.sleep(500);
        // The sleep only gives worker threads time to post their results, and idle then runs those
        // posts. It is a fixed delay, not a polled condition as in TestSupport.waitFor.
        shadowOf(Looper.getMainLooper()).idle();

        View root = main.getWindow().getDecorView();
        System.out.println("main screen:");
        print(root);
        // Any screen MainActivity launched during setup is reported by the fragment class name its
        // intent carries.
        Intent opened = shadowOf(main).getNextStartedActivity();
        if (opened != null) {
            System.out.println("opened over it: " + opened.getStringExtra("extra_fragment_class_name"));
        }

        // Native graphics mode makes draw produce real pixels. FileOutputStream does not create
        // folders, so target must already exist.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/main-screen.png");
        server.stop(0);
    }

    /**
     * Walks the tree depth-first and prints each non-empty TextView. A view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
