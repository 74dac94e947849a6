/*
 * Robolectric tests for the ten card screens, plus helpers that the other screen tests import.
 * Each screen must compose a 500×380 card from its background, a title that repeats every four
 * screens, today's weekday badge and its own text image. Saving must add a JPEG under Pictures in
 * MediaStore. Sharing must send a FileProvider file through a chooser. Four buttons must open the
 * edit, camera, apps and menu screens. SCREENS, BACKGROUNDS and TEXTS are paired by index.
 */
package com.evvador;

import static com.evvador.Screens.card;
import static com.evvador.Screens.color;
import static com.evvador.Screens.idle;
import static com.evvador.Screens.tapLeavingNoFileOpen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardScreensTest {
    /**
     * The order here must match MenuImagesTest's button order and the order of BACKGROUNDS and
     * TEXTS.
     */
    static final Class<?>[] SCREENS = {ImageOne.class, ImageTwo.class, ImageThree.class, ImageFour.class,
            ImageFive.class, ImageSix.class, ImageSeven.class, ImageEight.class, ImageNine.class, ImageTen.class};
    static final int[] BACKGROUNDS = {R.drawable.image01, R.drawable.image02, R.drawable.image03, R.drawable.image04,
            R.drawable.image05, R.drawable.image06, R.drawable.image07, R.drawable.image08, R.drawable.image09,
            R.drawable.image10};
    static final int[] TITLES = {R.drawable.img_title00, R.drawable.img_title01, R.drawable.img_title02,
            R.drawable.img_title03};
    /**
     * Seven badges indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to dom and
     * Saturday (7) maps to sab.
     */
    static final int[] BADGES = {R.drawable.dom, R.drawable.seg, R.drawable.ter, R.drawable.qua, R.drawable.qui,
            R.drawable.sex, R.drawable.sab};
    private static final int[] TEXTS = {R.drawable.imgtext01, R.drawable.imgtext02, R.drawable.imgtext03,
            R.drawable.imgtext04, R.drawable.imgtext05, R.drawable.imgtext06, R.drawable.imgtext07,
            R.drawable.imgtext08, R.drawable.imgtext09, R.drawable.imgtext10};

    /**
     * Clears the FileProvider cache, runs the activity through its whole start-up, then lets the 2
     * s timers run so the card is drawn before a test reads it.
     */
    static Activity open(Class<?> screen) {
        Screens.forgetFileProviderPaths();
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
        idle();
        return activity;
    }

    /**
     * Takes the expected badge from the same calendar the screen reads; for example, a Wednesday
     * has DAY_OF_WEEK 4, which gives BADGES[3].
     */
    static int today() {
        return BADGES[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    @Test
    public void eachScreenComposesItsOwnCard() {
        for (int i = 0; i < SCREENS.length; i++) {
            Bitmap card = card(open(SCREENS[i]));
            String name = SCREENS[i].getSimpleName();
            assertEquals(name, 500, card.getWidth());
            assertEquals(name, 380, card.getHeight());
            // Each sample point falls in a separate layer: (450, 200) on the background, (20, 20)
            // on the title, (15, 65) on the badge and (250, 350) on the text. Because of i % 4,
            // ImageFive uses TITLES[0] again.
            assertEquals(name, color(BACKGROUNDS[i]), card.getPixel(450, 200));
            assertEquals(name, color(TITLES[i % 4]), card.getPixel(20, 20));
            assertEquals(name, color(today()), card.getPixel(15, 65));
            assertEquals(name, color(TEXTS[i]), card.getPixel(250, 350));
        }
    }

    @Test
    public void saveAddsTheCardToPictures() {
        // Saved names are the savedImage string and an underscore, followed by an eight-digit and
        // a six-digit stamp and .jpg.
        String prefix = RuntimeEnvironment.getApplication().getString(R.string.savedImage) + "_";
        for (Class<?> screen : SCREENS) {
            Activity activity = open(screen);
            // Also fails if saving leaves a file descriptor open under the app's storage.
            tapLeavingNoFileOpen(activity, R.id.saveImage);
            assertEquals(activity.getString(R.string.saveImage), ShadowToast.getTextOfLatestToast());
            Bitmap saved = lastPicture(activity, prefix + "\\d{8}_\\d{6}\\.jpg");
            assertEquals(500, saved.getWidth());
            assertEquals(380, saved.getHeight());
        }
    }

    /** Decodes the newest MediaStore image, checking its name and folder. */
    static Bitmap lastPicture(Activity activity, String namePattern) {
        // Sorting by _ID and moving to the last row picks the newest insert; the projection fixes
        // columns 0, 1 and 2 as id, display name and relative path.
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.RELATIVE_PATH}, null, null, MediaStore.Images.Media._ID)) {
            assertTrue(rows.moveToLast());
            assertTrue(rows.getString(1), rows.getString(1).matches(namePattern));
            assertTrue(rows.getString(2), rows.getString(2).startsWith("Pictures"));
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getLong(0));
            // Reads back the bytes stored behind the row's content Uri, so the size checks apply
            // to what was actually saved.
            return BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri));
        } catch (java.io.IOException e) {
            // A read failure becomes a test failure, so callers need not declare IOException.
            throw new AssertionError(e);
        }
    }

    @Test
    public void saveReportsAMediaStoreThatRefuses() {
        // Puts in place a MediaStore provider whose insert returns null and whose query returns no
        // cursor, so every screen's save must show nosaveImage.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        for (Class<?> screen : SCREENS) {
            Activity activity = open(screen);
            activity.findViewById(R.id.saveImage).performClick();
            assertEquals(activity.getString(R.string.nosaveImage), ShadowToast.getTextOfLatestToast());
        }
    }

    /** Checks the share chooser and returns the file it shares, which must hold the card. */
    static File checkShare(Activity activity, int width, int height) {
        // Takes the next started activity, so it has to be called right after the share tap.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Both the read and the write grant bits must be set; masking ignores any other flags.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, send.getFlags() & grants);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evvador.fileprovider", stream.getAuthority());
        // Maps the Uri's last segment back to files/images, which assumes the provider serves that
        // folder under the same name.
        File file = new File(activity.getFilesDir(), "images/" + stream.getLastPathSegment());
        // The same Uri must also appear as item 0 of the ClipData.
        assertEquals(stream, send.getClipData().getItemAt(0).getUri());
        Bitmap shared = BitmapFactory.decodeFile(file.getPath());
        assertEquals(width, shared.getWidth());
        assertEquals(height, shared.getHeight());
        return file;
    }

    @Test
    public void shareSendsTheCardThroughTheFileProvider() {
        for (Class<?> screen : SCREENS) {
            Activity activity = open(screen);
            tapLeavingNoFileOpen(activity, R.id.sendImage);
            File file = checkShare(activity, 500, 380);
            // Shared files are named by the stamp alone, eight digits and six digits, with no
            // savedImage prefix.
            assertTrue(file.getName(), file.getName().matches("\\d{8}_\\d{6}\\.jpg"));
            // After the file is deleted, a second share must write it again, and the same path is
            // expected back.
            assertTrue(file.delete());
            tapLeavingNoFileOpen(activity, R.id.sendImage);
            assertEquals(file, checkShare(activity, 500, 380));
        }
    }

    @Test
    public void navigationButtonsOpenTheirScreens() {
        // On every card screen, buttons[i] must open targets[i].
        int[] buttons = {R.id.icEdit, R.id.getCam, R.id.icApps, R.id.icMenu};
        Class<?>[] targets = {EditImage.class, CamCapture.class, MainApps.class, MenuImages.class};
        for (Class<?> screen : SCREENS) {
            Activity activity = open(screen);
            for (int i = 0; i < buttons.length; i++) {
                Screens.assertOpens(activity, buttons[i], targets[i]);
            }
        }
    }
}
