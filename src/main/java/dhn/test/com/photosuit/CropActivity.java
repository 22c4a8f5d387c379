/*
 * Lets the user crop and rotate one image given by path, then returns the saved crop's path to the
 * caller. onCreate reads the "image_path" extra and finishes at once if it is missing or empty.
 * Otherwise it wires the buttons and loads the image asynchronously into a square-mode
 * CropImageView. The done button crops and saves the bitmap on a background task, and
 * onCropFinished returns that path under "cropp_path" with RESULT_OK. The back key also returns
 * RESULT_OK, but with the literal "finish" as the path.
 */
package dhn.test.com.photosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dhn.boys.photo.editor.pro.free.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import dhn.test.android.utils.AppConstants;
import dhn.test.android.utils.AppUtils;
import dhn.test.android.utils.Logger;

public class CropActivity extends BaseActivity {
    ImageView doneButton, rotateAntiClockButton, rotateClockButton;

    TextView cropTypeText;
    ImageView cropTypeIcon;
    LinearLayout cropTypeLayout;
    private CropImageView cropImageView;
    private boolean firstRun = true;
    String tag = getClass().getSimpleName();
    private String imagePath;
    int cropType = 1;
    int rotation = 0;
    private boolean showCropGuide = true;


    /**
     * One listener serves the done button, both rotate buttons and the crop-type text, and it
     * picks the action by comparing view identity with the fields. For a view with no branch, such
     * as cropTypeText, a click only hides the keyboard and banner and runs the connection check.
     * When there is no connection, even rotation is refused.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            hideKeyboard();
            hideAdBanner();
            boolean error = false;

            // No action runs until isConnected() holds; the user gets a toast instead.
            if (!isConnected()) {
                error = true;
                showMessage(AppConstants.NO_CONNECTION_MESSAGE);
            }

            if (!error) {
                if (v == doneButton) {
                    try {
                        cropImage();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (v == rotateClockButton) {
                    try {
                        // Rotation is done inside CropImageView itself, and the later
                        // getCroppedBitmap call reads the image from that view.
                        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (v == rotateAntiClockButton) {
                    try {
                        cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        }
    };


    private void loadImage() {
        Logger.log(tag, "file_path:" + imagePath);
        if (!imagePath.startsWith("file://")) {
            imagePath = "file://" + imagePath;
        }

        try {
            // Loading is asynchronous, so the bitmap reaches cropImageView only in
            // onLoadingComplete. Every outcome clears the loading overlay. A failed or cancelled
            // load leaves the crop view empty and shows no message.
            imageLoader.loadImage(imagePath, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    showLoading(true, getResources().getColor(R.color.white));
                }

                @Override
                public void onLoadingComplete(String imageUri,
                              View view, Bitmap loadedImage) {
                    cropImageView.setImageBitmap(loadedImage);
                    showLoading(false, getResources().getColor(R.color.white));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    showLoading(false, getResources().getColor(R.color.white));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    showLoading(false, getResources().getColor(R.color.white));
                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while starting the load reach this block. Failures during
            // loading go through onLoadingFailed instead.
            Logger.reportException(activity(), tag, e);
            showLoading(false, getResources().getColor(R.color.white));
            DialogUtils.showMessage(activity(), getString(R.string.Fail_to_load_image));
        }
    }


    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("image_path")) {
                imagePath = extras.getString("image_path");
                Logger.log(tag, "image_path:" + imagePath);
            }
        }

        // finish() only marks the activity as finishing, and it does not return. onCreate checks
        // isFinishing() right after this call so that view setup is skipped.
        if (imagePath == null || imagePath.length() == 0)//null or empty
        {
            Logger.log(tag, "finish!!!");
            finish();
        }
    }

    private void initViews() {


        /**
         * Perform Actions for relevant buttons
         */
        doneButton = (ImageView) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(clickListener);

        cropTypeText = (TextView) findViewById(R.id.cropping_type);
        cropTypeText.setOnClickListener(clickListener);

        cropTypeIcon = (ImageView) findViewById(R.id.img_cropping_type);

        cropTypeLayout = (LinearLayout) findViewById(R.id.ll_cropping_type);

        rotateAntiClockButton = (ImageView) findViewById(R.id.img_rotate_antiClock);
        rotateClockButton = (ImageView) findViewById(R.id.img_rotate_Clock);

        cropImageView = (CropImageView) findViewById(R.id.cropimageview);

        // Handles are always visible and guide lines appear only while touching. The crop frame is
        // locked to a 1:1 aspect.
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        cropImageView.setFrameColor(ContextCompat.getColor(activity(), R.color.frame));
        cropImageView.setHandleColor(ContextCompat.getColor(activity(), R.color.handle));
        cropImageView.setGuideColor(ContextCompat.getColor(activity(), R.color.guide));

        rotateAntiClockButton.setOnClickListener(clickListener);
        rotateClockButton.setOnClickListener(clickListener);

        // The load starts only after cropImageView has been assigned, because the completion
        // callback writes into it.
        loadImage();
    }


    /**
     * getCroppedBitmap and the file write run off the UI thread. onPostExecute runs on the UI
     * thread and passes the path to onCropFinished. If either step throws, croppedPath stays null,
     * and that null is still delivered as a RESULT_OK result.
     */
    private void cropImage() {
        try {
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                String croppedPath;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showLoading(true, getResources().getColor(R.color.white));
                    croppedPath = null;
                }

                protected String doInBackground(Void... voids) {
                    try {
                        Bitmap result = cropImageView.getCroppedBitmap();

                        // The saved file's name is the current size of
                        // BaseActivity.selectedImages. For example, with two images already
                        // selected the name argument is "2".
                        croppedPath = AppUtils.saveImage(activity(), result, String.valueOf(BaseActivity.selectedImages.size()));

                    } catch (Exception e) {
                        Logger.reportException(activity(), "cropped_", e);
                    }
                    return croppedPath;
                }

                protected void onPostExecute(String paths) {
                    super.onPostExecute(paths);
                    onCropFinished(paths);
                }
            };

            task.execute();


        } catch (Exception e) {
            Logger.reportException(activity(), "cropped_", e);
        }
    }

    /**
     * With a network, setResult and finish wait for runAfterAd's onFinish callback. Offline they
     * run at once. In both cases the path goes out under the key "cropp_path", which is the same
     * key used by onBackPressed.
     */
    private void onCropFinished(final String croppedPath) {
        showLoading(false, getResources().getColor(R.color.white));

        final Intent intent = new Intent();
        intent.putExtra("cropp_path", croppedPath);

        if (AppUtils.isNetworkAvailable(activity())) {
            runAfterAd(activity(), new OnFinishListener() {

                @Override
                public void onFinish() {
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        showLoading(false, getResources().getColor(R.color.white));
    }


    @Override
    public void onBackPressed() {
        final Intent intent = new Intent();
        // Back never returns RESULT_CANCELED. The caller tells an abandoned crop apart by the
        // literal "finish" in place of a path.
        intent.putExtra("cropp_path", "finish");
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        setupBase();

        readIntentExtras();
        // no image to crop
        if (isFinishing()) {
            return;
        }

        initViews();

        //load add
        if (AppUtils.isNetworkAvailable(activity())) {
            loadAd(R.id.adLayout);
        }

    }

    @Override
    public void onDestroy() {
        try {
            // An exception from releasing the ad is only logged, so super.onDestroy() still runs.
            releaseAd(true);
        } catch (Exception e) {
            Logger.logException(e);
        }

        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(tag, "onResume");
    }
}
