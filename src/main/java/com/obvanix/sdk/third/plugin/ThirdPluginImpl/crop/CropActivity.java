/*
 * Activity with no UI that crops the image at the pick_uri extra to the largest centred rectangle
 * of the requested aspect. It saves the crop as JPEG in app storage and finishes immediately.
 * Success returns RESULT_OK with the file URI as the result data. Any exception, including an
 * image that decodeStream cannot decode and returns as null, returns RESULT_FIRST_USER.
 */
package com.obvanix.sdk.third.plugin.ThirdPluginImpl.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both default to 1, which gives a square crop when the extras are absent.
        int aspectX = intent.getIntExtra("aspectX", 1);
        int aspectY = intent.getIntExtra("aspectY", 1);
        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra("pick_uri"))) {
            Bitmap src = BitmapFactory.decodeStream(in);
            // largest centred rectangle with width:height = aspectX:aspectY
            int w = src.getWidth();
            int h = src.getHeight();
            // Compares w/h with aspectX/aspectY by cross-multiplying in long so the products
            // cannot overflow int. For example, a 400x300 image at 1:1 gives 400 > 300, so w
            // becomes 300 and the crop starts at (50, 0).
            if ((long) w * aspectY > (long) h * aspectX) {
                w = (int) ((long) h * aspectX / aspectY);
            } else {
                h = (int) ((long) w * aspectY / aspectX);
            }
            Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
            // The timestamp keeps one crop from replacing another; nothing here deletes the files.
            File file = new File(getFilesDir(), "crop_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IllegalStateException("cannot write " + file);
                }
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(RESULT_FIRST_USER);
        }
        finish();
    }
}
