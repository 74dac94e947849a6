/*
 * Shows a 500 by 380 card after a two-second loading screen, then lets the user save or share it
 * or move to other screens. The card stacks a fixed background, a title, a picture chosen by
 * today's day of week and a text strip. The constructor records the day and a timestamp once per
 * instance, and onCreate starts a timer. The timer's onFinish decodes the bitmaps, draws them into
 * the shared composite field and only then attaches the six buttons to onClick. onClick compresses
 * that composite to JPEG, either into the Pictures collection via MediaStore or into app-private
 * storage that it shares through a FileProvider URI.
 */
package com.evvador;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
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

public final class ImageTen extends Activity implements View.OnClickListener {

    /**
     * Survives between clicks: after one send sets it, every later send opens the chooser with it,
     * even when that send writes nothing new.
     */
    public Uri shareUri;
    public File imagesDir;
    public File imageFile;
    public Bitmap background;
    public Bitmap textBitmap;
    public Bitmap titleBitmap;
    /**
     * Set in onFinish and read by onClick for save and send; compress is skipped on either path
     * while it is null.
     */
    public Bitmap composite;
    public ImageView dayView;
    public Bitmap dayBitmap;
    /**
     * Calendar.DAY_OF_WEEK value, 1 for SUNDAY up to 7 for SATURDAY, taken once at construction.
     */
    public Integer dayOfWeek;
    /**
     * Timestamp plus .jpg; used only for the MediaStore display name, since sending builds its own
     * name from timestamp.
     */
    public String fileName;
    /**
     * Eight digits, an underscore and six digits from the pattern below; fixed per instance, so
     * all saves and sends from this screen share it.
     */
    public String timestamp;
    public LinearLayout loadingLayout;
    public LinearLayout contentLayout;

