/*
 * Displays a saved picture through the shared image loader, and closes at once when no path was
 * passed.
 */
package dhn.test.com.photosuit;

import android.os.Bundle;
import android.widget.ImageView;

import com.dhn.boys.photo.editor.pro.free.R;

/**
 * Shows the saved picture whose path comes in the "image_path" extra.
 */
public class SaveImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_image);
        String path = getIntent().getStringExtra("image_path");
        if (path == null) {
            finish();
            return;
        }
        imageLoader.displayImage(path.startsWith("file://") ? path : "file://" + path,
                (ImageView) findViewById(R.id.img_saved));
    }
}
