/*
 * Builds a 500x380 picture from a chosen background, a title image, an image for today's day of
 * the week and the user's typed text, shows it in an ImageView, and lets the user save it to the
 * shared media store or share it through a FileProvider URI. onCreate keeps the content hidden for
 * two seconds; when its timer finishes it wires every button to onClick and draws a first preview.
 * The ten paint cases in onClick reload backgroundBitmap and titleBitmap and call drawPreview,
 * which calls loadDayImage and then redraws resultBitmap. Save and send both write whatever
 * resultBitmap holds at that moment. timeStamp and fileName are fixed once per activity instance,
 * so repeated saves and sends reuse the same name.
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
import android.net.Uri;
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
 * Acts as the single click listener for the ten paint buttons and the four image buttons, all
 * wired in the timer callback in onCreate.
 */
public final class EditImage extends Activity implements View.OnClickListener {

    /**
     * Stays null until the timer in onCreate finishes, which is why each paint case checks it
     * before showing the bitmap.
     */
    public ImageView dayView;
    public EditText editText;
    /**
     * Drawn at the origin without scaling, so any part beyond 500x380 is cut off by resultBitmap's
     * size.
     */
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap dayBitmap;
    public Canvas canvas;
    public Paint paint;
    public Bitmap resultBitmap;
    public String text;
    /**
     * Calendar gives 1 for Sunday through 7 for Saturday, and loadDayImage maps exactly these
     * values. It is read once when the instance is built, so it does not change if the activity
     * stays open past midnight.
     */
    public int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK); //Get current day of the week
    //Create dir to store the files
    public File imageDir;
    public File imageFile;
    public Uri imageUri;
    //Get current time stamp to create the files
    public String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    /**
     * Used only by the save case as the suffix of DISPLAY_NAME; the send case declares a local
     * fileName that hides this field.
     */
    public String fileName = timeStamp + ".jpg";
    public LinearLayout rootLayout;
    public LinearLayout loadingLayout;
    public LinearLayout contentLayout;

    @Override
    public void onClick(View v) {
        // getIntent stays null for the save and paint cases, so only home, menu and a send that
        // produced a URI start an activity at the end.
        int id = v.getId();
        Intent getIntent = null;

        switch (id) {
            case R.id.getHome:
                getIntent = new Intent(EditImage.this, MainActivity.class);
                break;
            case R.id.icMenu:
                getIntent = new Intent(EditImage.this, MenuImages.class);
                break;
            case R.id.saveImage:

                ContentValues values = new ContentValues();
                ContentResolver resolver = getContentResolver();

                // Create a "toast" msg to show when save correctly
                Toast toastSave = Toast.makeText(getApplicationContext(), getResources().getString(R.string.saveImage), Toast.LENGTH_SHORT);

                try {
                    OutputStream outputImg;
                    Uri imgUri;
                    //Save image to the media store
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {

                        // On Q and later, RELATIVE_PATH places the entry under Pictures. The
                        // asserts below only run when assertions are enabled, so they do not stop
                        // a null from reaching the next call. Any exception in this try block goes
                        // to the catch and shows the nosaveImage toast instead of the success
                        // toast.
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        assert uri != null;
                        outputImg = resolver.openOutputStream(uri);
                        assert outputImg != null;

                        // When resultBitmap is null nothing is written, but the inserted entry
                        // remains, the stream is closed and the success toast still shows.
                        if(resultBitmap != null){
                            // 90 is the JPEG quality on the 0 to 100 scale, trading some detail
                            // for a smaller file.
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputImg);
                        }
                        outputImg.close();

                    }
                    else {

                        // Below Q there is no RELATIVE_PATH, so the media provider picks the
                        // storage folder itself.
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, getResources().getString(R.string.savedImage) + "_" + fileName);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        imgUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        assert imgUri != null;
                        outputImg = resolver.openOutputStream(imgUri);
                        assert outputImg != null;

                        if(resultBitmap != null){
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputImg);
                        }
                        outputImg.close();
                    }
                    //Show msg toast
                    toastSave.show();
                } catch (Exception e) {
                    //Show error msg
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nosaveImage), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.sendImage:

                // Create a file in the private dir of the app
                //Save the created image with custom name and paint(bkg)
                try {
                    // Files go in an images folder under the app's internal files directory, which
                    // other apps cannot read except through the FileProvider URI built below.
                    imageDir = new File(getFilesDir(), "images");

                    // Continues only if the folder already exists or mkdirs creates it. If both
                    // fail, nothing is written and imageUri keeps its earlier value, which is null
                    // on the first send.
                    if (imageDir.exists() || Objects.requireNonNull(imageDir).mkdirs()) {

                        // The leading slash is needed because the name is joined directly to the
                        // directory's path string, giving .../files/images/<timeStamp>.jpg.
                        // Because timeStamp is fixed, each send in one activity overwrites the
                        // same file.
                        String fileName = "/" + timeStamp + ".jpg";
                        FileOutputStream fo = new FileOutputStream(imageDir + fileName);

                        if(resultBitmap != null){
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo);
                        }
                        fo.close();

                        // new File(imageDir, "/name") resolves to the same path the stream just
                        // wrote, so the URI points at the saved JPEG.
                        imageFile = new File(imageDir, fileName);
                        String authority = getPackageName() + ".fileprovider";
                        imageUri = FileProvider.getUriForFile(this, authority, Objects.requireNonNull(imageFile)); // Url file created
                    }

                } catch (IOException e) {
                    // Ignore error, just print stack trace
                    e.printStackTrace();
                }

                // imageUri is a field, so once a send succeeds it stays set; a later send whose
                // write fails still shares the earlier file.
                if (imageUri != null) {
                    Intent intentShareFile = new Intent();
                    intentShareFile.setAction(Intent.ACTION_SEND);
                    intentShareFile.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // setType below clears the data URI set here, so the image reaches the
                    // receiver through EXTRA_STREAM and the ClipData rather than through the
                    // intent's data.
                    intentShareFile.setDataAndType(imageUri, getContentResolver().getType(imageUri));
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intentShareFile.setType("image/*");

                    //Title to share the file
                    intentShareFile.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // Attaching the URI as ClipData lets the read and write grant flags apply to
                    // whichever app is picked from the chooser.
                    intentShareFile.setClipData(ClipData.newRawUri("", imageUri)); // Url file created
                    intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    //Choice window to share the file
                    getIntent = Intent.createChooser(intentShareFile, getResources().getString(R.string.app_title));
                }

                break;
                //Draw bkg image on canvas after click paint button
            case R.id.paint1:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image01);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title00);
                drawPreview();
                if (dayView != null) {
                    dayView.setImageBitmap(resultBitmap);
                }
                break;
            case R.id.paint2:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image02);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title01);
                drawPreview();
                if (dayView != null) {
                    dayView.setImageBitmap(resultBitmap);
                }
                break;
            case R.id.paint3:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image03);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title02);
                drawPreview();
                if (dayView != null) {
                    dayView.setImageBitmap(resultBitmap);
                }
                break;
            case R.id.paint4:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image04);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title03);
                drawPreview();
                if (dayView != null) {
                    dayView.setImageBitmap(resultBitmap);
                }
                break;
            case R.id.paint5:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image05);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title00);
                drawPreview();
                if (dayView != null) {
                    dayView.setImageBitmap(resultBitmap);
                }
                break;
            case R.id.paint6:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image06);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title01);
                drawPreview();
                if (dayView != null) {
                    dayView.setImageBitmap(resultBitmap);
                }
                break;
            case R.id.paint7:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image07);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title02);
                drawPreview();
                if (dayView != null) {
                    dayView.setImageBitmap(resultBitmap);
                }
                break;
            case R.id.paint8:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image08);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title03);
                drawPreview();
                if (dayView != null) {
                    dayView.setImageBitmap(resultBitmap);
                }
                break;
            case R.id.paint9:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image09);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title00);
                drawPreview();
                if (dayView != null) {
                    dayView.setImageBitmap(resultBitmap);
                }
                break;
            case R.id.paint10:
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image10);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title01);
                drawPreview();
                if (dayView != null) {
                    dayView.setImageBitmap(resultBitmap);
                }
                break;
        }
        //Start activity after click btn
        if (getIntent != null) {
            startActivity(getIntent);
        }

    }

    /**
     * Requires backgroundBitmap and titleBitmap to be set first; every paint case sets them just
     * before calling. A new 500x380 bitmap is made on each call, so earlier drawings are replaced
     * rather than layered.
     */
    public final void drawPreview(){
        //Draw selected paint and get the current day
        loadDayImage();

        // If editText is null, String.valueOf receives a null Object and returns the four-letter
        // text "null", which is then drawn.
        text = String.valueOf(editText != null ? editText.getText() : null);
        //Draw text on canvas
        resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        assert resultBitmap != null;
        canvas = new Canvas(resultBitmap);
        // Draw order sets the layering: background first, title at (10,10), day image at (10,270),
        // and the text last, on top of everything.
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
        canvas.drawBitmap(titleBitmap, 10,10, paint);
        canvas.drawBitmap(dayBitmap, 10, 270, paint);

        // paint was created two lines above, so these checks always pass.
        if (paint != null) {
            paint.setColor(Color.WHITE);
        }
        if (paint != null) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        if (paint != null) {
            paint.setTextSize(20);
        }

        // With a 500 wide canvas, xPos is 500/2 - 2 = 248. CENTER alignment centres the text on
        // that x, and yPos 365 is the text baseline, 15 pixels above the bottom edge at 380.
        int xPos = (canvas.getWidth() / 2) - 2;
        int yPos = 365;

        canvas.drawText(text, xPos , yPos , paint);

    }

    /**
     * Loads the day image for dayOfWeek; any value outside 1 to 7 leaves dayBitmap as it was.
     */
    public final void loadDayImage(){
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
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.edit_image);

        //Show loading view when activity on create
        rootLayout = findViewById(R.id.linearLayout);
        loadingLayout = findViewById(R.id.layoutLoading);
        contentLayout = findViewById(R.id.layoutContent);
        assert contentLayout != null;
        // The content stays hidden while the loading layout shows, until the timer's onFinish
        // swaps them.
        contentLayout.setVisibility(View.INVISIBLE); // Set visibility invisible until loading action is finished

        // Count 2 seconds and show the content views

        new CountDownTimer(2000, 2000) {

            // The tick interval equals the 2000 ms total, so nothing is needed per tick; only
            // onFinish matters.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                //Set visibility of layouts content
                assert loadingLayout != null;
                // onFinish runs on the main thread, so changing views here is allowed.
                loadingLayout.setVisibility(View.GONE);
                assert rootLayout != null;
                rootLayout.setBackgroundResource(R.color.back);
                assert contentLayout != null;
                contentLayout.setVisibility(View.VISIBLE);

                //Get the day of week view
                dayView = findViewById(R.id.getDay);

                //Get id of editText
                editText = findViewById(R.id.editText);

                //Get id of buttons
                Button btnPaint1 = findViewById(R.id.paint1);
                assert btnPaint1 != null;
                // Buttons only get this listener once the timer finishes, so clicks during the
                // first two seconds do nothing.
                btnPaint1.setOnClickListener(EditImage.this);
                Button btnPaint2 = findViewById(R.id.paint2);
                assert btnPaint2 != null;
                btnPaint2.setOnClickListener(EditImage.this);
                Button btnPaint3 = findViewById(R.id.paint3);
                assert btnPaint3 != null;
                btnPaint3.setOnClickListener(EditImage.this);
                Button btnPaint4 = findViewById(R.id.paint4);
                assert btnPaint4 != null;
                btnPaint4.setOnClickListener(EditImage.this);
                Button btnPaint5 = findViewById(R.id.paint5);
                assert btnPaint5 != null;
                btnPaint5.setOnClickListener(EditImage.this);
                Button btnPaint6 = findViewById(R.id.paint6);
                assert btnPaint6 != null;
                btnPaint6.setOnClickListener(EditImage.this);
                Button btnPaint7 = findViewById(R.id.paint7);
                assert btnPaint7 != null;
                btnPaint7.setOnClickListener(EditImage.this);
                Button btnPaint8 = findViewById(R.id.paint8);
                assert btnPaint8 != null;
                btnPaint8.setOnClickListener(EditImage.this);
                Button btnPaint9 = findViewById(R.id.paint9);
                assert btnPaint9 != null;
                btnPaint9.setOnClickListener(EditImage.this);
                Button btnPaint10 = findViewById(R.id.paint10);
                assert btnPaint10 != null;
                btnPaint10.setOnClickListener(EditImage.this);

                //Get resources of image buttons
                ImageButton btnHome = findViewById(R.id.getHome);
                assert btnHome != null;
                btnHome.setOnClickListener(EditImage.this);
                ImageButton btnMenu = findViewById(R.id.icMenu);
                assert btnMenu != null;
                btnMenu.setOnClickListener(EditImage.this);
                ImageButton btnSave = findViewById(R.id.saveImage);
                assert btnSave != null;
                btnSave.setOnClickListener(EditImage.this);
                ImageButton btnSend = findViewById(R.id.sendImage);
                assert btnSend != null;
                btnSend.setOnClickListener(EditImage.this);

                //Draw resources
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image01);
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title00);
                // The first preview uses the same pair as paint1, but it puts the day image at
                // (175,320) and draws no text, unlike drawPreview, which puts it at (10,270) and
                // adds the text.
                loadDayImage();

                //Draw images on canvas
                resultBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                assert resultBitmap != null;
                // This local canvas hides the canvas field, which stays null until drawPreview
                // first runs.
                Canvas canvas = new Canvas(resultBitmap);
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                canvas.drawBitmap(titleBitmap, 10,10, paint);
                canvas.drawBitmap(dayBitmap, 175, 320, paint);
                // findViewById returns null if the layout has no getDay view, so the bitmap is
                // shown only when the view was found.
                if (dayView != null) {
                    dayView.setImageBitmap(resultBitmap);
                }

            }
        }.start();
    }
}
