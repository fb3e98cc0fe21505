/*
 * Shows a photo, lets the finger brush over it and saves only the brushed pixels as a PNG.
 * BrushView fits the photo to its own size with photoMatrix and gathers every stroke in one Path
 * in view coordinates. cropButton maps that Path back to photo pixels with the inverse matrix.
 * Brush width and blur come from static fields of SettingsActivity.
 */
package com.pridalor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.MediaScanner;

public class ImageCropper extends Activity {
    /**
     * Alpha 128 of 255 keeps the photo visible under the stroke.
     */
    int brushColor = Color.argb(128, 128, 0, 255);
    Bitmap photo;
    BrushView brushView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropper);
        photo = BitmapFactory.decodeFile(getIntent().getStringExtra("image"));
        brushView = new BrushView(this);
        ((LinearLayout) findViewById(R.id.cropArea)).addView(brushView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /* shows the photo scaled into it; the finger brushes the part to keep */
    public class BrushView extends View {
        Matrix photoMatrix = new Matrix();
        /**
         * Never reset, so all strokes since onCreate are cropped together.
         */
        Path path = new Path();
        Paint paint = new Paint();

        public BrushView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setAntiAlias(true);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // CENTER scales both axes by the smaller ratio and centres the result: an 8 by 8 photo
            // in a 400 by 800 view is scaled by 50 and drawn from y 200.
            photoMatrix.setRectToRect(new RectF(0, 0, photo.getWidth(), photo.getHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(photo, photoMatrix, null);
            paint.setColor(brushColor);
            paint.setStrokeWidth(SettingsActivity.brushSize);
            paint.setMaskFilter(SettingsActivity.maskFilter);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only DOWN starts a new contour; every other action extends the current one to the
            // finger.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true keeps the MOVE events of the gesture coming to this view.
            return true;
        }
    }

    public void brushButton(View currentView) {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        settingsIntent.putExtra("colorValue", brushColor);
        startActivity(settingsIntent);
    }

    /* writes the brushed part of the photo, the rest transparent, as a PNG */
    public void cropButton(View currentView) {
        Matrix toPhoto = new Matrix();
        brushView.photoMatrix.invert(toPhoto);
        Path photoPath = new Path();
        brushView.path.transform(toPhoto, photoPath);
        // The copy keeps the caps and the blur; opaque black gives the mask full alpha wherever it
        // was brushed.
        Paint mask = new Paint(brushView.paint);
        mask.setColor(Color.BLACK);
        // The width is in view pixels, so it is scaled too: at a display scale of 50, a brush of
        // 100 becomes 2 photo pixels.
        mask.setStrokeWidth(toPhoto.mapRadius(SettingsActivity.brushSize));
        Bitmap cropped = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        canvas.drawPath(photoPath, mask);
        Paint keep = new Paint();
        // SRC_IN keeps photo pixels only where the mask has alpha, so the unbrushed part stays
        // transparent; the photo is drawn unscaled because the path is already in photo pixels.
        keep.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(photo, 0, 0, keep);

        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/bichooser");
        folder.mkdirs();
        File file = new File(folder, "crop_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            Toast.makeText(this, "Could not save the photo", Toast.LENGTH_SHORT).show();
            return;
        }
        new MediaScanner().scanFile(this, file.getPath(), Build.VERSION.SDK_INT);
        Toast.makeText(this, file.getPath(), Toast.LENGTH_LONG).show();
        finish();
    }
}
