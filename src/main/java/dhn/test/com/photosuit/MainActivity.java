/*
 * Starts the pick, crop and edit path: the button asks for any image through ACTION_GET_CONTENT,
 * and the chosen uri becomes a file path that is recorded in selectedImages. CropActivity gets
 * that path as "image_path", and its "cropp_path" answer opens DashActivity with it as
 * "image_uri". A cancelled or empty result stops the chain at that step.
 */
package dhn.test.com.photosuit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.dhn.boys.photo.editor.pro.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import dhn.test.android.utils.AppConstants;
import dhn.test.android.utils.Logger;

/**
 * The launcher: picks a photo from the gallery, has it cropped, then opens the editor with it.
 */
public class MainActivity extends BaseActivity {
    private static final int PICK_PHOTO = 1;
    private static final int CROP_PHOTO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_PHOTO && data.getData() != null) {
            String path = pickedPath(data.getData());
            if (path != null) {
                // Recorded before cropping, so the next copied pick gets a new index from the list
                // size.
                selectedImages.add(path);
                Intent crop = new Intent(this, CropActivity.class);
                crop.putExtra("image_path", path);
                startActivityForResult(crop, CROP_PHOTO);
            }
        } else if (requestCode == CROP_PHOTO) {
            String cropped = data.getStringExtra("cropp_path");
            // The crop screen may answer "finish" instead of a path; that value and null open no
            // editor.
            if (cropped != null && !cropped.equals("finish")) {
                Intent edit = new Intent(this, DashActivity.class);
                edit.putExtra("image_uri", cropped);
                startActivity(edit);
            }
        }
    }

    /**
     * A file uri gives its path; a content uri is copied to a file first. Null when it can't be
     * read.
     */
    private String pickedPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Named by how many photos are in the list: with two already picked the copy is picked_2,
        // so copies made while the list grows don't overwrite each other.
        File file = new File(AppConstants.storageDir + "picked_" + selectedImages.size());
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            copyStream(in, out);
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, such as a uri the resolver can't open, is reported and turned into
            // null, which makes onActivityResult skip cropping.
            Logger.reportException(this, "pickedPath", e);
            return null;
        }
    }
}
