package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Host stand-in for a camera app under Robolectric: registered for ACTION_IMAGE_CAPTURE, it
 * "takes" a photo by writing the given image bytes to the request's EXTRA_OUTPUT.
 */
public final class CameraApp {
    public static final ComponentName ACTIVITY = new ComponentName("com.android.camera", "com.android.camera.Camera");

    public static void install(Application app) {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(ACTIVITY);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(ACTIVITY, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the screen's capture request with RESULT_OK after writing the photo. */
    public static void takePhoto(Activity screen, Intent request, byte[] photo) throws IOException {
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
    }
}
