/*
 * Builds a 500×380 composite picture from a background, a title, a picture for the current weekday
 * and a text strip, and shows it after a short loading screen. The user can save the picture to
 * the shared image collection or send it through a share chooser. The constructor records the
 * weekday and a timestamp once per instance. onCreate shows the loading layout and starts a single
 * two-second timer whose onFinish reveals the content, wires the buttons to onClick and draws the
 * composite. Listeners are attached only inside onFinish, on the main thread, so any click on the
 * save or send button comes after compositeBitmap is drawn.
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

public final class ImageThree extends Activity implements View.OnClickListener{

    /**
     * The timestamp plus ".jpg". It is used only as the suffix of the display name of a saved
     * image.
     */
    public String fileName;
    /**
     * Fixed in the constructor, so every send from one instance writes the same file name, and
     * each send overwrites the previous file.
     */
    public String timestamp;
    public File imagesDir;
    public File imageFile;
    /**
     * Content URI of the file written for sharing. It stays null until a send first reaches
     * getUriForFile, and the send branch tests it after the try block.
     */
    public Uri shareUri;

    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap textBitmap;
    public Bitmap dayBitmap;
    /**
     * Drawing target for all layers. It is null until the timer's onFinish runs.
     */
    public Bitmap compositeBitmap;

    public LinearLayout loadingLayout;
    public LinearLayout contentLayout;

    public ImageView dayView;

    /**
     * Calendar weekday captured at construction, 1 for Sunday through 7 for Saturday. It selects
     * which drawable fills dayBitmap.
     */
    public Integer dayOfWeek;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_three);

        LinearLayout linLayout = findViewById(R.id.linearLayout);
        loadingLayout = findViewById(R.id.layoutLoading);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE rather than GONE, so the content still takes its layout space while the
        // loading layout is shown.
        contentLayout.setVisibility(View.INVISIBLE);

        // The interval equals the total time, so onTick does no work and onFinish runs once, about
        // 2000 ms after start().
        new CountDownTimer(2000, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {

                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                // Looked up only after the content becomes visible. The null checks below skip
                // display if the layout lacks this view.
                dayView = findViewById(R.id.getDay);

                // Click listeners are attached here rather than in onCreate, so buttons tapped
                // during the loading period do nothing.
                ImageButton editButton = findViewById(R.id.icEdit);
                editButton.setOnClickListener(ImageThree.this);
                ImageButton camButton = findViewById(R.id.getCam);
                camButton.setOnClickListener(ImageThree.this);
                ImageButton appsButton = findViewById(R.id.icApps);
                appsButton.setOnClickListener(ImageThree.this);
                ImageButton menuButton = findViewById(R.id.icMenu);
                menuButton.setOnClickListener(ImageThree.this);
                ImageButton saveBtn = findViewById(R.id.saveImage);
                saveBtn.setOnClickListener(ImageThree.this);
                ImageButton sendBtn = findViewById(R.id.sendImage);
                sendBtn.setOnClickListener(ImageThree.this);

                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image03);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title02);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext03);
                // Fixed 500×380 ARGB_8888 canvas. Layer pixels falling outside it are clipped.
                compositeBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday)
                if (dayOfWeek != null && dayOfWeek == 1) {
                    // A value from 1 to 7 matches exactly one branch. For example, a Wednesday
                    // gives 4 and loads R.drawable.qua.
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

                // One anti-aliased Paint is shared by all four drawBitmap calls.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(compositeBitmap);

                // Drawing order sets the stacking: the background at the origin, then the title at
                // (10,10), the day picture at (10,60), and the text strip at y=295, which leaves
                // 380−295 = 85 px for it.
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

        // Stays null for save, for a send that produces no URI, and for unknown ids. Each of these
        // returns before startActivity.
        Intent intent = null;

        switch (v.getId()) {
            case R.id.getCam:
                intent = new Intent(ImageThree.this, CamCapture.class);
                break;
            case R.id.icEdit:
                intent = new Intent(ImageThree.this, EditImage.class);
                break;
            case R.id.icApps:
                intent = new Intent(ImageThree.this, MainApps.class);
                break;
            case R.id.icMenu:
                intent = new Intent(ImageThree.this, MenuImages.class);
                break;
            // Writes the composite as a JPEG at quality 90 into a new MediaStore entry, then
            // returns without launching anything.
            case R.id.saveImage:
                final ContentValues values = new ContentValues();
                final ContentResolver resolver = getContentResolver();
                // Created up front but shown only after the stream closes without an exception.
                final Toast okToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

                try {

                    OutputStream imageOutputStream;

                    // RELATIVE_PATH exists only from API 29 (Q). It files the entry under
                    // Pictures, so the older branch leaves it out and MediaStore picks the
                    // location.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

                        // Display name is the savedImage string, "_", then fileName, for example
                        // <savedImage>_yyyyMMdd_HHmmss.jpg.
                        String newImage = getResources().getString(R.string.savedImage) + "_" + fileName;

                        values.put(MediaStore.Images.Media.DISPLAY_NAME, newImage);
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        // An exception from insert, openOutputStream, compress or close lands in
                        // the catch below. The catch shows the nosaveImage toast instead of the
                        // success toast.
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

                // The label lets a failed mkdirs jump past the file writing straight to the
                // shareUri check below.
                prepareFile:
                try {
                    // Target folder is "images" under the app's private files directory.
                    imagesDir = new File(this.getFilesDir(), "images");
                    if (!imagesDir.exists()) {
                        if (!imagesDir.mkdirs()) {
                            break prepareFile;
                        }
                    }

                    // The leading slash is needed because the stream path below is built by string
                    // concatenation with the directory. new File(imagesDir, file) later resolves
                    // to the same file.
                    String file = "/" + timestamp + ".jpg";
                    // FileOutputStream truncates an existing file, so repeated sends reuse one
                    // file per instance.
                    FileOutputStream fOutputStream = new FileOutputStream(imagesDir + file);
                    if (compositeBitmap != null) {
                        compositeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOutputStream);
                    }
                    fOutputStream.close();

                    imageFile = new File(imagesDir, file);
                    // The authority is the package name plus ".fileprovider". getUriForFile looks
                    // up the provider registered under exactly this string.
                    String authority = getPackageName() + ".fileprovider";

                    shareUri = FileProvider.getUriForFile(this, authority, imageFile);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If no URI was ever produced, the method returns and no chooser is shown.
                if (shareUri != null) {

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);

                    // The URI is attached several ways. EXTRA_STREAM is the extra that ACTION_SEND
                    // receivers read.
                    sendIntent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);

                    sendIntent.setDataAndType(shareUri, getContentResolver().getType(shareUri));

                    sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    sendIntent.setType("image/*");

                    sendIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));

                    // With the data cleared, this ClipData is what the read/write grant flags
                    // apply to, letting the chosen app open the content URI.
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
     * Runs when the activity is instantiated, before onCreate, so dayOfWeek and timestamp are
     * ready when the timer draws or the user sends.
     */
    public ImageThree() {
        Calendar calendar = Calendar.getInstance();
        dayOfWeek = (calendar != null) ? Integer.valueOf(calendar.get(Calendar.DAY_OF_WEEK)) : null;
        // The pattern gives 8 date digits, an underscore and 6 time digits. Two instances created
        // within the same second get the same name.
        timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        fileName = timestamp + ".jpg";
    }
}
