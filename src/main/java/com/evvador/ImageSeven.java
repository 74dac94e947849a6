/*
 * Shows a loading layout for two seconds, then builds a 500x380 picture from a background, a
 * title, a weekday image and a message text, and displays it. onCreate only sets the layout and
 * starts a timer. When the timer finishes, its callback decodes the drawables, fills mergedBitmap
 * and registers this activity for the buttons, so no tap is handled before the picture is built.
 * onClick either starts another activity, saves mergedBitmap into the shared image collection
 * through a ContentResolver, or writes it to an internal file and offers it to other apps through
 * a FileProvider URI. timeStamp and fileName are set once at construction and reused by every save
 * and send.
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

public final class ImageSeven extends Activity implements View.OnClickListener {

    /**
     * Only one of these is shown at a time: loading first, then content once the timer's onFinish
     * has built the picture.
     */
    public LinearLayout loadingLayout;
    public LinearLayout contentLayout;

    // inicializando layuts
    public Bitmap dayBitmap;
    /**
     * Stays null until onFinish looks it up, two seconds after onCreate.
     */
    public ImageView dayImage;

    // Id para o dia da semana
    public Integer dayOfWeek =
            Calendar.getInstance() != null ? Integer.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) : null;

    // inicializando a imagem e o texto da mensagem dos dias da semana p/ sobrepor ao fundo
    public Bitmap backgroundBitmap;
    public Bitmap titleBitmap;
    public Bitmap textBitmap;
    /**
     * Drawn into once by the timer, then read by the save and send branches, which skip
     * compressing while it is still null.
     */
    public Bitmap mergedBitmap;

    // Carimbo de data e hora â€‹â€‹da imagem
    public String timeStamp =
            new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

    // criando as pastas p/ armazenar as imagens
    public File imagesDir;
    public File imageFile;
    /**
     * Field initializers run in order, so timeStamp above is set before this concatenation; a save
     * and a send from the same screen therefore use the same timestamped name.
     */
    public String fileName = timeStamp + ".jpg"; // Nome do arquivo da imagem
    /**
     * Survives between clicks; after an IOException in a later send, the share offers the previous
     * file's URI, and before any successful send it is null and no share starts.
     */
    public Uri sharedUri;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_seven);

        // Referencia as views
        LinearLayout mainLayout = findViewById(R.id.linearLayout);
        loadingLayout = findViewById(R.id.layoutLoading);
        contentLayout = findViewById(R.id.layoutContent);
        contentLayout.setVisibility(View.INVISIBLE);

        // Both the total and the interval are 2000 ms, so this acts as a plain two-second delay;
        // onTick is empty and onFinish does the work.
        new CountDownTimer(2000, 2000) {
            @Override
            public final void onTick(long millisUntilFinished) {
            }

            @Override
            public final void onFinish() {
                loadingLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);

                dayImage = findViewById(R.id.getDay);
                // chamando os ID dos botÃµes
                ImageButton icEdit = findViewById(R.id.icEdit);
                // Registering listeners only inside onFinish keeps the buttons inert while the
                // loading layout is shown.
                icEdit.setOnClickListener(ImageSeven.this);

                ImageButton getCam = findViewById(R.id.getCam);
                getCam.setOnClickListener(ImageSeven.this);

                ImageButton icApps = findViewById(R.id.icApps);
                icApps.setOnClickListener(ImageSeven.this);

                ImageButton icMenu = findViewById(R.id.icMenu);
                icMenu.setOnClickListener(ImageSeven.this);

                ImageButton saveImage = findViewById(R.id.saveImage);
                saveImage.setOnClickListener(ImageSeven.this);

                ImageButton sendImage = findViewById(R.id.sendImage);
                sendImage.setOnClickListener(ImageSeven.this);

                // carregando a imagem de fundo/mensagem dos dias da semana
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image07);
                // decodeResource applies screen-density scaling by default, so on some devices
                // these layers occupy more or fewer canvas pixels than the image files contain.
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title02);
                // The if-chain below maps dayOfWeek to a drawable, with Calendar using 1 for
                // Sunday through 7 for Saturday; a value of 7 selects R.drawable.sab. The day is
                // read once when the activity is created and does not change while it stays open.
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext07);

                // criando uma bitmap temp p/ exibir na tela
                mergedBitmap = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);

                // lendo os dias da semana e sobrepondo ao fundo
                if (dayOfWeek != null && dayOfWeek == 1) {
                    // Carregue a imagem do dia da semana
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
                } else if (dayOfWeek != null && dayOfWeek == 2) {
                    // Carregue a imagem do dia da semana
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
                } else if (dayOfWeek != null && dayOfWeek == 3) {
                    // Carregue a imagem do dia da semana
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
                } else if (dayOfWeek != null && dayOfWeek == 4) {
                    // Carregue a imagem do dia da semana
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
                } else if (dayOfWeek != null && dayOfWeek == 5) {
                    // Carregue a imagem do dia da semana
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
                } else if (dayOfWeek != null && dayOfWeek == 6) {
                    // Carregue a imagem do dia da semana
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
                } else if (dayOfWeek != null && dayOfWeek == 7) {
                    // Carregue a imagem do dia da semana
                    dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
                }

                // Each drawBitmap paints over the layers before it: background at (0,0), title at
                // (10,10), day image at (10,60), message at (0,295). Anything beyond 500x380 is
                // clipped, leaving 85 rows for the message.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Criando uma tela para desenhar o resultado da composiÃ§Ã£o dos layouts
                Canvas canvas = new Canvas(mergedBitmap);

                // Desenhando o layout da imagem de fundo
                canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

                // Desenhando o layout do tÃ­tulo do app
                canvas.drawBitmap(titleBitmap, 10, 10, paint);

                // Desenhando o layout do dia da semana
                canvas.drawBitmap(dayBitmap, 10, 60, paint);

                // Desenhando o layout da mensagem do dia da semana
                canvas.drawBitmap(textBitmap, 0, 295, paint);

                // exibindo imagem temporÃ¡ria
                if (dayImage != null) {
                    dayImage.setImageBitmap(mergedBitmap);
                }

                // exibindo imagem
                if (dayImage != null) {
                    dayImage.setImageBitmap(mergedBitmap);
                }
            }
        }.start();
    }

    // informando a funÃ§Ã£o especÃ­fica do clique em cada botÃ£o da barra
    // caso necessite de uma operaÃ§Ã£o especÃ­fica, diferente de aplicaÃ§Ã£o externa como Ã© o caso do botÃ£o "send"
    @Override
    public void onClick(View v) {
        Intent intent;
        // Four ids only open another activity; saveImage and sendImage both use the composite
        // built by the timer.
        switch (v.getId()) {
            case R.id.getCam:
                intent = new Intent(this,CamCapture.class);
                startActivity(intent);
                break;
            case R.id.icMenu:
                intent = new Intent(this,MenuImages.class);
                startActivity(intent);
                break;
            case R.id.icApps:
                intent = new Intent(this,MainApps.class);
                startActivity(intent);
                break;
            case R.id.icEdit:
                intent = new Intent(this,EditImage.class);
                startActivity(intent);
                break;
            case R.id.saveImage:
                // The saved image becomes a MediaStore row whose URI is opened as an output stream
                // for the JPEG bytes.
                ContentValues values = new ContentValues();
                ContentResolver contentResolver = getContentResolver();
                // Prepared up front but shown only after the write and close both succeed.
                Toast saveToast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.saveImage),
                        Toast.LENGTH_SHORT);

                try {

                    Uri imageUri = null;

                    OutputStream outputStream;

                    // From Q onward RELATIVE_PATH places the image under Pictures; before Q that
                    // column is not available, so only name and type are set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The name joins the savedImage string, an underscore and fileName, for
                        // instance the string, "_", the timestamp and ".jpg".
                        values.put(MediaStore.Images.Media.DISPLAY_NAME,
                                getResources().getString(R.string.savedImage) + "_" + fileName );
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        outputStream = contentResolver.openOutputStream(imageUri);

                        if (mergedBitmap != null) {
                            // JPEG with quality 90 of 100.
                            mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();
                    } else {

                        values.put(MediaStore.Images.Media.DISPLAY_NAME,
                                getResources().getString(R.string.savedImage) + "_" + fileName );
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        outputStream = contentResolver.openOutputStream(imageUri);

                        if (mergedBitmap != null) {
                            mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                        }
                        outputStream.close();
                    }

                    saveToast.show();
                } catch (Exception e) {
                    // Catches any exception from insert, opening, compressing or closing and shows
                    // nosaveImage instead; a row inserted before the failure stays.
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.nosaveImage),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case R.id.sendImage:

                try {
                    // Internal storage is private to the app, so the file is exposed only through
                    // the content URI created below.
                    imagesDir = new File(getFilesDir(), "images");
                    // sem a pasta nada Ã© gravado e o Ãºltimo Uri compartilhado Ã© reutilizado
                    boolean dirReady = imagesDir.exists() || imagesDir.mkdirs();
                    if (dirReady) {
                        // A new FileOutputStream truncates any existing file, so sending twice
                        // from the same screen rewrites one file rather than adding a second.
                        FileOutputStream fos = new FileOutputStream(imagesDir + "/" + timeStamp + ".jpg");
                        if (mergedBitmap != null) {
                            mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                        fos.close();
                        imageFile = new File(imagesDir, "/" + timeStamp + ".jpg");
                        String authority = getPackageName() + ".fileprovider";
                        // The authority must match a FileProvider declared by the app that covers
                        // this folder, otherwise this call throws IllegalArgumentException.
                        sharedUri = FileProvider.getUriForFile(this, authority, imageFile);
                    }
                } catch (
                        IOException e) {
                    e.printStackTrace();
                }


                if (sharedUri != null) {
                    Intent shareIntent = new Intent();

                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(MediaStore.EXTRA_OUTPUT, sharedUri);
                    shareIntent.setDataAndType(sharedUri, getContentResolver().getType(sharedUri));
                    shareIntent.putExtra(Intent.EXTRA_STREAM, sharedUri);
                    // This setType call clears the data URI that setDataAndType set, leaving
                    // EXTRA_STREAM and the ClipData to carry the image.
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // Putting the URI in ClipData is what lets the two grant flags cover it for
                    // whichever app the user picks.
                    shareIntent.setClipData(ClipData.newRawUri("", sharedUri));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(shareIntent,getResources().getString(R.string.app_title));
                    startActivity(chooserIntent);
                }
                break;
        }
    }

}
