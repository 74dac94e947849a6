/*
 * Builds a 500 by 380 pixel picture from a background, a title, a weekday label and a text strip,
 * shows it, and lets the user save it to shared pictures, share it through a chooser, or open
 * other screens. The constructor captures the weekday and a timestamp once per instance, so the
 * label and both file names reflect when the activity object was created. onCreate shows a loading
 * layout and starts a two-second timer whose onFinish reveals the content, wires the six buttons
 * to onClick and renders resultBitmap. onClick then reads resultBitmap and the timestamp fields
 * for saving and sharing.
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

public final class ImageFour extends Activity implements View.OnClickListener {
    public LinearLayout loadingLayout;
    public LinearLayout contentLayout;
    /**
     * Read once at construction, so an instance kept open past midnight still shows the day it was
     * created on.
     */
    public Integer dayOfWeek;
    /**
     * Local time to the second in yyyyMMdd_HHmmss form; the share path builds its file name from
     * it, so every share from one instance rewrites the same private file.
     */
    public String timestamp;
    public String fileName;
    public Bitmap backgroundBitmap, titleBitmap, textBitmap, dayBitmap;
    public Bitmap resultBitmap;
    public ImageView dayImage;
    public File imagesDir, shareFile;
    /**
     * Keeps its value across clicks, so once a share has produced a URI, later shares still reach
     * the chooser even if rewriting the file throws.
     */
    public Uri shareUri;

    public ImageFour() {
        Calendar calendar = Calendar.getInstance();
        dayOfWeek = calendar != null ? calendar.get(Calendar.DAY_OF_WEEK) : null;
        // Every field in the pattern is zero-padded, so the result is always fifteen characters:
        // eight date digits, an underscore and six time digits.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String time = simpleDateFormat.format(new Date());
        timestamp = time;
        fileName = timestamp + ".jpg";
    }

    /**
     * Dispatches on the clicked view id. Navigation ids and a share with a URI assign intent and
     * fall through to the single startActivity at the end, while save, a share without a URI and
     * unknown ids return before it.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.getCam:
                intent = new Intent(ImageFour.this, CamCapture.class);
                break;
            case R.id.saveImage: {
                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();
                Toast toastImage = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);
                try {
                    OutputStream outputStream;
                    // RELATIVE_PATH exists only from API 29 (Q) on and places the entry under
                    // Pictures; older versions get only name and MIME type, and the media provider
                    // picks the location.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        values.put(MediaStore.Images.Media.DISPLAY_NAME,
                                getResources().getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        // insert creates the media row and returns its content URI, which
                        // openOutputStream opens for the JPEG bytes.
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
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    }
                    outputStream.close();
                    toastImage.show();
                } catch (Exception ex) {
                    // Any exception from inserting, opening, compressing or closing ends here, so
                    // the success toast shows only when every earlier step completed.
                    Toast exeptionToast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT);
                    exeptionToast.show();
                }
                // Returning keeps the save path away from startActivity, since this case never
                // assigns intent.
                return;
            }
            case R.id.sendImage:
                // The label lets a failed mkdirs jump straight to the shareUri check without
                // writing a file.
                prepareShare:
                {
                    try {
                        // App-private directory; FileProvider.getUriForFile succeeds only if the
                        // provider configured for the authority below covers this images path.
                        imagesDir = new File(getFilesDir(), "images");
                        if (!imagesDir.exists()) {
                            if (!imagesDir.mkdirs()) {
                                break prepareShare;
                            }
                        }
                        // The leading slash serves the string concatenation on the next line; new
                        // File(imagesDir, images) still resolves to the same file because
                        // java.io.File joins a slash-prefixed child under its parent.
                        String images = "/" + timestamp + ".jpg";
                        FileOutputStream fileOutputStream = new FileOutputStream(imagesDir + images);
                        Bitmap bitmap = resultBitmap;
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                        }
                        fileOutputStream.close();
                        shareFile = new File(imagesDir, images);
                        String authority = getPackageName() + ".fileprovider";
                        shareUri = FileProvider.getUriForFile(this, authority, shareFile);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Null only when no share has yet produced a URI, for example when the first
                // mkdirs or write failed.
                if (shareUri != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                    shareIntent.setDataAndType(shareUri, getContentResolver().getType(shareUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // ClipData holding the same URI lets the read and write grants below reach the
                    // app picked in the chooser.
                    shareIntent.setClipData(ClipData.newRawUri("", shareUri));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    intent = chooserIntent;
                } else {
                    return;
                }
                break;
            case R.id. icEdit:
                intent = new Intent(ImageFour.this, EditImage.class);
                break;
            case R.id.icApps:
                intent = new Intent(ImageFour.this, MainApps.class);
                break;
            case R.id.icMenu:
                intent = new Intent(ImageFour.this, MenuImages.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        LinearLayout linearLayout;
        CountDownTimer countDownTimer;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_four);
        linearLayout = findViewById(R.id.linearLayout);
        loadingLayout = findViewById(R.id.layoutLoading);
        contentLayout = findViewById(R.id.layoutContent);
        contentLayout.setVisibility(View.INVISIBLE);
        // With duration equal to interval, onTick does nothing useful and onFinish runs once,
        // about 2000 ms after start.
        final long countDown = 2000;
        final long countInterval = 2000;
        countDownTimer = new CountDownTimer(countDown, countInterval) {
            @Override
            public final void onTick(long millisUntilFinished) {
            }

            // Runs on the main thread when the timer ends; listeners are attached in the same call
            // that builds resultBitmap, and clicks are only handled after this method returns.
            @Override
            public final void onFinish() {
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                dayImage = findViewById(R.id.getDay);
                ImageButton editButton = findViewById(R.id.icEdit);
                editButton.setOnClickListener(ImageFour.this);
                ImageButton camButton = findViewById(R.id.getCam);
                camButton.setOnClickListener(ImageFour.this);
                ImageButton appsButton = findViewById(R.id.icApps);
                appsButton.setOnClickListener(ImageFour.this);
                ImageButton menuButton = findViewById(R.id.icMenu);
                menuButton.setOnClickListener(ImageFour.this);
                ImageButton saveButton = findViewById(R.id.saveImage);
                saveButton.setOnClickListener(ImageFour.this);
                ImageButton sendButton = findViewById(R.id.sendImage);
                sendButton.setOnClickListener(ImageFour.this);
                // decodeResource scales each drawable to the screen density, so the pixel offsets
                // below apply to the scaled sizes.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image04);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title03);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext04);
                int widthInPixels = 500;
                int heightInPixels = 380;
                // ARGB_8888 takes 4 bytes per pixel, so this blank canvas holds 500 × 380 × 4 =
                // 760,000 bytes.
                resultBitmap = Bitmap.createBitmap(widthInPixels, heightInPixels, Bitmap.Config.ARGB_8888);
                // Weekday label, Calendar.SUNDAY (1) through Calendar.SATURDAY (7)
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
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(resultBitmap);
                // Later draws cover earlier ones: background at the origin, title at (10,10),
                // weekday label at (10,60), then the text strip from y 295, leaving 85 rows to the
                // bottom edge at 380; anything past 500 × 380 is clipped.
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                canvas.drawBitmap(titleBitmap, 10, 10, paint);
                canvas.drawBitmap(dayBitmap, 10, 60, paint);
                canvas.drawBitmap(textBitmap, 0, 295, paint);
                // The bitmap shown here is the same object that save and share later compress.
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
