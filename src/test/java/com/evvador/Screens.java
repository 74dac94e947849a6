package com.evvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the screen tests. */
final class Screens {

    /** Lets the app's 2 s timers run out. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /** Taps the button and checks that it opened the screen. */
    static void assertOpens(Activity from, int button, Class<?> screen) {
        from.findViewById(button).performClick();
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the button and checks that it left no file open. */
    static void tapLeavingNoFileOpen(Activity activity, int button) {
        int before = openFiles(activity);
        activity.findViewById(button).performClick();
        assertTrue("a file was left open", openFiles(activity) <= before);
    }

    /** Open files in the test's own storage, where the app writes; jars the JVM opens don't count. */
    private static int openFiles(Activity activity) {
        String root = activity.getFilesDir().getParentFile().getParent();
        int count = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(fd.toPath()).startsWith(root)) {
                    count++;
                }
            } catch (IOException e) {
                // closed while listing
            }
        }
        return count;
    }

    /** The colour of a placeholder drawable. */
    static int color(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(1, 1);
    }

    /** The bitmap the screen shows in getDay. */
    static Bitmap card(Activity activity) {
        ImageView view = activity.findViewById(R.id.getDay);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Whether the area holds a white pixel, as drawn text does. */
    static boolean hasWhite(Bitmap bitmap, int left, int top, int right, int bottom) {
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                if (bitmap.getPixel(x, y) == Color.WHITE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Robolectric gives each test its own files folder but keeps FileProvider's static cache of
     * folders between tests of one run; a device has a single folder. Clears that cache.
     */
    static void forgetFileProviderPaths() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