    /**
     * Runs when the system creates the activity object, before onCreate, so the day and timestamp
     * mark creation time rather than the later drawing.
     */
    public ImageTen() {
        Calendar calendar = Calendar.getInstance();
        dayOfWeek = calendar != null ? Integer.valueOf(calendar.get(Calendar.DAY_OF_WEEK)) : null;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String formatted = formatter.format(new Date());
        timestamp = formatted;
        fileName = timestamp + ".jpg";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up here and in onFinish must exist in this layout; findViewById gives
        // null for a missing one, and calls on it would then throw.
        setContentView(R.layout.image_ten);
        LinearLayout linearLayout = findViewById(R.id.linearLayout);
        loadingLayout = findViewById(R.id.layoutLoading);
        contentLayout = findViewById(R.id.layoutContent);
        // INVISIBLE keeps the content's room in the layout while the loading view is showing,
        // unlike GONE.
        contentLayout.setVisibility(View.INVISIBLE);
        // Show the loading layout for two seconds, then compose and show the image
        new CountDownTimer(2000, 2000){
            @Override
            public final void onTick(long millisUntilFinished) {
            }

            // Listeners are attached here, alongside building the composite, so no button can
            // reach onClick before the image exists.
            @Override
            public final void onFinish() {
                // GONE removes the loading view from the layout so the content fills its place.
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                dayView = findViewById(R.id.getDay);

                ImageButton button = findViewById(R.id.icEdit);
                button.setOnClickListener(ImageTen.this);
                button = findViewById(R.id.getCam);
                button.setOnClickListener(ImageTen.this);
                button = findViewById(R.id.icApps);
                button.setOnClickListener(ImageTen.this);
                button = findViewById(R.id.icMenu);
                button.setOnClickListener(ImageTen.this);
                button = findViewById(R.id.saveImage);
                button.setOnClickListener(ImageTen.this);
                button = findViewById(R.id.sendImage);
                button.setOnClickListener(ImageTen.this);

                // The three fixed pictures are decoded on each finish; their pixel sizes decide
                // how much of the canvas each one covers.
                background = BitmapFactory.decodeResource(getResources(), R.drawable.image10);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title01);
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext10);
                // At 4 bytes a pixel the canvas takes 500 × 380 × 4 = 760,000 bytes; it starts
                // transparent, so areas the background misses have no color of their own.
                composite = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                Integer day = dayOfWeek;
                Resources resources;
                int drawableId;
                // All seven checks test the same value against different constants, so at most one
                // fires; a Friday gives 6, which matches Calendar.FRIDAY and decodes sex.
                if (day != null && day == Calendar.SUNDAY) {
                    resources = getResources();
                    drawableId = R.drawable.dom;
                    dayBitmap = BitmapFactory.decodeResource(resources, drawableId);
                }
                day = dayOfWeek;
                if (day != null && day == Calendar.MONDAY) {
                    resources = getResources();
                    drawableId = R.drawable.seg;
                    dayBitmap = BitmapFactory.decodeResource(resources, drawableId);
                }
                day = dayOfWeek;
                if (day != null && day == Calendar.TUESDAY) {
                    resources = getResources();
                    drawableId = R.drawable.ter;
                    dayBitmap = BitmapFactory.decodeResource(resources, drawableId);
                }
                day = dayOfWeek;
                if (day != null && day == Calendar.WEDNESDAY) {
                    resources = getResources();
                    drawableId = R.drawable.qua;
                    dayBitmap = BitmapFactory.decodeResource(resources, drawableId);
                }
                day = dayOfWeek;
                if (day != null && day == Calendar.THURSDAY) {
                    resources = getResources();
                    drawableId = R.drawable.qui;
                    dayBitmap = BitmapFactory.decodeResource(resources, drawableId);
                }
                day = dayOfWeek;
                if (day != null && day == Calendar.FRIDAY) {
                    resources = getResources();
                    drawableId = R.drawable.sex;
                    dayBitmap = BitmapFactory.decodeResource(resources, drawableId);
                }
                day = dayOfWeek;
                if (day != null && day == Calendar.SATURDAY) {
                    resources = getResources();
                    drawableId = R.drawable.sab;
                    dayBitmap = BitmapFactory.decodeResource(resources, drawableId);
                }
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Create a canvas and draw image
                Canvas canvas = new Canvas(composite);
                // Draw the first background image
                // Draw order sets the stacking: the background goes first and every later bitmap
                // covers it.
                canvas.drawBitmap(background, 0F, 0F, paint);
                // Draw the title image
                canvas.drawBitmap(titleBitmap, 10F, 10F, paint);
                // Draw the day-of-week image
                canvas.drawBitmap(dayBitmap, 10F, 60F, paint);
                // Draw text
                // The text strip starts 295 pixels down, which leaves an 85-pixel band at the
                // bottom of the 380-pixel canvas.
                canvas.drawBitmap(textBitmap, 0F, 295F, paint);
                // Set the composite bitmap to the ImageView
                if (dayView != null) {
                    // The bitmap reaches the view only after all four draws, so the view shows the
                    // complete card.
                    dayView.setImageBitmap(composite);
                }
                if (dayView != null) {
                    dayView.setImageBitmap(composite);
                }
            }
        }.start();
    }

    /**
     * Switches on the clicked view's id; only the six buttons wired in onFinish call it, and other
     * ids reach default and do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.icMenu:
                // Navigation and camera cases push a new activity without finishing this one, so
                // back returns to the card.
                intent = new Intent(this, MenuImages.class);
                startActivity(intent);
                break;
            case R.id.icEdit:
                intent = new Intent(this, EditImage.class);
                startActivity(intent);
                break;
            case R.id.icApps:
                intent = new Intent(this, MainApps.class);
                startActivity(intent);
                break;
            case R.id.saveImage:
                OutputStream outputStream;
                ContentValues contentValues = new ContentValues();
                ContentResolver resolver = getContentResolver();

                // Created before the write, shown only after the stream closes with no exception.
                Toast toast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.saveImage),
                        Toast.LENGTH_SHORT);

                try {

                    // RELATIVE_PATH is available from API 29 (Q), so only this branch places the
                    // file under Pictures; the other branch sets no folder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Name is the savedImage string, an underscore and fileName; as fileName
                        // is fixed per instance, a second save requests the same name again.
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        // insert yields the new row's URI for openOutputStream; any exception
                        // raised in this block goes to the catch, which shows the failure toast.
                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        outputStream = resolver.openOutputStream(imageUri);

                        if (composite != null) {
                            // Quality 90 on Bitmap's 0 to 100 JPEG scale.
                            composite.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        // Closing flushes the data, and it happens before the success toast so
                        // that toast follows a completed write.
                        outputStream.close();

                    } else {
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" +fileName);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

                        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        outputStream = resolver.openOutputStream(imageUri);

                        if (composite != null) {
                            composite.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();
                    }
                    toast.show();

                } catch (Exception e) {
                    // Toast in case of failure
                    Toast errorToast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.nosaveImage),
                            Toast.LENGTH_SHORT);
                    errorToast.show();
                }
                break;

            case R.id.sendImage:
                OutputStream outputStreamSend = null;
                try {
                    // Get the directory to store images
                    imagesDir = new File(getFilesDir(), "images");

                    // The else branch runs if the folder already exists or mkdirs has just created
                    // it; nothing is written only when both fail.
                    if (!imagesDir.exists() && !imagesDir.mkdirs()) {
                        // Directory could not be created; nothing new to share
                    } else {
                        // Save the image to a file in internal storage
                        String imageFileStr = "/" + timestamp + ".jpg";
                        // Joins the folder path with "/" + timestamp + ".jpg"; an existing file of
                        // that name is replaced, so repeat sends from one instance reuse one file.
                        outputStreamSend = new FileOutputStream(imagesDir + imageFileStr);
                        if (composite != null) {
                            composite.compress(Bitmap.CompressFormat.JPEG, 90, outputStreamSend);
                        }
                        outputStreamSend.close();

                        // File(parent, child) resolves this child within imagesDir, naming the
                        // file just written.
                        imageFile = new File(imagesDir, imageFileStr);

                        // Get the FileProvider URI for sharing
                        String fileProviderAuthority = getPackageName() + ".fileprovider";
                        // getUriForFile needs a FileProvider declared with this authority whose
                        // paths include files/images; the content URI it returns lets other apps
                        // read the private file under the grant flags below.
                        shareUri = FileProvider.getUriForFile(this, fileProviderAuthority, imageFile);
                    }
                } catch (IOException e) {
                    // Only IOException is handled; shareUri then keeps its previous value.
                    e.printStackTrace();
                }

                // The chooser opens whenever a URI exists, from this send or an earlier one.
                if (shareUri != null) {
                    // Share the image URI with other applications
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri);
                    shareIntent.setDataAndType(shareUri, getContentResolver().getType(shareUri));
                    // EXTRA_STREAM hands the image to ACTION_SEND receivers, and the ClipData copy
                    // makes the grant flags cover that URI.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    shareIntent.setClipData(ClipData.newRawUri("", shareUri));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // createChooser makes the user choose a target on every send.
                    intent = Intent.createChooser(shareIntent, getResources().getString(R.string.app_title));
                    startActivity(intent);
                }
                break;
            case R.id.getCam:
                intent = new Intent(this, CamCapture.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
