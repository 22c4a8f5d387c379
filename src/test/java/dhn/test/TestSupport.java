package dhn.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.dhn.boys.photo.editor.pro.free.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import dhn.test.com.photosuit.BaseActivity;
import dhn.test.com.photosuit.DashActivity;

/** Pictures made for a test, and waiting for the app's asynchronous work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Writes a PNG of the given size filled with background, with the left third in left. */
    public static File picture(File file, int width, int height, int background, int left) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(bitmap).drawRect(0, 0, width / 3f, height, paint);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Runs the main looper, moving its clock on with real time, until the condition holds; fails
     * after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The colour at the centre of the editor's picture; 0 while it shows no bitmap. */
    public static int shownCentre(DashActivity dash) {
        ImageView image = (ImageView) dash.findViewById(R.id.img_main_background);
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /**
     * Starts the editor on the picture at path (its "image_uri" extra) and waits for its first
     * history entry. The image loader waits until the editor is laid out, as it would on a device,
     * since the editor fits the picture to its measured view.
     */
    public static DashActivity openEditor(String path) throws Exception {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        loader.pause();
        final DashActivity dash;
        try {
            dash = Robolectric.buildActivity(DashActivity.class, new Intent().putExtra("image_uri", path)).setup().get();
            waitFor(() -> dash.findViewById(R.id.img_main_background).getHeight() > 0);
        } finally {
            loader.resume();
        }
        waitFor(() -> BaseActivity.imageArray.size() == 1);
        return dash;
    }
}
