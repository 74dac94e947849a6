/*
 * Builds a 500 by 380 picture by layering a background, a title, a weekday image and a text image,
 * then shows it after a two-second loading screen and lets the user save or share it. The
 * constructor fixes the day of week and a timestamp once per instance, and the drawing, save and
 * share steps all read them. onCreate starts a timer whose onFinish draws the layers into
 * compositeBitmap and registers this activity as listener of the six buttons. onClick either opens
 * another activity or compresses compositeBitmap to JPEG, into MediaStore for saving or into
 * app-private storage behind a FileProvider uri for sharing.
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

public final class ImageEight extends Activity implements View.OnClickListener  {

    /**
     * Both names come from one timestamp taken in the constructor; fileName feeds the MediaStore
     * display name on save, timeStamp the private file name on share.
     */
    public String fileName;
    public String timeStamp;
    /**
     * Calendar.DAY_OF_WEEK value from 1 (Sunday) to 7 (Saturday), read once at construction and
     * used in onFinish to pick the weekday drawable.
     */
    public Integer dayOfWeek;
    public LinearLayout layoutLoading;
    public LinearLayout layoutContent;
    /**
     * Null until the timer's onFinish runs; the save and share paths check it before compressing.
     */
    public Bitmap compositeBitmap;
    public Bitmap bitmapImageBack;
    public Bitmap bitmapImageTitle;
    public Bitmap bitmapImageText;
    public Bitmap bitmapImageDay;

    public ImageView imageView;
    /**
     * Null until a share writes its file, then kept between clicks; an IOException in a later
     * write leaves the earlier uri in place.
     */
    public Uri fileUri;

    public File imageFile;
    public File dir;

    /**
     * Runs when the activity object is created, so the weekday and timestamp reflect that moment,
     * not the time of drawing, saving or sharing.
     */
    public ImageEight() {
        Calendar calendar = Calendar.getInstance();
        this.dayOfWeek = calendar != null ? Integer.valueOf(calendar.get(Calendar.DAY_OF_WEEK)) : null;
        // The pattern gives 8 date digits, an underscore and 6 time digits, 15 characters, so
        // fileName is 19 characters with the .jpg suffix.
        String format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        this.timeStamp = format;
        this.fileName = format + ".jpg";
    }

    /**
     * Navigation cases set intent and break to the shared startActivity call at the end; save does
     * its work inline and returns, and share either breaks with a chooser intent or returns.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch(v.getId()) {
            case R.id.icEdit:
                intent = new Intent(ImageEight.this, EditImage.class);
                break;
            case R.id.icMenu:
                intent = new Intent(ImageEight.this, MenuImages.class);
                break;
            case R.id.icApps:
                intent = new Intent(ImageEight.this, MainApps.class);
                break;
            case R.id.getCam:
                intent = new Intent(ImageEight.this, CamCapture.class);
                break;
            // Writes the picture as a new MediaStore image; an exception anywhere in the try shows
            // the failure toast in place of the success toast.
            case R.id.saveImage:
                ContentValues contentValues = new ContentValues();
                ContentResolver contentResolver = getContentResolver();
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    // From API 29 the RELATIVE_PATH column places the entry under the Pictures
                    // folder; earlier versions lack that column, so the other branch inserts
                    // without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + this.fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                        OutputStream outputStream = contentResolver.openOutputStream(uri);
                        Bitmap bitmap = this.compositeBitmap;
                        if (bitmap != null) {
                            // JPEG quality 90 on the 0 to 100 scale.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();
                    } else {
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + this.fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        Uri uri2 = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        OutputStream outputStream2 = contentResolver.openOutputStream(uri2);
                        Bitmap bitmap = this.compositeBitmap;
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream2);
                        }
                        outputStream2.close();
                    }
                    // Reached only when insert, write and close all completed without throwing.
                    toast.show();
                } catch (Exception localException) {
                    Toast msg = Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage),
                            Toast.LENGTH_SHORT);
                    msg.show();
                }
                return;
            case R.id.sendImage:
                // a failed mkdirs skips writing and falls back to the last shared uri
                createFile:
                {
                    try {
                        this.dir = new File(getFilesDir(), "images");
                        if (!this.dir.exists()) {
                            if (!this.dir.mkdirs())
                                break createFile;
                        }
                        // The leading slash makes the concatenation with dir give files/images/
                        // followed by timeStamp and .jpg; every share from this instance uses that
                        // same name, so each write replaces the previous file.
                        String imagePath = "/" + this.timeStamp + ".jpg";
                        FileOutputStream fileOutputStream = new FileOutputStream(this.dir + imagePath);
                        Bitmap bitmap = this.compositeBitmap;
                        if (bitmap != null)
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        fileOutputStream.close();
                        // File(parent, child) resolves a child starting with a slash against the
                        // parent, so this is the same path that was just written.
                        this.imageFile = new File(this.dir, imagePath);
                        // getUriForFile needs a FileProvider registered under this package-name
                        // authority whose configured paths cover files/images, or it throws
                        // IllegalArgumentException.
                        String authority = this.getPackageName() + ".fileprovider";
                        this.fileUri = FileProvider.getUriForFile(this, authority, this.imageFile);
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }

                // Reached after the labeled block whether or not this click wrote a file; a null
                // uri means no file has been exposed yet, and the case returns.
                if (this.fileUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.fileUri);
                    shareIntent.setDataAndType(this.fileUri, this.getContentResolver().getType(this.fileUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, this.fileUri);
                    // setType clears the data set by setDataAndType, so the receiver gets the uri
                    // from EXTRA_STREAM and the ClipData.
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, this.getResources().getString(R.string.app_title));
                    // Carrying the uri in ClipData lets the read and write grant flags apply to it
                    // for the app picked in the chooser.
                    shareIntent.setClipData(ClipData.newRawUri("", this.fileUri));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(shareIntent, this.getResources().getString(R.string.app_title));
                    // Leaves the switch, so the chooser is launched by the startActivity call
                    // below.
                    break;
                }
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_eight);
        LinearLayout layoutImages = this.findViewById(R.id.linearLayout);
        this.layoutLoading = this.findViewById(R.id.layoutLoading);
        this.layoutContent = this.findViewById(R.id.layoutContent);
        this.layoutContent.setVisibility(View.INVISIBLE);

        // Total and interval are both 2000 ms, so onTick has no work and onFinish runs once, after
        // about two seconds, on the UI thread that started the timer.
        final CountDownTimer mCountDownTimer = new CountDownTimer(2 * 1000, 2 * 1000) {

            @Override
            public final void onTick(long millisUntilFinished) {
            }

            @Override
            public final void onFinish() {

                // Pixel offsets in the 500 by 380 canvas: background at the origin, title and
                // weekday image 10 px from the left at heights 10 and 60, text strip from y 295,
                // leaving 85 rows.
                float leftBack = 0, topBack = 0;
                float leftTitle = 10, topTitle = 10;
                float leftImgDay = 10, topImgDay = 60;
                float leftText = 0, topText = 295;

                layoutLoading.setVisibility(View.GONE);
                layoutContent.setVisibility(View.VISIBLE);

                // image view
                imageView = findViewById(R.id.getDay);
                // click button image
                ImageButton editButton = findViewById(R.id.icEdit);
                // The buttons get this listener only here; compositeBitmap is assigned later in
                // this same UI-thread callback, before any click can be handled.
                editButton.setOnClickListener(ImageEight.this);
                ImageButton camButton = findViewById(R.id.getCam);
                camButton.setOnClickListener(ImageEight.this);
                ImageButton appsButton = findViewById(R.id.icApps);
                appsButton.setOnClickListener(ImageEight.this);
                ImageButton menuButton = findViewById(R.id.icMenu);
                menuButton.setOnClickListener(ImageEight.this);
                ImageButton saveButton = findViewById(R.id.saveImage);
                saveButton.setOnClickListener(ImageEight.this);
                ImageButton sendButton = findViewById(R.id.sendImage);
                sendButton.setOnClickListener(ImageEight.this);

                bitmapImageBack = BitmapFactory.decodeResource(getResources(), R.drawable.image08);
                bitmapImageTitle = BitmapFactory.decodeResource(getResources(), R.drawable.img_title03);
                bitmapImageText = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext08);

                // ARGB_8888 uses 4 bytes per pixel, so 500 by 380 takes 760,000 bytes; layers
                // reaching past the edges are clipped.
                compositeBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // Each DAY_OF_WEEK value selects one drawable; for example a value of 4 picks
                // R.drawable.qua.
                if((dayOfWeek != null) && (dayOfWeek == 2)) {
                    bitmapImageDay = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                }
                else if((dayOfWeek != null) && (dayOfWeek == 3)) {
                    bitmapImageDay = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                }
                else if((dayOfWeek != null) && (dayOfWeek == 4)) {
                    bitmapImageDay = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                }
                else if((dayOfWeek != null) && (dayOfWeek == 5)) {
                    bitmapImageDay = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                }
                else if((dayOfWeek != null) && (dayOfWeek == 6)) {
                    bitmapImageDay = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                }
                else if((dayOfWeek != null) && (dayOfWeek == 7)) {
                    bitmapImageDay = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                }
                else if((dayOfWeek != null) && (dayOfWeek == 1)) {
                    bitmapImageDay = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                }

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas comboImage = new Canvas(compositeBitmap);

                // Drawing order sets stacking: the background goes first and each later layer
                // paints over it.
                comboImage.drawBitmap(bitmapImageBack, leftBack, topBack, paint);
                comboImage.drawBitmap(bitmapImageTitle, leftTitle, topTitle, paint);
                comboImage.drawBitmap(bitmapImageDay, leftImgDay, topImgDay, paint);
                comboImage.drawBitmap(bitmapImageText, leftText, topText, paint);

                if (imageView != null) imageView.setImageBitmap(compositeBitmap);

                if (imageView != null) imageView.setImageBitmap(compositeBitmap);
            }
        };
        mCountDownTimer.start();
    }
}
