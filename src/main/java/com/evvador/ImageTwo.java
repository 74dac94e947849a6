/*
 * Shows a loading layout, then after one two-second timer composes a 500×380 picture from a
 * background, a title, a picture chosen by weekday and a bottom text strip. The picture is
 * displayed, and buttons save it to the shared image collection, send it through a share chooser,
 * or open other screens. The constructor fixes the weekday and a timestamp per instance. onFinish
 * wires every button to onClick and draws compositeBitmap, and onClick reads that bitmap and the
 * timestamp fields. Because onFinish runs on the main thread and attaches listeners first, any
 * click is handled after drawing ends.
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

public final class ImageTwo extends Activity implements View.OnClickListener{

    /**
     * The timestamp followed by ".jpg". It serves only as the suffix of a saved image's display
     * name.
     */
    public String fileName;
    /**
     * Set once in the constructor. Each send from this instance targets the same file name and
     * overwrites it.
     */
    public String timestamp;
    public File imagesDir;
    public File imageFile;
    /**
     * Content URI of the file prepared for sharing. It is null until getUriForFile first returns,
     * and it is checked after the send try block.
     */
    public Uri shareUri;

    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap textBitmap;
    public Bitmap dayBitmap;
    /**
     * Canvas target for every layer. It is still null before onFinish runs.
     */
    public Bitmap compositeBitmap;

    public LinearLayout loadingLayout;
    public LinearLayout contentLayout;

    public ImageView dayView;

    /**
     * Calendar weekday from construction time, 1 being Sunday and 7 Saturday. It decides which
     * drawable becomes dayBitmap.
     */
    public Integer dayOfWeek;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_two);

        LinearLayout linLayout = findViewById(R.id.linearLayout);
        loadingLayout = findViewById(R.id.layoutLoading);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE keeps the content's space in the layout while the loading view is shown. GONE
        // would remove it.
        contentLayout.setVisibility(View.INVISIBLE);

        // Total and interval are both 2000 ms, so onTick is empty and onFinish fires once after
        // two seconds.
        new CountDownTimer(2000, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {

                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                // Fetched once the content is visible. Later display calls are skipped when the
                // layout has no such view.
                dayView = findViewById(R.id.getDay);

                // Listeners are set here, not in onCreate, so taps during the loading phase reach
                // no handler.
                ImageButton editButton = findViewById(R.id.icEdit);
                editButton.setOnClickListener(ImageTwo.this);
                ImageButton camButton = findViewById(R.id.getCam);
                camButton.setOnClickListener(ImageTwo.this);
                ImageButton appsButton = findViewById(R.id.icApps);
                appsButton.setOnClickListener(ImageTwo.this);
                ImageButton menuButton = findViewById(R.id.icMenu);
                menuButton.setOnClickListener(ImageTwo.this);
                ImageButton saveBtn = findViewById(R.id.saveImage);
                saveBtn.setOnClickListener(ImageTwo.this);
                ImageButton sendBtn = findViewById(R.id.sendImage);
                sendBtn.setOnClickListener(ImageTwo.this);

                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image02);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title01);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext02);
                // All layers are drawn into this fixed 500×380 ARGB_8888 bitmap, and anything past
                // its edges is clipped.
                compositeBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday)
                if (dayOfWeek != null && dayOfWeek == 1) {
                    // Each value from 1 to 7 matches one branch. For example, a Friday gives 6 and
                    // loads R.drawable.sex.
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                }
                else if (dayOfWeek != null && dayOfWeek == 2) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                }
                else if (dayOfWeek != null && dayOfWeek == 3) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                }
                else if (dayOfWeek != null && dayOfWeek == 4) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                }
                else if (dayOfWeek != null && dayOfWeek == 5) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                }
                else if (dayOfWeek != null && dayOfWeek == 6) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                }
                else if (dayOfWeek != null && dayOfWeek == 7) {
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                }

                // One anti-aliased Paint serves all four layers.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(compositeBitmap);

                // Later draws cover earlier ones: the background at the origin, the title at
                // (10,10), the day picture at (10,60), and the text strip from y=295, leaving it
                // 85 px of the 380 px height.
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                canvas.drawBitmap(titleBitmap, 10, 10, paint);
                canvas.drawBitmap(dayBitmap, 10, 60, paint);
                canvas.drawBitmap(textBitmap, 0, 295, paint);

                if (dayView != null) {
                    dayView.setImageBitmap(compositeBitmap);
                }

                if (dayView != null) {
                    dayView.setImageBitmap(compositeBitmap);
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {

        // Remains null for save, for unknown ids and for a send without a URI. All of these return
        // before startActivity.
        Intent intent = null;

        switch (v.getId()) {
            case R.id.getCam:
                intent = new Intent(ImageTwo.this, CamCapture.class);
                break;
            case R.id.icEdit:
                intent = new Intent(ImageTwo.this, EditImage.class);
                break;
            case R.id.icApps:
                intent = new Intent(ImageTwo.this, MainApps.class);
                break;
            case R.id.icMenu:
                intent = new Intent(ImageTwo.this, MenuImages.class);
                break;
            // Compresses the composite to JPEG quality 90 into a newly inserted MediaStore row,
            // then returns without starting an activity.
            case R.id.saveImage:
                final ContentValues values = new ContentValues();
                final ContentResolver resolver = getContentResolver();
                // Prepared before the try but shown only if the stream closes without an
                // exception.
                final Toast okToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

                try {

                    OutputStream imageOutputStream;

                    // RELATIVE_PATH is available from API 29 (Q) and puts the entry under
                    // Pictures. Below that, the column is left out and MediaStore chooses where
                    // the file goes.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

                        // The name is the savedImage string, an underscore and fileName, for
                        // example <savedImage>_yyyyMMdd_HHmmss.jpg.
                        String newImage = getResources().getString(R.string.savedImage) + "_" + fileName;

                        values.put(MediaStore.Images.Media.DISPLAY_NAME, newImage);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        // Failures in insert, openOutputStream, compress or close all go to the
                        // catch below. It shows the nosaveImage toast in place of success.
                        Uri image = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        imageOutputStream = resolver.openOutputStream(image);

                        if (compositeBitmap != null) {
                            compositeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutputStream);
                        }
                        imageOutputStream.close();

                    } else {

                        String newImage = getResources().getString(R.string.savedImage) + "_" + fileName;

                        values.put(MediaStore.Images.Media.DISPLAY_NAME, newImage);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                        Uri image = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        imageOutputStream = resolver.openOutputStream(image);

                        if (compositeBitmap != null) {
                            compositeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, imageOutputStream);
                        }
                        imageOutputStream.close();
                    }

                    okToast.show();

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }

                return;
            case R.id.sendImage:

                // If mkdirs fails, the labeled break skips writing the file and continues at the
                // shareUri check.
                prepareFile:
                try {
                    // Files for sharing are written to "images" inside the app's private files
                    // directory.
                    imagesDir = new File(this.getFilesDir(), "images");
                    if (!imagesDir.exists()) {
                        if (!imagesDir.mkdirs()) {
                            break prepareFile;
                        }
                    }

                    // The slash is required because the stream path joins the directory and name
                    // as strings. new File(imagesDir, file) below points at the same file.
                    String file = "/" + timestamp + ".jpg";
                    // An existing file with this name is truncated and rewritten.
                    FileOutputStream fOutputStream = new FileOutputStream(imagesDir + file);
                    if (compositeBitmap != null) {
                        compositeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOutputStream);
                    }
                    fOutputStream.close();

                    imageFile = new File(imagesDir, file);
                    // getUriForFile finds the FileProvider registered under this exact authority,
                    // which is the package name plus ".fileprovider".
                    String authority = getPackageName() + ".fileprovider";

                    shareUri = FileProvider.getUriForFile(this, authority, imageFile);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Without a URI the method returns and no chooser appears.
                if (shareUri != null) {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);

                    // The URI is attached in several places. Receivers of ACTION_SEND read
                    // EXTRA_STREAM.
                    sendIntent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);

                    sendIntent.setDataAndType(shareUri, getContentResolver().getType(shareUri));

                    sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    sendIntent.setType("image/*");

                    sendIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));

                    // Since the data URI is cleared, the grant flags take effect through this
                    // ClipData, giving the chosen app access to the content URI.
                    sendIntent.setClipData(ClipData.newRawUri("", shareUri));
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    String chooserTitle = getResources().getString(R.string.app_title);
                    intent = Intent.createChooser(sendIntent, chooserTitle);

                } else {
                    return;
                }
                break;
            default:
                return;
        }

        // Reached only by the four navigation buttons and by a send that produced a URI.
        startActivity(intent);
    }

    /**
     * Runs at instantiation, before onCreate, so the weekday and timestamp exist before the timer
     * draws or a send starts.
     */
    public ImageTwo() {
        Calendar calendar = Calendar.getInstance();
        dayOfWeek = (calendar != null) ? Integer.valueOf(calendar.get(Calendar.DAY_OF_WEEK)) : null;
        // Produces 8 date digits, an underscore and 6 time digits. Instances created in the same
        // second share one name.
        timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        fileName = timestamp + ".jpg";
    }
}
