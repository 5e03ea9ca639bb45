/*
 * store decodes a gallery photo in two passes: first only its size, then the pixels at a sample
 * size that fits the screen. It writes the result as a JPEG at quality 90 to wallpaper.jpg, and
 * load decodes that file back.
 */
package com.ln.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a copy of the photo picked in the gallery, scaled down to the screen, in the app's own
 * files. The lock screen shows it while PrefsUtil "imageid" is "0".
 */
public class ImageStore {

    static final String FILE = "wallpaper.jpg";

    /**
     * A path that cannot be read leaves the last copy in place.
     */
    public static void store(Context context, String path) {
        if (path == null || !new File(path).canRead())
            return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are allocated; only outWidth and outHeight are
        // filled, and they stay non-positive for data that cannot be decoded.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return;
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // Takes the smaller whole ratio of photo to screen, at least 1. A 4320 by 7680 photo on a
        // 1080 by 1920 screen gives min(4, 4) = 4. A 4000 by 3000 photo gives min(3, 1) = 1, a
        // full-size decode.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / screen.widthPixels,
                options.outHeight / screen.heightPixels));
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return;
        try {
            FileOutputStream out = context.openFileOutput(FILE, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            Log.e("ImageStore", "cannot keep " + path, e);
        }
    }

    public static Bitmap load(Context context) {
        // Gives null while no copy has been stored.
        return BitmapFactory.decodeFile(new File(context.getFilesDir(), FILE).getPath());
    }
}
