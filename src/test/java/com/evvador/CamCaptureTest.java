/*
 * Robolectric tests for CamCapture, which asks a camera app for a photo and frames it.
 * photographed installs CameraApp, checks that the capture request targets the app's FileProvider
 * under /images/, answers it with a one-colour 1000×760 PNG and runs out the timers. The tests
 * then check each paint's frame, title, weekday badge and caption, check saving and sharing, and
 * check the cases with no camera or a cancelled photo. Expected colours come from Screens.color,
 * which reads one pixel of each drawable.
 */
package com.evvador;

import static com.evvador.CardScreensTest.TITLES;
import static com.evvador.CardScreensTest.checkShare;
import static com.evvador.CardScreensTest.lastPicture;
import static com.evvador.CardScreensTest.today;
import static com.evvador.Screens.assertOpens;
import static com.evvador.Screens.card;
import static com.evvador.Screens.color;
import static com.evvador.Screens.hasWhite;
import static com.evvador.Screens.idle;
import static com.evvador.Screens.tapLeavingNoFileOpen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import host.CameraApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CamCaptureTest {
    /**
     * A single solid colour, so any pixel the frame leaves uncovered can be compared with it
     * exactly.
     */
    private static final int PHOTO = Color.rgb(200, 40, 160);
    /**
     * PAINTS[i] is expected to draw FRAMES[i]; both arrays hold five entries and are paired by
     * index.
     */
    private static final int[] PAINTS = {R.id.paint1, R.id.paint2, R.id.paint3, R.id.paint4, R.id.paint5};
    private static final int[] FRAMES = {R.drawable.cam01, R.drawable.cam02, R.drawable.cam03, R.drawable.cam04,
            R.drawable.cam05};

    /**
     * Clears FileProvider's path cache first, so the provider resolves this test's files folder
     * and not one left from an earlier test.
     */
    private static CamCapture open() {
        Screens.forgetFileProviderPaths();
        return Robolectric.buildActivity(CamCapture.class).setup().get();
    }

    /** Opens the screen with a camera app present and answers its request with a photo. */
    private static CamCapture photographed() throws IOException {
        CameraApp.install(RuntimeEnvironment.getApplication());
        CamCapture screen = open();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.evvador.fileprovider", output.getAuthority());
        assertTrue(output.getPath(), output.getPath().startsWith("/images/"));
        Bitmap photo = Bitmap.createBitmap(1000, 760, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // CameraApp hands the PNG back for the request's output Uri, and idle then lets the
        // screen's 2 s timers finish before anything is checked.
        CameraApp.takePhoto(screen, request, png.toByteArray());
        idle();
        return screen;
    }

    @Test
    public void eachPaintFramesThePhoto() throws IOException {
        CamCapture screen = photographed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutContent).getVisibility());
        assertEquals(PHOTO, card(screen).getPixel(500, 380));

        ((EditText) screen.findViewById(R.id.editText)).setText("Boa noite");
        for (int i = 0; i < PAINTS.length; i++) {
            screen.findViewById(PAINTS[i]).performClick();
            Bitmap composite = card(screen);
            String name = "paint" + (i + 1);
            assertEquals(name, 1000, composite.getWidth());
            assertEquals(name, 760, composite.getHeight());
            // (800, 600) must still show the photo, while (100, 500) and (800, 300) fall on the
            // frame. The title index is i % 4, so paint5 (i = 4) uses TITLES[0] again.
            assertEquals(name, PHOTO, composite.getPixel(800, 600));
            assertEquals(name, color(FRAMES[i]), composite.getPixel(100, 500));
            assertEquals(name, color(FRAMES[i]), composite.getPixel(800, 300));
            assertEquals(name, color(TITLES[i % 4]), composite.getPixel(300, 50));
            assertEquals(name, color(today()), composite.getPixel(300, 185));
            // Drawn text is white, so a white pixel in the band from 400 to 600 by 715 to 745
            // shows that the caption was drawn.
            assertTrue(name, hasWhite(composite, 400, 715, 600, 745));
        }
    }

    @Test
    public void withoutCameraTheContentStaysHiddenAndACancelledPhotoCloses() {
        CamCapture screen = open();
        // Without CameraApp no capture is requested, and once the timers run out the content
        // layout stays invisible.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        idle();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.layoutContent).getVisibility());

        CameraApp.install(RuntimeEnvironment.getApplication());
        screen = open();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled result carrying no data is expected to close the screen.
        shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void saveShareAndNavigate() throws IOException {
        CamCapture screen = photographed();
        screen.findViewById(R.id.paint2).performClick();
        tapLeavingNoFileOpen(screen, R.id.saveImage);
        assertEquals(screen.getString(R.string.saveImage), ShadowToast.getTextOfLatestToast());
        // Camera composites are saved as the savedImage string, then _cam_, then an eight-digit
        // and a six-digit stamp, with .jpg.
        Bitmap saved = lastPicture(screen, screen.getString(R.string.savedImage) + "_cam_\\d{8}_\\d{6}\\.jpg");
        assertEquals(1000, saved.getWidth());
        assertEquals(760, saved.getHeight());

        tapLeavingNoFileOpen(screen, R.id.sendImage);
        checkShare(screen, 1000, 760);

        assertOpens(screen, R.id.getHome, MainActivity.class);
        assertOpens(screen, R.id.icMenu, MenuImages.class);
    }
}
