/*
 * Runs a camera-to-postcard flow: on creation it asks a camera app to write a full-size photo into
 * a private file exposed through a FileProvider, and after a successful result it waits two
 * seconds, swaps the loading layout for the content layout, wires every button and decodes that
 * photo at reduced size. Each style button loads a title image and a frame image, then
 * drawComposite paints the photo, both frames, the title, a weekday badge and the typed caption
 * onto one 1000x760 bitmap. The save button inserts that bitmap into the shared image collection
 * through MediaStore. The send button writes it to a private file and offers it through a share
 * chooser. The methods communicate only through shared fields such as composite, photoBitmap,
 * imageFile and timeStamp.
 */
package com.evvador;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * One activity that is its own click listener, so onClick dispatches on the view id and must gain
 * a case for any new button wired in onFinish.
 */
public final class CamCapture extends Activity implements View.OnClickListener {

    /**
     * Calendar.DAY_OF_WEEK value read once at construction, from 1 for Sunday to 7 for Saturday;
     * drawComposite maps each to a badge image.
     */
    public int dayOfWeek;
    /**
     * fileName is fixed at construction, so every save from one activity instance requests the
     * same display name.
     */
    public String captionText, fileName;
    /**
     * Shared by startActivityForResult and onActivityResult; the parameter of onActivityResult
     * shadows it, hence this.requestCode there.
     */
    public final int requestCode = 1;
    public Paint paint;
    /**
     * photoBitmap stays the unedited background while composite is overwritten on each redraw.
     */
    public Bitmap composite, photoBitmap, previewBitmap, titleBitmap, frameRight, frameLeft, dayBitmap;
    public ImageView photoView;
    public Uri cameraUri, shareUri;
    public Canvas composeCanvas;
    public LinearLayout loadingLayout, contentLayout;
    public String timeStamp;
    /**
     * captureFile and imageFile refer to the same temporary file that receives the camera output;
     * shareFile is the separate timeStamp.jpg written for sharing.
     */
    public File captureFile, imagesDir, imageFile, shareFile;
    public String currentPhotoPath;
    public EditText captionEdit;

    /**
     * Runs before onCreate, so the weekday and the stamp reflect the moment the activity object
     * was built.
     */
    public CamCapture() {
        final Calendar date = Calendar.getInstance();

        dayOfWeek = date.get(Calendar.DAY_OF_WEEK);

        // Produces a 15-character stamp such as yyyyMMdd_HHmmss with digits filled in, used both
        // as the saved display name and as the share file name.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        fileName = timeStamp + ".jpg";
    }

    @Override

    // On click listener event //
    public void onClick(View v) {
        Intent toHome, toMenu;
        ContentValues values;
        Uri uri;
        ContentResolver contentResolver;
        Toast saveToast;
        OutputStream fos;
        // Style cases rebuild the composite from photoBitmap and show it; the other cases
        // navigate, save or share the last composite.
        switch (v.getId()) {
            case R.id.paint1:
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title00);
                // The same drawable fills both frame slots, so each style shows one image twice at
                // two positions.
                frameLeft = BitmapFactory.decodeResource(getResources(), R.drawable.cam01);
                frameRight = BitmapFactory.decodeResource(getResources(), R.drawable.cam01);
                drawComposite();
                // previewBitmap is the same object as composite, not a copy.
                previewBitmap = composite;
                photoView.setImageBitmap(previewBitmap);
                break;

            case R.id.paint2:
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title01);
                frameLeft = BitmapFactory.decodeResource(getResources(), R.drawable.cam02);
                frameRight = BitmapFactory.decodeResource(getResources(), R.drawable.cam02);
                drawComposite();
                previewBitmap = composite;
                photoView.setImageBitmap(previewBitmap);
                break;

