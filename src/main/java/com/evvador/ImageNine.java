/*
 * Composes a 500 by 380 pixel picture from the image09 background, the img_title00 title, a
 * weekday drawable and the imgtext09 strip, shows it, and offers save, share and navigation.
 * Fields set in the constructor (weekday, timestamp, fileName) fix the label and file names for
 * the life of the instance. onCreate keeps the content hidden behind a loading layout for two
 * seconds, and the timer's onFinish wires the buttons to onClick and draws resultBitmap. onClick
 * compresses that bitmap to JPEG either into a new MediaStore row or into a private file exposed
 * through FileProvider for a send chooser.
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
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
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

public final class ImageNine extends Activity implements View.OnClickListener {
    public LinearLayout loadingLayout;
    public LinearLayout contentLayout;
    /**
     * Boxed Integer; the switch in onFinish unboxes it, and its value from 1 to 7 picks one of
     * seven drawables.
     */
    public Integer dayOfWeek;
    public String timestamp;
    /**
     * Only the save path uses this; the share path rebuilds the same name from timestamp with a
     * leading slash.
     */
    public String fileName;
    public Bitmap backgroundBitmap, titleBitmap, textBitmap, dayBitmap;
    public Bitmap resultBitmap;
    public ImageView dayImage;
    /**
     * Reassigned on each share click; shareFile ends up as the images folder under getFilesDir()
     * plus the timestamp and .jpg.
     */
    public File imagesDir, shareFile;
    public Uri shareUri;

    public ImageNine() {
        Calendar calendar = Calendar.getInstance();
        dayOfWeek = calendar != null ? calendar.get(Calendar.DAY_OF_WEEK) : null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String time = simpleDateFormat.format(new Date());
        timestamp = time;
        fileName = timestamp + ".jpg";
    }

    /**
     * Each branch either sets intent and breaks to the shared startActivity or returns; the share
     * case does one or the other depending on shareUri.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.getCam:
                intent = new Intent(ImageNine.this, CamCapture.class);
                break;
            case R.id.saveImage: {
                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();
                // Created before the write but shown only after close returns without throwing.
                Toast toastImage = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream outputStream;
                    // Both branches insert into the external images collection and open the
                    // returned URI; only API 29 and up also set RELATIVE_PATH, which puts the file
                    // in Pictures.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME,
                                getResources().getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        outputStream = resolver.openOutputStream(uri);
                    } else {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME,
                                getResources().getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        outputStream = resolver.openOutputStream(uri);
                    }
                    Bitmap bitmap = resultBitmap;
                    if (bitmap != null) {
                        // Quality 90 of 100; the ARGB_8888 alpha channel is not kept in JPEG
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                    outputStream.close();
                    toastImage.show();
                } catch (Exception ex) {
                    // Catching Exception covers checked I/O errors and runtime exceptions alike,
                    // and replaces the success message with nosaveImage.
                    Toast exeptionToast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT);
                    exeptionToast.show();
                }
                // Save ends here; no activity is started.
                return;
            }
            case R.id.sendImage:
                // Breaking out of this label skips the write and URI lookup, so shareUri keeps
                // whatever value an earlier click left.
                prepareShare:
                {
                    try {
                        // Lives in app-private storage, so the receiving app reads the image
                        // through the content URI and its grants rather than a file path.
                        imagesDir = new File(getFilesDir(), "images");
                        if (!imagesDir.exists()) {
                            if (!imagesDir.mkdirs()) {
                                break prepareShare;
                            }
                        }
                        String images = "/" + timestamp + ".jpg";
                        // Opening the stream creates the file or truncates an earlier one with the
                        // same timestamp name.
                        FileOutputStream fileOutputStream = new FileOutputStream(imagesDir + images);
                        Bitmap bitmap = resultBitmap;
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        }
                        fileOutputStream.close();
                        shareFile = new File(imagesDir, images);
                        // getUriForFile maps shareFile to a content URI under this package-based
                        // authority, which must match the app's declared provider.
                        String authority = getPackageName() + ".fileprovider";
                        shareUri = FileProvider.getUriForFile(this, authority, shareFile);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Without a URI the click is dropped silently.
                if (shareUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                    shareIntent.setDataAndType(shareUri, getContentResolver().getType(shareUri));
                    // EXTRA_STREAM is where receivers of ACTION_SEND look for the content to
                    // share.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    // Overrides the type from setDataAndType and, since Intent.setType resets
                    // data, removes its data URI as well.
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    shareIntent.setClipData(ClipData.newRawUri("", shareUri));
                    // These grants let the chosen app open the URI; the ClipData above carries
                    // them through the chooser wrapper.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    intent = chooserIntent;
                } else {
                    return;
                }
                break;
            case R.id. icEdit:
                intent = new Intent(ImageNine.this, EditImage.class);
                break;
            case R.id.icApps:
                intent = new Intent(ImageNine.this, MainApps.class);
                break;
            case R.id.icMenu:
                intent = new Intent(ImageNine.this, MenuImages.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Inflates image_nine and hides the content, then defers all button wiring and drawing to a
     * two-second CountDownTimer.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        LinearLayout linearLayout;
        CountDownTimer countDownTimer;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_nine);
        linearLayout = findViewById(R.id.linearLayout);
        loadingLayout = findViewById(R.id.layoutLoading);
        contentLayout = findViewById(R.id.layoutContent);
        contentLayout.setVisibility(View.INVISIBLE);
        // Equal duration and interval leave onTick empty and fire onFinish once, about two seconds
        // after start.
        final long countDown = 2000;
        final long countInterval = 2000;
        countDownTimer = new CountDownTimer(countDown, countInterval) {
            @Override
            public final void onTick(long millisUntilFinished) {
            }

            // Swaps the loading view for the content, registers this activity as the listener on
            // the six buttons, then composes the picture on the main thread.
            @Override
            public final void onFinish() {
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                dayImage = findViewById(R.id.getDay);
                ImageButton editButton = findViewById(R.id.icEdit);
                editButton.setOnClickListener(ImageNine.this);
                ImageButton camButton = findViewById(R.id.getCam);
                camButton.setOnClickListener(ImageNine.this);
                ImageButton appsButton = findViewById(R.id.icApps);
                appsButton.setOnClickListener(ImageNine.this);
                ImageButton menuButton = findViewById(R.id.icMenu);
                menuButton.setOnClickListener(ImageNine.this);
                ImageButton saveButton = findViewById(R.id.saveImage);
                saveButton.setOnClickListener(ImageNine.this);
                ImageButton sendButton = findViewById(R.id.sendImage);
                sendButton.setOnClickListener(ImageNine.this);
                // Bitmaps come back density-scaled, so on dense screens a layer can exceed the 500
                // × 380 canvas and be clipped.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image09);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title00);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext09);
                int widthInPixels = 500;
                int heightInPixels = 380;
                // Fixed output size, independent of the screen; at 4 bytes per pixel it needs
                // 760,000 bytes.
                resultBitmap = Bitmap.createBitmap(widthInPixels, heightInPixels, Bitmap.Config.ARGB_8888);
                // Weekday label, Calendar.SUNDAY (1) through Calendar.SATURDAY (7)
                switch (dayOfWeek) {
                    // Calendar.SUNDAY is 1, so an instance built on a Sunday decodes dom; each
                    // case sets dayBitmap once.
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
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(resultBitmap);
                // Draw order sets the stacking: background at (0,0), title at (10,10), weekday at
                // (10,60), text strip at (0,295), each later layer covering where it overlaps
                // earlier ones.
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                canvas.drawBitmap(titleBitmap, 10, 10, paint);
                canvas.drawBitmap(dayBitmap, 10, 60, paint);
                canvas.drawBitmap(textBitmap, 0, 295, paint);
                // Puts the composed bitmap into the getDay ImageView when the layout provides one.
                if (dayImage != null) {
                    dayImage.setImageBitmap(resultBitmap);
                }
                if (dayImage != null) {
                    dayImage.setImageBitmap(resultBitmap);
                }
            }
        };
        countDownTimer.start();
    }
}
