package dorreto.community.wkbno2o.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import dorreto.community.wkbno2o.R;
import dorreto.community.wkbno2o.camera.AsyncTaskExecInterface;
import dorreto.community.wkbno2o.utils.StatusBarCompat;

/**
 * Reads a parcel's barcode from a camera picture. The camera app is asked for a picture, written
 * to the file scan/scan.jpg of the cache (handed to it through the FileProvider of the authority
 * below); the picture is decoded with BitmapFactory and its barcode read with zxing off the main
 * thread. The text goes back with result code 100 in the extra "str", as the parcel screens read
 * it. A picture without a readable barcode leaves the screen open to take another; a cancelled
 * camera closes it without a result.
 */
public class ScanActivity extends BaseActivity implements AsyncTaskExecInterface {
    public static final String AUTHORITY = "dorreto.community.wkbno2o.scan";
    /** The result code and extra the callers read. */
    public static final int RESULT_SCAN = 100;
    private static final int REQUEST_PICTURE = 1;
    /** Longest side a picture is decoded at; a camera picture is scaled down by powers of two. */
    private static final int MAX_SIDE = 2048;

    private File picture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    @Override
    public void initComponents() {
        StatusBarCompat.compat(this, "#06c1ae");
        ((TextView) findViewById(R.id.te_title)).setText("扫描快递单号");
        findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.scan_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        picture = new File(new File(getCacheDir(), "scan"), "scan.jpg");
    }

    @Override
    public int getConetntLayout() {
        return R.layout.activity_scan;
    }

    private void takePicture() {
        picture.getParentFile().mkdirs();
        picture.delete();
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, picture);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_PICTURE);
        } catch (ActivityNotFoundException e) {
            Toast("没有可用的相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        showProgressDialog("正在识别...", false);
        execute(new AsyncTask<File, Void, String>() {
            @Override
            protected String doInBackground(File... files) {
                return decode(files[0]);
            }

            @Override
            protected void onPostExecute(String text) {
                hideProgressDialog();
                if (text == null) {
                    Toast("未识别到条码，请重新拍照");
                    return;
                }
                setResult(RESULT_SCAN, new Intent().putExtra("str", text));
                finish();
            }
        }, picture);
    }

    @Override
    public <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... params) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * The text of the barcode (or QR code) in the picture, or null when there is no picture or no
     * code is read. A picture taken sideways is read again turned a quarter.
     */
    static String decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(file, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decodeFile(file, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        String text = read(width, height, pixels);
        if (text == null) {
            int[] turned = new int[pixels.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + (height - 1 - y)] = pixels[y * width + x];
                }
            }
            text = read(height, width, turned);
        }
        return text;
    }

    /** The picture of the file, or null; read as a stream, so no file descriptor is handed over. */
    private static Bitmap decodeFile(File file, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private static String read(int width, int height, int[] pixels) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(image, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