            case R.id.paint3:
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title02);
                frameLeft = BitmapFactory.decodeResource(getResources(), R.drawable.cam03);
                frameRight = BitmapFactory.decodeResource(getResources(), R.drawable.cam03);
                drawComposite();
                previewBitmap = composite;
                photoView.setImageBitmap(previewBitmap);
                break;

            case R.id.paint4:
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title03);
                frameLeft = BitmapFactory.decodeResource(getResources(), R.drawable.cam04);
                frameRight = BitmapFactory.decodeResource(getResources(), R.drawable.cam04);
                drawComposite();
                previewBitmap = composite;
                photoView.setImageBitmap(previewBitmap);
                break;

            // Reuses the first title image with a fifth frame image.
            case R.id.paint5:
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title00);
                frameLeft = BitmapFactory.decodeResource(getResources(), R.drawable.cam05);
                frameRight = BitmapFactory.decodeResource(getResources(), R.drawable.cam05);
                drawComposite();
                previewBitmap = composite;
                photoView.setImageBitmap(previewBitmap);
                break;

            case R.id.getHome:
                toHome = new Intent(CamCapture.this, MainActivity.class);
                startActivity(toHome);
                break;

            case R.id.icMenu:
                toMenu = new Intent(CamCapture.this, MenuImages.class);
                startActivity(toMenu);
                break;

            case R.id.saveImage:
                values = new ContentValues();
                contentResolver = getContentResolver();

                saveToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

                // Any failure, including a null URI or stream caught by requireNonNull, falls to
                // the catch and shows the failure message instead of the success message.
                try {
                    // From Android Q the entry is placed under Pictures through RELATIVE_PATH;
                    // older versions omit that column and let MediaStore choose the location.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_cam_" + fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // insert creates the media row first, and the JPEG bytes are then streamed
                        // into it at quality 90.
                        uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        fos = contentResolver.openOutputStream(Objects.requireNonNull(uri));
                        Objects.requireNonNull(fos);
                        if (composite != null) {
                            composite.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                        fos.close();
                    } else {
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_cam_" + fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        fos = contentResolver.openOutputStream(Objects.requireNonNull(uri));
                        Objects.requireNonNull(fos);
                        if (composite != null) {
                            composite.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                        fos.close();
                    }
                    saveToast.show();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.sendImage:
                // Rewrites the share file with the current composite, so the chosen style is what
                // gets sent.
                prepareShareFile();

                // shareUri is a field, so it also holds a value left by an earlier successful
                // prepareShareFile, including the one made from onCreate.
                if (shareUri != null) {
                    Intent sendImageIntent = new Intent();
                    sendImageIntent.setAction(Intent.ACTION_SEND);
                    sendImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                    sendImageIntent.setDataAndType(shareUri, getContentResolver().getType(shareUri));
                    sendImageIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    // setType clears the data URI set just above, so the image reaches the
                    // receiver through EXTRA_STREAM and the ClipData.
                    sendImageIntent.setType("image/*");
                    sendImageIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // Attaching the URI as ClipData lets the grant flags below apply to it for
                    // whichever app the user picks.
                    sendImageIntent.setClipData(ClipData.newRawUri("", shareUri));
                    sendImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(sendImageIntent, getResources().getString(R.string.app_title));
                    startActivity(chooser);
                }
                break;
        }
    }

    /**
     * Refreshes timeStamp, writes the share file under that stamp, then creates the camera target
     * in the same images directory that prepareShareFile ensured exists.
     */
    public final File createImageFile() throws IOException {
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        prepareShareFile();

        // createTempFile inserts generated characters between the stamp prefix and .jpg, so this
        // file never collides with the share file named exactly stamp.jpg.
        imageFile = File.createTempFile(timeStamp, ".jpg", imagesDir);
        currentPhotoPath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Writes composite as a JPEG to files/images/<timeStamp>.jpg and turns it into a content URI;
     * if the directory cannot be created it returns early and leaves shareUri unchanged.
     */
    public final void prepareShareFile() {
        String sharedFileName;
        try {
            imagesDir = new File(getFilesDir(), "images");
            if (!imagesDir.exists()) {
                if (!imagesDir.mkdirs()) {
                    return;
                }
            }

            // The leading slash is needed because the directory and name are joined by string
            // concatenation on the next line.
            sharedFileName = "/" + timeStamp + ".jpg";

            FileOutputStream fos = new FileOutputStream(imagesDir + sharedFileName);

            // With composite null the stream is opened and closed, leaving an empty file.
            if (composite != null) {
                composite.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            }
            fos.close();

            shareFile = new File(imagesDir, sharedFileName);

            // getUriForFile needs a FileProvider registered under this authority that covers the
            // images directory; otherwise it throws IllegalArgumentException, which the
            // IOException catch does not handle.
            shareUri = FileProvider.getUriForFile(CamCapture.this, getPackageName() + ".fileprovider", shareFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        super.onActivityResult(requestCode, resultCode, mIntent);
        // Reacts only to its own request. A cancelled capture closes the screen, since no photo
        // will arrive for the loading layout to wait for.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            // A single two-second interval: onTick does nothing useful and onFinish runs the setup
            // on the thread that started the timer.
            new CountDownTimer(2000, 2000) {
                public void onTick(long millisUntilFinished) {
                }

                // Buttons are wired only here, after the photo exists, so drawComposite cannot be
                // reached before photoBitmap has been decoded.
                public void onFinish() {
                    loadingLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);

                    // Get image view
                    photoView = findViewById(R.id.getDay);

                    // On click listener on the image view
                    photoView.setOnClickListener(CamCapture.this);

                    // Get edit text message
                    captionEdit = findViewById(R.id.editText);

                    // Get day view menu button
                    Button b01 = findViewById(R.id.paint1);
                    b01.setOnClickListener(CamCapture.this);

                    Button b02 = findViewById(R.id.paint2);
                    b02.setOnClickListener(CamCapture.this);

                    Button b03 = findViewById(R.id.paint3);
                    b03.setOnClickListener(CamCapture.this);

                    Button b04 = findViewById(R.id.paint4);
                    b04.setOnClickListener(CamCapture.this);

                    Button b05 = findViewById(R.id.paint5);
                    b05.setOnClickListener(CamCapture.this);

                    // Get home and menu button
                    ImageButton toHome = findViewById(R.id.getHome);
                    toHome.setOnClickListener(CamCapture.this);

                    ImageButton toMenu = findViewById(R.id.icMenu);
                    toMenu.setOnClickListener(CamCapture.this);

                    // Get image icon
                    ImageButton savePhoto = findViewById(R.id.saveImage);
                    savePhoto.setOnClickListener(CamCapture.this);

                    ImageButton sendPhoto = findViewById(R.id.sendImage);
                    sendPhoto.setOnClickListener(CamCapture.this);

                    // Compress (resize) bitmap
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    // The first decode only reads the dimensions into outWidth and outHeight and
                    // returns no bitmap.
                    bmOptions.inJustDecodeBounds = true;
                    bmOptions.inScaled = true;

                    BitmapFactory.decodeFile(currentPhotoPath, bmOptions);

                    int photoWidth = bmOptions.outWidth;
                    int photoHeight = bmOptions.outHeight;
                    // Integer division against the 1000x760 composite size: a 4000x3000 photo
                    // gives 4 and 3, so inSampleSize is 3; a photo smaller than 1000 wide or 760
                    // high gives 0, which BitmapFactory treats as no subsampling.
                    int xRatio = photoWidth / 1000;
                    int yRatio = photoHeight / 760;
                    int scaleFactor = Math.min(xRatio, yRatio);

                    bmOptions.inJustDecodeBounds = false;
                    bmOptions.inSampleSize = scaleFactor;

                    composite = BitmapFactory.decodeFile(currentPhotoPath, bmOptions);
                    // Decodes the same file a second time, giving photoBitmap as a separate copy
                    // from the composite shown as the first preview.
                    photoBitmap = BitmapFactory.decodeFile(imageFile + "", bmOptions);

                    if (photoView != null) {
                        photoView.setImageBitmap(composite);
                    }
                }

            }.start();
        } else if (requestCode == this.requestCode) {
            finish();
        }
    }

    /**
     * Builds a new 1000x760 composite each call; later draws cover earlier ones, so the photo goes
     * first as the background and the caption goes last on top.
     */
    public final void drawComposite() {
        // Calendar values 1 to 7 cover every case, so dayBitmap is always set here.
        switch (dayOfWeek) {
            case 1:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                break;
            case 2:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                break;
            case 3:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                break;
            case 4:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                break;
            case 5:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                break;
            case 6:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                break;
            case 7:
                dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                break;
        }

        // Get message edit text
        assert captionEdit != null;
        captionText = captionEdit.getText().toString();

        composite = Bitmap.createBitmap(1000, 760, Bitmap.Config.ARGB_8888);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        composeCanvas = new Canvas(Objects.requireNonNull(composite));

        // A null source rectangle draws the whole photo stretched into the full canvas, whatever
        // its aspect ratio.
        composeCanvas.drawBitmap(photoBitmap, null, new RectF(0, 0, 1000, 760), paint);

        if (composeCanvas != null) {
            // The left frame sits at the lower left and the right frame at the upper right, so
            // they do not overlap each other.
            composeCanvas.drawBitmap(frameLeft, null, new RectF(10, 260, 380, 690), paint);
        }

        if (composeCanvas != null) {
            composeCanvas.drawBitmap(frameRight, null, new RectF(620, 10, 990, 450), paint);
        }

        if (composeCanvas != null) {
            composeCanvas.drawBitmap(titleBitmap, null, new RectF(10, 0, 560, 110), paint);
        }

        if (composeCanvas != null) {
            // The weekday badge sits in the band between the title, which ends at 110, and the
            // left frame, which starts at 260.
            composeCanvas.drawBitmap(dayBitmap, null, new RectF(10, 140, 480, 230), paint);
        }

        if (paint != null) {
            paint.setColor(Color.WHITE);
        }

        if (paint != null) {
            // A one-pixel black shadow offset by one pixel keeps the white caption readable on
            // light photos.
            paint.setShadowLayer(1, 1, 1, Color.BLACK);
        }

        if (paint != null) {
            paint.setTextAlign(Paint.Align.CENTER);
        }

        if (paint != null) {
            paint.setTextSize(35);
        }

        // With a 1000-pixel canvas this gives 498, the centre point for the centre-aligned text.
        int x = (composeCanvas.getWidth() / 2) - 2;

        if (composeCanvas != null) {
            // Baseline at 740 leaves 20 pixels to the bottom edge; the caption is not wrapped, so
            // long text runs past both sides and is cut off.
            composeCanvas.drawText(Objects.requireNonNull(captionText), x, 740, Objects.requireNonNull(paint));
        }

        if (paint != null) {
            paint.clearShadowLayer();
        }
    }

    /**
     * Shows only the loading layout, seeds composite with a placeholder image so the first share
     * file has content, then hands off to the camera.
     */
    @Override
    // On create application method //
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cam_capture);

        LinearLayout contentLayout = findViewById(R.id.linearLayout);
        loadingLayout = findViewById(R.id.layoutLoading);

        // Set content view invisible
        this.contentLayout = findViewById(R.id.layoutContent);
        assert this.contentLayout != null;
        this.contentLayout.setVisibility(View.INVISIBLE);

        // Get bitmap for composite
        composite = BitmapFactory.decodeResource(getResources(), R.drawable.img_alpha);

        // Get image view to see composite
        photoView = findViewById(R.id.getDay);

        Intent getCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no camera app available nothing is launched and the loading layout stays on screen.
        if (getCamera.resolveActivity(getPackageManager()) != null) {
            captureFile = null;
            try {
                captureFile = createImageFile();
            } catch (IOException e) {
                e.getStackTrace();
            }
            if (captureFile != null) {
                // The camera app writes into the private file through this content URI, which is
                // why both read and write grants and ClipData are attached.
                cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", captureFile);
                getCamera.setClipData(ClipData.newRawUri("", cameraUri));
                getCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getCamera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // With EXTRA_OUTPUT the full-size photo lands in captureFile, and onActivityResult
                // reads it from currentPhotoPath rather than from the returned intent.
                getCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(getCamera, this.requestCode);
            }
        }
    }
}
