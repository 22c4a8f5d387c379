package dhn.test;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.dhn.boys.photo.editor.pro.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import dhn.test.com.photosuit.BaseActivity;
import dhn.test.com.photosuit.DashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /** Pick → crop → editor: one history entry, the fitted picture, the size of the editor's frame. */
    @Test
    public void pickedPhotoIsCroppedAndFittedIntoTheEditor() throws Exception {
        File photo = TestSupport.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"),
                300, 200, Color.BLUE, Color.RED);
        DashActivity dash = StartApp.run(photo, null);

        assertEquals(1, BaseActivity.imageArray.size());
        Bitmap entry = BitmapFactory.decodeFile(BaseActivity.imageArray.get(0).substring("file://".length()));
        View frame = dash.findViewById(R.id.layout_main_frame);
        assertEquals(frame.getLayoutParams().width, entry.getWidth());
        assertEquals(frame.getLayoutParams().height, entry.getHeight());
        // the crop is the centred 200×200 square: the red third of the picture shows at its left
        assertEquals(Color.RED, entry.getPixel(2, entry.getHeight() / 2));
    }
}
