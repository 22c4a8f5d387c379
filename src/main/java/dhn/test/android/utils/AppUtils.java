package dhn.test.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.dhn.boys.photo.editor.pro.free.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import dhn.test.android.model.FontItem;

/**
 * Storage, bitmap, preference and network helpers shared by the screens.
 */
public class AppUtils {
    private static final String PREFS = "photo_editor";

    /**
     * Sets AppConstants.storageDir to the app's files folder, creating it when missing.
     */
    public static void initStorage(Context context) {
        File dir = context.getFilesDir();
        dir.mkdirs();
        AppConstants.storageDir = dir.getAbsolutePath() + "/";
    }

    /**
     * Saves a history picture as a lossless PNG named after name and returns its file:// uri, or
     * null when it could not be written.
     */
    public static String saveImage(Context context, Bitmap bitmap, String name) {
        String path = saveImage(context, bitmap, name, 100, "png");
        return path == null ? null : "file://" + path;
    }

    /**
     * Writes the bitmap to storageDir as name.format ("png", anything else is JPEG at the given
     * quality) and returns the plain path, or null when it could not be written.
     */
    public static String saveImage(Context context, Bitmap bitmap, String name, int quality, String format) {
        if (AppConstants.storageDir == null) {
            initStorage(context);
        }
        File file = new File(AppConstants.storageDir + name + "." + format);
        Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(format)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(compressFormat, quality, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.reportException(context, "saveImage", e);
            return null;
        }
    }

    /**
     * Draws the view as it is laid out into a new bitmap; null while it has no size.
     */
    public static Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The typeface of dialog titles. */
    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Medium.ttf");
    }

    /** The context dialogs are built in, so that they get the dialog theme. */
    public static Context themedContext(Context context) {
        return new ContextThemeWrapper(context, R.style.DialogTheme);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    /** True while the device has a connected network. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Banners are only asked for while a network is there to serve them. */
    public static boolean isAdEnabled(Context context) {
        return isNetworkAvailable(context);
    }

    /** Drops the pictures the image loader holds in memory. */
    public static void clearCache() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    /** Gives each font of the FontFamily list its asset path. */
    public static ArrayList<FontItem> prepareFontList(ArrayList<FontItem> fonts) {
        for (FontItem font : fonts) {
            font.fontPath = "fonts/" + font.name;
        }
        return fonts;
    }

    /** Counts one more tap in "Common_Counter". */
    public static void refreshCounter(Context context) {
        putInt(context, "Common_Counter", getInt(context, "Common_Counter", 0) + 1);
    }
}
