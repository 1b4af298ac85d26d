/*
 * Runs the program on this machine. main starts the stub server, hands its API address and the PNG
 * file name over as system properties, then runs the nested Screen test through JUnitCore, because
 * Robolectric needs a JUnit runner. Screen resolves the manifest's launcher intent and builds each
 * activity in turn while the previous one finishes after starting another. It then prints the
 * visible texts of the last activity's window and renders that window to a PNG. The process exits
 * with 0 only when the JUnit run succeeds.
 */
package com.pelbenix.messenger;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: runs the stubs/ server on this machine, then the app under Robolectric as Android would
 * (the manifest's application class, then its launcher activity and the screens it routes to), prints the visible
 * texts of the screen it shows and writes a PNG of it.
 * Usage: Start [png file] (default screen.png). Robolectric runs only under JUnit, so main drives JUnitCore on Screen.
 */
public final class Start {

    public static void main(String[] args) throws Exception {
        StubServer server = StubServer.start();
        // System properties are JVM-wide, so the Robolectric run that JUnitCore starts in this
        // same JVM sees the server's address.
        System.setProperty("messenger.api.url", server.apiUrl());
        System.setProperty("start.png", args.length > 0 ? args[0] : "screen.png");
        Result result = new JUnitCore().run(Screen.class);
        // Robolectric failures surface here as JUnit failures, so their stack traces are the only
        // record of what went wrong.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The server is stopped before System.exit; any failed test gives exit status 1.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Launches the launcher activity of the manifest and follows the activities it starts. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static final class Screen {

        @Test
        public void show() throws Exception {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // getLaunchIntentForPackage gives null when no activity declares the main launcher
            // category, so there is nothing to start.
            if (intent == null) {
                throw new IllegalStateException("the manifest names no launcher activity");
            }
            Activity activity = null;
            // At most 8 hops. Each activity is set up through create, start and resume, and the
            // main looper is idled so that posted work and startActivity calls run. The walk
            // continues only when the activity finished and started another, as a routing screen
            // does. An activity that stays open ends the walk even if it started something.
            for (int hop = 0; intent != null && hop < 8; hop++) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                // An explicit intent names its class; an implicit one takes the class the package
                // manager resolves it to.
                String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info.activityInfo.name;
                System.out.println("start: " + name);
                activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent == null || !activity.isFinishing()) {
                    break;
                }
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("screen: " + activity.getClass().getName());
            printTexts(root);
            writePng(root, System.getProperty("start.png", "screen.png"));
        }

        private static void printTexts(View view) {
            // Returning here skips the whole subtree. A view with width 0 has not been laid out,
            // so it is still walked rather than treated as off screen.
            if (view.getVisibility() != View.VISIBLE || (view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect()))) {
                return; // hidden, or laid out off the screen (a pager's next page)
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty EditText prints its hint in brackets, so "[Phone]" marks a hint, not
                // typed text.
                if (text.getText().length() > 0) {
                    System.out.println("  " + text.getText());
                } else if (text instanceof EditText && text.getHint() != null) {
                    System.out.println("  [" + text.getHint() + "]");
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }

        private static void writePng(View root, String file) throws Exception {
            // A window never laid out has width 0, and createBitmap rejects a zero size, so it is
            // measured and laid out as a 1080x1920 screen first.
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png: " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        }
    }
}
