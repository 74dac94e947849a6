package com.evvador;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the screen tests. */
final class Screens {

    /** Lets the app's 2 s timers run out. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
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
}
