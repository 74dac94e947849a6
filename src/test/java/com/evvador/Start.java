/*
 * Robolectric runner that starts the app from its launch intent and replays the clicks or text
 * entries listed in the steps property, printing what happens. After launch and after each step,
 * report follows every start the current screen made. It opens in-app screens and answers a camera
 * request with the photo property's bytes. Any other start is printed. It also prints new toasts
 * and app log lines and saves a numbered PNG of the screen under target/screens. The toasts and
 * logs counters persist between reports, so each item is printed once.
 */
package com.evvador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import host.CameraApp;
import host.PlayStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import referrer.ReferrerConnectionClient;

/**
 * Starts the app under Robolectric and taps through it, as the README describes:
 * mvn -B -ntp test -Dtest=Start -Dsteps=butMenu,butImage03,saveImage [-Dphoto=file] [-Dreferrer=text]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** Log tags of Robolectric and the framework, not of the app. */
    private static final Set<String> HOST_TAGS = Set.of("LifecycleMonitor", "SystemFonts", "OverlayConfig", "PackageParser");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The path is relative to the working directory; mkdirs creates it before the first
     * screenshot.
     */
    private final File screens = new File("target/screens");
    private byte[] photo;
    private Activity current;
    /**
     * shots numbers the screenshot files, while toasts and logs record how many items earlier
     * reports have already printed.
     */
    private int shots, toasts, logs;

    @Test
    public void run() throws Exception {
        String photoPath = System.getProperty("photo");
        // CameraApp is installed only when a photo is given, so without one no capture request is
        // made.
        if (photoPath != null) {
            photo = Files.readAllBytes(new File(photoPath).toPath());
            CameraApp.install(app);
        }
        String referrer = System.getProperty("referrer");
        if (referrer != null) {
            // The install time passed in is the current time in seconds.
            PlayStore.install(app, 80837300, referrer, System.currentTimeMillis() / 1000);
        }
        // The referrer library logs its steps only where its tag is loggable, as on a device
        // after `setprop log.tag.InstallReferrerClient VERBOSE`.
        ShadowLog.setLoggable(ReferrerConnectionClient.TAG, Log.VERBOSE);
        screens.mkdirs();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        report();
        // Blank entries, such as those from a trailing comma, are skipped.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isBlank()) {
                continue;
            }
            // A step such as editText=Boa noite splits at the first '=' only, so the typed text
            // may itself contain '='; a bare name is clicked instead.
            String[] parts = step.trim().split("=", 2);
            View view = current.findViewById(app.getResources().getIdentifier(parts[0], "id", app.getPackageName()));
            // A name that matches no view on the current screen stops the run, naming both the
            // view and the screen.
            if (view == null) {
                throw new IllegalArgumentException("No view '" + parts[0] + "' on " + current.getClass().getSimpleName());
            }
            System.out.println("> " + step.trim());
            // A name=text step casts the view to EditText, so it must name a text field.
            if (parts.length == 2) {
                ((EditText) view).setText(parts[1]);
            } else {
                view.performClick();
            }
            // Lets any 2 s timers the step started run out before report looks at their effects.
            Screens.idle();
            report();
        }
    }

    private void open(Intent intent) throws Exception {
        // Loads the class named by the intent's component and builds it with that same intent, so
        // the screen receives the extras the app passed.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("opens " + screen.getSimpleName());
        current = Robolectric.buildActivity(screen, intent).setup().get();
        Screens.idle();
    }

    /** Follows what the app started, prints its toasts and logs, and saves a screenshot. */
    private void report() throws Exception {
        ShadowActivity.IntentForResult started;
        // Keeps draining started intents; when an in-app screen is opened, current changes and the
        // loop follows the starts of the new screen as well.
        while ((started = shadowOf(current).getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            // Intents whose component is in this package are opened as screens; a capture request
            // is answered only when a photo was given; anything else is only described.
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                open(intent);
            } else if (photo != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                System.out.println("camera: photo written to " + intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
                CameraApp.takePhoto(current, intent, photo);
                Screens.idle();
            } else {
                System.out.println("starts outside the app: " + describe(intent));
            }
        }
        // Counts up to the number of toasts shown so far, so toasts handled by earlier reports are
        // not printed again.
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> items = ShadowLog.getLogs();
        for (; logs < items.size(); logs++) {
            // Lines with HOST_TAGS are skipped but still counted, so later reports do not look at
            // them again.
            if (!HOST_TAGS.contains(items.get(logs).tag)) {
                System.out.println("log: " + items.get(logs).tag + ": " + items.get(logs).msg);
            }
        }
        View root = current.getWindow().getDecorView();
        // The decor view's current size sets the screenshot size, and draw renders the whole view
        // tree into it.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // Names carry a two-digit sequence number and the screen's class; for example, the fourth
        // shot of MenuImages is 03-MenuImages.png.
        File file = new File(screens, String.format("%02d-%s.png", shots++, current.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    /**
     * Nested Intent extras, such as a chooser's EXTRA_INTENT, are described recursively, and other
     * values print in their string form.
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("action=" + intent.getAction() + " data=" + intent.getData()
                + " type=" + intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append("\n    ").append(key).append(" = ")
                        .append(value instanceof Intent ? describe((Intent) value) : value);
            }
        }
        return text.toString();
    }
}
