package dhn.test;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.dhn.boys.photo.editor.pro.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import dhn.test.com.photosuit.BaseActivity;
import dhn.test.com.photosuit.CropActivity;
import dhn.test.com.photosuit.DashActivity;
import dhn.test.com.photosuit.MainActivity;

/**
 * Starts the app under Robolectric, playing the host's part only: the gallery answers with the
 * picture given as -Dphoto, each screen the app asks for is started with its intent, and a PNG of
 * each screen reached is written under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String photo = System.getProperty("photo");
        assertNotNull("give the picture as -Dphoto=/path/to/picture.jpg", photo);
        run(new File(photo), new File("target/screens"));
        System.out.println("history: " + BaseActivity.imageArray);
    }

    /**
     * Main → gallery → Crop (done) → Dash, waiting until Dash shows the picture and holds its first
     * history entry. With screens non-null, each screen reached is written there as a PNG.
     */
    public static DashActivity run(File photo, File screens) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shot(main, screens, "1-main");
        main.findViewById(R.id.btn_pick).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent cropIntent = shadowOf(main).getNextStartedActivity();
        final CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        TestSupport.waitFor(() -> ((android.widget.ImageView) crop.findViewById(R.id.cropimageview)).getDrawable() != null);
        shot(crop, screens, "2-crop");
        crop.findViewById(R.id.btn_done).performClick();
        TestSupport.waitFor(crop::isFinishing);
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Intent dashIntent = shadowOf(main).getNextStartedActivity();
        DashActivity dash = TestSupport.openEditor(dashIntent.getStringExtra("image_uri"));
        shot(dash, screens, "3-dash");
        return dash;
    }

    private static void shot(Activity activity, File screens, String name) throws Exception {
        if (screens == null) {
            return;
        }
        long settle = System.currentTimeMillis() + 300;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settle);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
