/*
 * Shows a loading layout for two seconds, then builds a 500x380 picture from a background, a
 * title, a weekday image and a message text, and displays it. onCreate only sets the layout and
 * starts a timer. The timer's onFinish decodes the drawables, fills mergedBitmap and attaches this
 * activity as click listener, so taps reach onClick only after the picture exists. onClick opens
 * other screens, saves mergedBitmap through MediaStore, or writes it to a private file and shares
 * it through a FileProvider URI. The save and send branches reuse the timeStamp and fileName fixed
 * at construction.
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

public final class ImageOne extends Activity implements View.OnClickListener {

    /**
     * The timer swaps these two: loadingLayout is removed with GONE and contentLayout goes from
     * INVISIBLE to VISIBLE.
     */
    public LinearLayout loadingLayout;
    public LinearLayout contentLayout;

    // inicializando layuts
    public Bitmap dayBitmap;
    /**
     * Looked up only in onFinish, so it stays null until the two-second delay has passed.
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
     * The composite that the timer draws into and that save and send both compress; each branch
     * skips compressing while it is null.
     */
    public Bitmap mergedBitmap;

    // Carimbo de data e hora â€‹â€‹da imagem
    public String timeStamp =
            new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

    // criando as pastas p/ armazenar as imagens
    public File imagesDir;
    public File imageFile;
    /**
     * Relies on timeStamp being declared above, so it is already set when this initializer runs;
     * both stay fixed for the activity instance, so every save and send from this screen reuses
     * the same name.
     */
    public String fileName = timeStamp + ".jpg"; // Nome do arquivo da imagem
    /**
     * Kept between clicks: if a later send fails with an IOException, the URI from the previous
     * successful send is shared again; on a first send it is still null, so nothing is shared.
     */
    public Uri sharedUri;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_one);

        // Referencia as views
        LinearLayout mainLayout = findViewById(R.id.linearLayout);
        loadingLayout = findViewById(R.id.layoutLoading);
        contentLayout = findViewById(R.id.layoutContent);
        contentLayout.setVisibility(View.INVISIBLE);

        // Total and interval are both 2000 ms, so the timer serves only as a delay: onTick is
        // empty and onFinish runs two seconds after start.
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
                // Listeners are attached here rather than in onCreate, so no button does anything
                // during the loading delay.
                icEdit.setOnClickListener(ImageOne.this);

                ImageButton getCam = findViewById(R.id.getCam);
                getCam.setOnClickListener(ImageOne.this);

                ImageButton icApps = findViewById(R.id.icApps);
                icApps.setOnClickListener(ImageOne.this);

                ImageButton icMenu = findViewById(R.id.icMenu);
                icMenu.setOnClickListener(ImageOne.this);

                ImageButton saveImage = findViewById(R.id.saveImage);
                saveImage.setOnClickListener(ImageOne.this);

                ImageButton sendImage = findViewById(R.id.sendImage);
                sendImage.setOnClickListener(ImageOne.this);

                // carregando a imagem de fundo/mensagem dos dias da semana
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image01);
                // decodeResource with default options scales drawables to the screen density, so
                // their pixel size on the canvas can vary by device.
                titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_title00);
                // The if-chain below picks dayBitmap from dayOfWeek, which Calendar numbers 1 for
                // Sunday through 7 for Saturday; for example, 4 selects R.drawable.qua. dayOfWeek
                // is read at construction, so the picture keeps that day even if the screen stays
                // open past midnight.
                textBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgtext01);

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

                // Draw order sets the layering, each layer over the previous one: background at
                // (0,0), title at (10,10), day image at (10,60), message at (0,295). Pixels
                // outside 500x380 are clipped, so the message shows at most 85 rows (380 - 295).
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
        // The four navigation ids only start another activity; save and send work on mergedBitmap.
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
                // Saving inserts a MediaStore row describing the image, opens a stream on its URI
                // and writes the JPEG into it.
                ContentValues values = new ContentValues();
                ContentResolver contentResolver = getContentResolver();
                // Built before the try but shown only if every step inside it completes without an
                // exception.
                Toast saveToast = Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.saveImage),
                        Toast.LENGTH_SHORT);

                try {

                    Uri imageUri = null;

                    OutputStream outputStream;

                    // RELATIVE_PATH is a MediaStore column only from Q onward, so older versions
                    // get just the name and type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Savedimage string, an underscore, then fileName, so the name ends in the
                        // timestamp and .jpg.
                        values.put(MediaStore.Images.Media.DISPLAY_NAME,
                                getResources().getString(R.string.savedImage) + "_" + fileName );
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

                        imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                        outputStream = contentResolver.openOutputStream(imageUri);

                        if (mergedBitmap != null) {
                            // Quality 90 on the 0 to 100 JPEG scale.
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
                    // Any exception in the try lands here, replacing the success message with
                    // nosaveImage; the row may already have been inserted if a later step failed.
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.nosaveImage),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case R.id.sendImage:

                try {
                    // The app's internal files directory cannot be read directly by other apps;
                    // the FileProvider URI below is what they can be granted.
                    imagesDir = new File(getFilesDir(), "images");
                    // sem a pasta nada Ã© gravado e o Ãºltimo Uri compartilhado Ã© reutilizado
                    boolean dirReady = imagesDir.exists() || imagesDir.mkdirs();
                    if (dirReady) {
                        // Creates the file or truncates an existing one, so repeated sends from
                        // one screen overwrite the same file.
                        FileOutputStream fos = new FileOutputStream(imagesDir + "/" + timeStamp + ".jpg");
                        if (mergedBitmap != null) {
                            mergedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        }
                        fos.close();
                        imageFile = new File(imagesDir, "/" + timeStamp + ".jpg");
                        String authority = getPackageName() + ".fileprovider";
                        // Needs the authority to match a FileProvider the app declares whose paths
                        // include this folder; otherwise it throws IllegalArgumentException.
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
                    // setType clears the data URI set two lines above, so EXTRA_STREAM and the
                    // ClipData are what carry the image to the receiver.
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_title));
                    // The read and write grants apply to URIs in the intent's ClipData, which lets
                    // the chosen app open this content URI.
                    shareIntent.setClipData(ClipData.newRawUri("", sharedUri));
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(shareIntent,getResources().getString(R.string.app_title));
                    startActivity(chooserIntent);
                }
                break;
        }
    }
}
