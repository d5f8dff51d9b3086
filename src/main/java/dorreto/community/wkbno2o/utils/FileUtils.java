package dorreto.community.wkbno2o.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the photos the screens take or pick before uploading them.
 */
public class FileUtils {

    /** A picture at most this big is uploaded as it is. */
    private static final long MAX_BYTES = 200 * 1024;
    /** A bigger picture is scaled down until neither side exceeds this, and saved as JPEG. */
    private static final int MAX_SIDE = 1280;

    /** Deletes a file, or a folder with everything in it. */
    public static void DeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Writes the picture at oldPath to newPath for upload: a small one is copied as it is; a big
     * one is decoded at a power-of-two scale that brings its longer side to MAX_SIDE or below and
     * saved as JPEG at quality 80. Returns false when the picture cannot be read or written.
     */
    public static boolean compressFile(String oldPath, String newPath) {
        if (oldPath == null || !new File(oldPath).exists()) {
            return false;
        }
        try {
            File out = new File(newPath);
            out.getParentFile().mkdirs();
            if (new File(oldPath).length() <= MAX_BYTES) {
                copy(oldPath, out);
                return true;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(oldPath, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(oldPath, options);
            if (bitmap == null) {
                return false;
            }
            OutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            } finally {
                stream.close();
                bitmap.recycle();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(String from, File to) throws Exception {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
