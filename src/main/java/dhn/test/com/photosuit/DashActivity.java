/*
 * Runs the main photo editing screen: it opens the image named by the "image_uri" extra, fits it
 * to the view, and records each committed state as a file path in imageArray, with imageArrayRedo
 * holding paths that were undone. Brightness, saturation, exposure, hue and temperature are
 * previewed as color filters on mainImage. Lookup filters are rendered with GPUImage from an
 * unfiltered base bitmap. Frames, text and stickers come back from other activities as results or
 * as a broadcast. Pending previews become history entries by capturing a view to a file, and the
 * visible menu decides what the save button and the back key do.
 */
package dhn.test.com.photosuit;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dhn.boys.photo.editor.pro.free.R;
import dhn.test.android.b.FilterItem;
import dhn.test.android.c.ColorFilterUtils;
import dhn.test.android.a.NinePatchUtils;
import dhn.test.android.utils.AppConstants;
import dhn.test.android.utils.AppUtils;
import dhn.test.android.utils.Logger;
import dhn.test.com.a.FilterAdapter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Clicks are routed through clickListener and seekBarListener. The image on screen is normally the
 * last entry of imageArray, and the undo, redo and reset buttons are refreshed from the sizes of
 * imageArray and imageArrayRedo.
 */
public class DashActivity extends BaseActivity {
    private final String logTag = this.getClass().getSimpleName();
    //Layout
    LinearLayout mainMenu;
    LinearLayout filterMenu;
    private LinearLayout frameMenu;
    SeekBar adjustSeekBar;
    TextView adjustTitle;
    ImageView adjustClose;
    ImageView adjustTick;
    ImageView adjustIcon;
    ImageView adjustButton;
    ImageView frameButton;
    FilterAdapter filterAdapter;
    RecyclerView effectRecycler;
    /**
     * Set by a loaded image, a filter tap, a text result or a sticker, and cleared after a
     * successful save; onBackPressed shows the save dialog while it is true and otherwise closes
     * the screen.
     */
    boolean edited = false;
    /**
     * Filled by initFramesFolder from AppConstants.storageDir: the frames folder itself, the
     * archive path that extractFrameArchive unzips and deletes, and the storage root the archive
     * is unzipped into.
     */
    String framesFolderPath;
    String framesZipPath;
    String framesRootPath;
    private RelativeLayout canvasView;
    private Button nextButton;
    private String imagePath;
    private FrameLayout mainFrame;
    private File framesFolder;
    private ImageView frameOverlay;
    private int savedBrightness;
    private int savedTemp;
    private int savedHue;
    private int savedExposure;
    private int savedSaturation;
    /**
     * Mode flags that choose which filter seekBarListener applies. Every mode button calls
     * clearAdjustModes before setting its own flag, so at most one of them is true at a time; with
     * none set the seek bar changes nothing on the image.
     */
    private boolean brightnessMode = false;
    private boolean exposureMode = false;
    private boolean hueMode = false;
    private boolean saturationMode = false;
    private boolean tempMode = false;
    /**
     * Both are created once in onCreate and reused by each ApplyFilterTask, which gives the lookup
     * filter a new lookup bitmap on every run.
     */
    private GPUImageLookupFilter lookupFilter;
    private GPUImage gpuFilter;
    /**
     * currentBitmap is replaced by the fitted, letterboxed bitmap in fitImageToView.
     */
    private Bitmap currentBitmap;
    private LinearLayoutManager layoutManager;
    /**
     * The unfiltered source that ApplyFilterTask always filters from, so choosing one filter after
     * another never stacks them; set by setImageFromBitmap and refreshed from the newest history
     * entry in enterFilterMode.
     */
    private Bitmap originalBitmap;

    private boolean adjustFlag = false;
    /**
     * Raised by a filter tap; if it is set when the user saves or opens frames, the filtered view
     * is captured into history first. saveViewSnapshot and saveLayoutSnapshot both clear it.
     */
    private boolean filterApplied = false; //filter applied flag
    private boolean frameOverlayShown = false;
    private boolean flag = false;
    private ArrayList<Object> list = new ArrayList<>();
    private boolean flags = false;


    /******Adjust view only Variable*******/
    LinearLayout adjustmentMenu;
    LinearLayout insideAdjustMenu;
    LinearLayout brightnessButton;
    LinearLayout saturationButton;
    LinearLayout exposureButton;
    LinearLayout hueButton;
    LinearLayout tempButton;
    ImageView mainImage;
    ImageView saveButton;
    ImageView undoButton;
    ImageView resetButton;
    ImageView redoButton;
    ImageView filterButton;


    private ArrayList<View> mList = new ArrayList<>();
    private int imageFrame = 1;
    private ImageView stickerButton;
    private ImageView textButton;
    private ImageView pixelImage;
    /**
     * Set when the adjustment menu is entered, or when back is pressed on it. showSaveDialog reads
     * it to decide whether its buttons finish the adjustment or act on the whole screen, and
     * clears it on close, save and exit.
     */
    private boolean exitAdjustMode = false;
    /**
     * Raised by any seek bar change so that save and openFrames capture the color-filtered image;
     * both snapshot methods clear it again.
     */
    private boolean adjustImageAppliedInd = false;
    /**
     * Previews the active adjustment. Each change replaces the color filter on mainImage instead
     * of adding to it, so only the current mode's setting is visible on top of whatever
     * refreshImage last baked into the bitmap.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Logger.info(logTag, "Adjust Seekbar:- " + progress);
            Logger.debug(logTag, "onProgressChanged: " + brightnessMode + "  " + exposureMode);
            // Programmatic setProgress calls from updateAdjustSeekBar also reach this listener
            // when the value changes, so a reset of the bar to its midpoint can mark the image as
            // adjusted too.
            adjustImageAppliedInd = true;
            // Any adjustment zeroes the shared frame counter that the frame result handler in
            // onActivityResult consults before showing an earlier history entry.
            AppConstants.frameApplyCount = 0;
            if (brightnessMode) {
                Logger.warn(logTag, "Brightness Adjust Seekbar");
                brightnessValue = progress;
                // Shifts the 0..200 bar to a signed -100..100 value: progress 100 gives 0, 150
                // gives 50 and 30 gives -70.
                int brightnessAdjust = (brightnessValue != 100) ? (brightnessValue - 100) : 0;
                mainImage.setColorFilter(ColorFilterUtils.brightnessFilter(brightnessAdjust));

            } else if (saturationMode) {
                Logger.warn(logTag, "Saturation Adjust Seekbar");
                saturationValue = progress;
                // Same centering as brightness, e.g. progress 180 gives 80.
                int saturation = (saturationValue != 100) ? (saturationValue - 100) : 0;
                mainImage.setColorFilter(ColorFilterUtils.saturationFilter(saturation));

            } else if (exposureMode) {
                Logger.warn(logTag, "Exposure Adjust Seekbar");
                exposureValue = progress;
                // Same centering as brightness, e.g. progress 40 gives -60.
                int exposure = (exposureValue != 100) ? (exposureValue - 100) : 0;
                mainImage.setColorFilter(ColorFilterUtils.exposureFilter(exposure));

            } else if (hueMode) {
                Logger.warn(logTag, "Hue Adjust Seekbar");
                hueValue = progress;
                // Same centering as brightness; the filter receives the signed offset, not the raw
                // progress.
                int hue = (hueValue != 100) ? (hueValue - 100) : 0;
                mainImage.setColorFilter(ColorFilterUtils.hueFilter(hue));
            } else if (tempMode) {
                Logger.warn(logTag, "Temp Adjust Seekbar");
                tempValue = progress;
                // Temperature is passed uncentered: this bar runs 0..510 and starts at 255, as set
                // in updateAdjustSeekBar.
                mainImage.setColorFilter(ColorFilterUtils.temperatureFilter(progress));
            }


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Start at the seek bar midpoints, 100 for the 0..200 bars and 255 for the 0..510 temperature
     * bar, which matches updateAdjustSeekBar.
     */
    private int brightnessValue = 100;
    private int exposureValue = 100;
    private int hueValue = 100;
    private int saturationValue = 100;
    private int tempValue = 255;
    /**
     * Single handler for the editing buttons, chosen by comparing the clicked view with the
     * fields. While there is no connection only the message is shown and no branch runs. A view
     * matches at most one branch, so the separate if statements behave like one chain.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            hideAdBanner();
            boolean networkIssue = false;
            if (!isConnected()) {
                showMessage(AppConstants.NO_CONNECTION_MESSAGE);
                networkIssue = true;
            }
            if (!networkIssue) {
                // Opens the list of adjustment types, resets the seek bar for whatever mode is
                // still set, and turns the save button into a save icon until the adjustment is
                // committed.
                if (v == adjustButton) {
                    hideView(mainMenu);
                    showView(adjustmentMenu);
                    beginAdjustment();
                    saveButton.setImageResource(R.drawable.ic_save);

                }

                // Sends the newest history entry, which is the image on screen, to the sticker
                // screen; the sticker result returns through stickerReceiver, since this activity
                // is started without a request code.
                if (v == stickerButton) {
                    final Intent intent = new Intent(DashActivity.this, StickerActivity.class);
                    Log.e(logTag, "DashAct onClick: " + imageArray.get(imageArray.size() - 1) + " " + imageArray.size());
                    intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, imageArray.get(imageArray.size() - 1));

                    runAfterAd(activity(), new OnFinishListener() {
                        @Override
                        public void onFinish() {
                            startActivity(intent);
                        }
                    });
                }

                // Request code 444 is matched in onActivityResult, which expects the edited file
                // under the "text_path" extra.
                if (v == textButton) {
                    final Intent intent = new Intent(DashActivity.this, TextActivity.class);
                    intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, imageArray.get(imageArray.size() - 1));
                    runAfterAd(activity(), new OnFinishListener() {
                        @Override
                        public void onFinish() {
                            startActivityForResult(intent, 444);
                        }
                    });
                }


                // Filter mode loads the filter list and the current image as the unfiltered base,
                // and hides undo, redo and reset until the user leaves the menu.
                if (v == filterButton) {
                    hideView(mainMenu);
                    showView(filterMenu);
                    saveButton.setImageResource(R.drawable.ic_save);
                    enterFilterMode();
                }
                // openFrames commits pending filter or adjustment previews, then starts the frame
                // picker with request code 222.
                if (v == frameButton) {
                    openFrames();
                }

                // The save button has two roles. Inside a sub-menu it acts as done and returns one
                // level up. Only when no sub-menu is visible does it save the whole composite to a
                // new file.
                if (v == saveButton) {
                    undoButton.setVisibility(View.VISIBLE);
                    redoButton.setVisibility(View.VISIBLE);
                    resetButton.setVisibility(View.VISIBLE);

                    // When both flags are set only one snapshot is taken, because saveViewSnapshot
                    // clears both flags before the second check runs.
                    if (filterApplied) {
                        saveViewSnapshot(mainImage);
                    }

                    if (adjustImageAppliedInd) {
                        saveViewSnapshot(mainImage);
                    }
                    // Each menu branch hides the loading indicator again; in the final branch it
                    // stays up until SaveImageTask finishes.
                    showLoading(true, getResources().getColor(R.color.colorPrimary));
                    try {
                        saveButton.setImageResource(R.drawable.ic_done);
                        if (filterMenu.getVisibility() == View.VISIBLE) {
                            hideView(filterMenu);
                            showView(mainMenu);
                            showLoading(false, getResources().getColor(R.color.colorPrimary));
                            updateUndoRedoButtons();
                        } else if (frameMenu.getVisibility() == View.VISIBLE) {
                            hideView(frameMenu);
                            showView(mainMenu);
                            showLoading(false, getResources().getColor(R.color.colorPrimary));
                            updateUndoRedoButtons();
                        } else if (adjustmentMenu.getVisibility() == View.VISIBLE) {
                            hideView(adjustmentMenu);
                            showView(mainMenu);
                            showLoading(false, getResources().getColor(R.color.colorPrimary));
                            updateUndoRedoButtons();
                        } else if (insideAdjustMenu.getVisibility() == View.VISIBLE) {

                            hideView(insideAdjustMenu);
                            showView(adjustmentMenu);
                            hideUndoRedoReset();
                            saveButton.setImageResource(R.drawable.ic_save);
                            showLoading(false, getResources().getColor(R.color.colorPrimary));

                        } else {
                            // Posts the full save 500 ms later, after any ad. SaveImageTask(true,
                            // false) captures mainFrame and, on success, opens the saved image
                            // screen instead of closing this one.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runAfterAd(activity(), new OnFinishListener() {
                                        @Override
                                        public void onFinish() {
                                            new SaveImageTask(true, false).execute(mainFrame);
                                        }
                                    });
                                }
                            }, 500);
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                }

                // Cancels the slider: the bar is set back to its midpoint, and when that changes
                // the progress the listener rewrites the mode's value and filter with the neutral
                // setting. Every branch makes the same call, and updateAdjustSeekBar does nothing
                // if no mode is set.
                if (v == adjustClose) {
                    hideView(insideAdjustMenu);
                    showView(adjustmentMenu);
                    if (brightnessMode) {
                        updateAdjustSeekBar();
                    } else if (saturationMode) {
                        updateAdjustSeekBar();
                    } else if (exposureMode) {
                        updateAdjustSeekBar();
                    } else if (hueMode) {
                        updateAdjustSeekBar();
                    } else if (tempMode) {
                        updateAdjustSeekBar();
                    }
                }
                // Keeps the current color filter on screen; it is baked into the bitmap by
                // refreshImage when another mode is chosen, or captured by saveViewSnapshot on
                // save.
                if (v == adjustTick) {
                    hideView(insideAdjustMenu);
                    showView(adjustmentMenu);
                    saveButton.setVisibility(View.VISIBLE);
                    hideUndoRedoReset();
                    if (brightnessMode) {
                        Log.e(logTag, "onClick: brightness value : " + brightnessValue);
                    }
                }
                // Each mode button first bakes the visible, filtered image into a plain bitmap
                // with refreshImage, so the earlier adjustment survives when this mode's filter
                // replaces the old one. Baking has to come before the flags change and before the
                // bar reset re-applies a filter.
                if (v == brightnessButton) {
                    refreshImage(mainImage);
                    clearAdjustModes();
                    brightnessMode = true;
                    hideView(adjustmentMenu);
                    showView(insideAdjustMenu);
                    adjustIcon.setImageResource(R.drawable.img_brightness);
                    adjustTitle.setText("Brightness");
                    savedBrightness = brightnessValue;
                    updateAdjustSeekBar();
                }
                // Same sequence as brightness: bake, switch mode, show the slider, remember the
                // value, reset the bar.
                if (v == saturationButton) {
                    refreshImage(mainImage);
                    clearAdjustModes();
                    saturationMode = true;

                    hideView(adjustmentMenu);
                    showView(insideAdjustMenu);
                    adjustIcon.setImageResource(R.drawable.img_saturation);
                    adjustTitle.setText("Saturation");
                    savedSaturation = saturationValue;
                    updateAdjustSeekBar();
                }
                if (v == exposureButton) {
                    refreshImage(mainImage);
                    clearAdjustModes();
                    exposureMode = true;
                    hideView(adjustmentMenu);
                    showView(insideAdjustMenu);
                    adjustIcon.setImageResource(R.drawable.img_exposure);
                    adjustTitle.setText("Exposure");
                    savedExposure = exposureValue;
                    updateAdjustSeekBar();
                }
                // Hue reuses the exposure icon; the title text is the only visible difference from
                // the exposure slider.
                if (v == hueButton) {
                    refreshImage(mainImage);
                    clearAdjustModes();
                    hueMode = true;
                    hideView(adjustmentMenu);
                    showView(insideAdjustMenu);
                    adjustIcon.setImageResource(R.drawable.img_exposure);
                    adjustTitle.setText("Hue");
                    savedHue = hueValue;
                    updateAdjustSeekBar();
                }
                // Temperature differs from the other modes only in its wider 0..510 bar.
                if (v == tempButton) {
                    refreshImage(mainImage);
                    clearAdjustModes();
                    tempMode = true;
                    hideView(adjustmentMenu);
                    showView(insideAdjustMenu);
                    adjustIcon.setImageResource(R.drawable.img_temp);
                    adjustTitle.setText("Temperature");
                    savedTemp = tempValue;
                    updateAdjustSeekBar();
                }

                // Undo moves the newest path onto the redo stack and shows the new newest entry,
                // e.g. history [a,b,c] with redo [] becomes [a,b] with redo [c]. At least two
                // entries are needed, so the first image can never be undone away.
                if (v == undoButton) {


                    try {
                        frameOverlay.setBackgroundDrawable(null);
                        // Snapshot names are built from imageArray.size(), so the same name can
                        // recur after an undo; clearing both image loader caches makes the next
                        // load read the file from disk.
                        imageLoader.clearMemoryCache();
                        imageLoader.clearDiskCache();
                        if (imageArray.size() > 1) {
                            undoButton.setColorFilter(activity().getResources().getColor(R.color.white));
                            String smallPath = imageArray.remove(imageArray.size() - 1);
                            imageArrayRedo.add(smallPath);
                            Logger.debug(logTag, "imageArray: " + imageArray.size() + " imageArrayRedo: " + imageArrayRedo.size());

                            imageLoader.loadImage(imageArray.get(imageArray.size() - 1), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    showLoading(true, getResources().getColor(R.color.colorPrimary));
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    showLoading(false, getResources().getColor(R.color.colorPrimary));
                                    mainImage.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    showLoading(false, getResources().getColor(R.color.colorPrimary));
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    showLoading(false, getResources().getColor(R.color.colorPrimary));
                                }
                            });

                        } else {
                            undoButton.setColorFilter(activity().getResources().getColor(R.color.undo_reset_disable));
                        }
                        updateUndoRedoButtons();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                // Redo takes the newest undone path, passes it to addToHistory and shows the
                // newest history entry, e.g. [a,b] with redo [c] becomes [a,b,c] with redo [].
                // With an empty redo stack only the grey tint is applied.
                if (v == redoButton) {
                    try {
                        imageLoader.clearMemoryCache();
                        imageLoader.clearDiskCache();
                        if (imageArrayRedo.size() > 0) {
                            String smallPath = imageArrayRedo.remove(imageArrayRedo.size() - 1);
                            addToHistory(smallPath);
                            Logger.debug(logTag, "imageArray: " + imageArray.size() + " imageArrayRedo: " + imageArrayRedo.size());
                            imageLoader.loadImage(imageArray.get(imageArray.size() - 1), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                    showLoading(true, getResources().getColor(R.color.colorPrimary));
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    showLoading(false, getResources().getColor(R.color.colorPrimary));
                                    mainImage.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    showLoading(false, getResources().getColor(R.color.colorPrimary));
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                    showLoading(false, getResources().getColor(R.color.colorPrimary));
                                }
                            });
                        } else {
                            redoButton.setColorFilter(activity().getResources().getColor(R.color.undo_reset_disable));
                        }
                        updateUndoRedoButtons();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                } else if (v == resetButton) {
                    showResetDialog();
                }


            }
        }
    };


    private int pendingIndex = 0;
    private ArrayList<String> tempPaths = new ArrayList<>();
    ArrayList<String> framePaths = new ArrayList<>();
    private ArrayList<Object> cachedItems = new ArrayList<>();
    private ArrayList<FilterItem> filterItems = new ArrayList<>();
    /**
     * Output settings for SaveImageTask: full quality JPEG.
     */
    private int jpegQuality = 100;
    private String imageFormat = "jpg";
    private String outputFileName;
    /**
     * Stays -1 until initFramesFolder counts the frames folder.
     */
    int frameCount = -1;
    int savedFrameCount = 0;
    /**
     * Names both the asset folder read in copyAssetFrames and the storage folder and archive paths
     * built in initFramesFolder.
     */
    private String framesFolderName = "frames";


    /**
     * Sets up the screen in a fixed order: views first, because the receiver, the frame setup and
     * the image load all touch them; then the frame folder is prepared, and then the image from
     * the launching intent is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash);

        //make necessary findviewbyid calls here
        initViews();
        registerStickerReceiver();
        // Both history lists are emptied so each launch starts with no undo or redo; the first
        // entry is added by SaveBitmapTask after the image is fitted.
        imageArray.clear();
        imageArrayRedo.clear();

        Log.e(logTag, "onCreate: isframeApply " + AppConstants.frameApplyCount);
        nextButton = (Button) findViewById(R.id.btnnext);

        //create the directory if not created check 'frames' folders names

        initFramesFolder();
        clearEditing();
        // Opens the sticker screen on the newest history entry directly, without waiting for an
        // ad.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(DashActivity.this, StickerActivity.class);
                intent.putExtra(AppConstants.EXTRA_IMAGE_PATH, imageArray.get(imageArray.size() - 1));
                startActivity(intent);
            }
        });
        //load the image from bundle extras (key : image_uri)
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            imagePath = getIntent().getExtras().getString("image_uri");
            Logger.info(logTag, "file_path==> " + imagePath);
            //make sure the path starts with file://
            if (!imagePath.startsWith("file://")) {
                imagePath = "file://" + imagePath;
            }
        } else {
            finish(); //file path not given, close the activity
        }
        //since the file path exists we load the bitmap via path
        loadImage(imagePath, false);
        /**Initialize filter menu*/
        lookupFilter = new GPUImageLookupFilter();
        // GPUImage renders the lookup filters off screen for ApplyFilterTask; loadImage above ran
        // without scaling, so the bitmap is sized later by fitImageToView.
        gpuFilter = new GPUImage(activity());

        if (AppUtils.isAdEnabled(activity())) {
            loadAd(R.id.adLayout);
        }
        // With empty history this grey-tints undo, redo and reset and removes their click
        // listeners.
        updateUndoRedoButtons();
    }

    /**
     * The cleanup calls sit inside one try so a failure among them is logged and super.onDestroy
     * still runs.
     */
    @Override
    public void onDestroy() {
        try {

            unregisterStickerReceiver();
            AppUtils.clearCache();
            releaseAd(true);
            release();
        } catch (Exception e) {
            Logger.logException(e);
        }
        super.onDestroy();
    }

    /**
     * Looks up every view from activity_dash and attaches the shared listeners; it must run before
     * any method that reads these fields.
     */
    private void initViews() {
        stickerButton = (ImageView) findViewById(R.id.im_Sticker);
        stickerButton.setOnClickListener(clickListener);

        frameButton = (ImageView) findViewById(R.id.im_frame);
        frameButton.setOnClickListener(clickListener);

        filterButton = (ImageView) findViewById(R.id.im_filter);
        filterButton.setOnClickListener(clickListener);

        textButton = (ImageView) findViewById(R.id.im_Text);
        textButton.setOnClickListener(clickListener);


        //Layout
        mainMenu = (LinearLayout) findViewById(R.id.ll_main_menu);
        filterMenu = (LinearLayout) findViewById(R.id.ll_filter);
        frameMenu = (LinearLayout) findViewById(R.id.ll_frame);
        canvasView = (RelativeLayout) findViewById(R.id.canvasView);
        frameOverlay = (ImageView) findViewById(R.id.frame);
        mainImage = (ImageView) findViewById(R.id.img_main_background);
        mainFrame = (FrameLayout) findViewById(R.id.layout_main_frame);

        adjustmentMenu = (LinearLayout) findViewById(R.id.ll_adjustment_menu);
        insideAdjustMenu = (LinearLayout) findViewById(R.id.ll_Inside_Adjust_menu);
        adjustButton = (ImageView) findViewById(R.id.im_Adjustment);
        adjustButton.setOnClickListener(clickListener);
        brightnessButton = (LinearLayout) findViewById(R.id.ll_img_brightness);
        saturationButton = (LinearLayout) findViewById(R.id.ll_img_saturation);
        exposureButton = (LinearLayout) findViewById(R.id.ll_img_exposure);
        hueButton = (LinearLayout) findViewById(R.id.ll_img_hue);
        tempButton = (LinearLayout) findViewById(R.id.ll_img_temp);

        //ImageView
        adjustSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust);
        adjustIcon = (ImageView) findViewById(R.id.im_sel_image);
        adjustTitle = (TextView) findViewById(R.id.tv_sel_adjust);
        adjustTick = (ImageView) findViewById(R.id.im_adj_tick);
        adjustClose = (ImageView) findViewById(R.id.im_adj_close);

        saveButton = (ImageView) findViewById(R.id.img_save);
        saveButton.setOnClickListener(clickListener);

        undoButton = (ImageView) findViewById(R.id.img_undo);
        resetButton = (ImageView) findViewById(R.id.img_reset);
        redoButton = (ImageView) findViewById(R.id.img_redo);


        // The filter strip scrolls horizontally; its items are filled by loadFiltersAsync.
        filterAdapter = new FilterAdapter(activity());
        effectRecycler = (RecyclerView) findViewById(R.id.effect_Layout);
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        effectRecycler.setLayoutManager(layoutManager);
        effectRecycler.setItemAnimator(new DefaultItemAnimator());
        effectRecycler.setAdapter(filterAdapter);
        pixelImage = (ImageView) findViewById(R.id.pixel);

        // The main menu starts with the done icon; entering a sub-menu switches it to the save
        // icon.
        saveButton.setImageResource(R.drawable.ic_done);
        // The undo, redo and reset listeners set here are replaced by updateUndoRedoButtons, which
        // removes them while the matching stack is empty.
        undoButton.setOnClickListener(clickListener);
        redoButton.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        adjustSeekBar.setOnSeekBarChangeListener(seekBarListener);
        adjustmentMenu.setOnClickListener(clickListener);
        adjustClose.setOnClickListener(clickListener);
        adjustTick.setOnClickListener(clickListener);
        brightnessButton.setOnClickListener(clickListener);
        saturationButton.setOnClickListener(clickListener);
        exposureButton.setOnClickListener(clickListener);
        hueButton.setOnClickListener(clickListener);
        tempButton.setOnClickListener(clickListener);

        filterAdapter.setOnFilterClickListener(new FilterAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(int pos) {
                hideKeyboard();
                hideAdBanner();


                // Only the tapped item stays selected; the whole list is handed back to the
                // adapter so it can redraw the highlight.
                for (int j = 0; j < filterItems.size(); j++) {
                    filterItems.get(j).selected = false;
                }
                filterItems.get(pos).selected = true;
                filterAdapter.setItems(filterItems);
                edited = true;
                // Filtering runs off the main thread and only previews the result; it reaches
                // history when save or frames capture the view.
                new ApplyFilterTask(pos).execute();

                filterApplied = true;
            }
        });
    }

    /**
     * Sets range and start point for the active mode: 0..200 starting at 100 for brightness,
     * exposure, hue and saturation, and 0..510 starting at 255 for temperature. With no mode set
     * the bar is left unchanged.
     */
    private void updateAdjustSeekBar() {
        if (brightnessMode) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);

        } else if (exposureMode) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);
        } else if (hueMode) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);
        } else if (saturationMode) {
            adjustSeekBar.setMax(200);
            adjustSeekBar.setProgress(100);
        } else if (tempMode) {
            adjustSeekBar.setMax(510);
            adjustSeekBar.setProgress(255);
        }

    }


    /**
     * Builds a full-screen, untitled dialog from dialog_reset_change. Its "save" text confirms the
     * reset, while the close icon and "exit" text only dismiss it.
     */
    private void showResetDialog() {
        final Dialog dialog = new Dialog(AppUtils.themedContext(activity()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View v = getLayoutInflater().inflate(R.layout.dialog_reset_change, null);
            TextView headerText = (TextView) v.findViewById(R.id.tvTitleText);
            headerText.setTypeface(AppUtils.getTypeface(activity()));
            ImageView closeIcon = (ImageView) v.findViewById(R.id.iv_close_dialog);
            TextView saveText = (TextView) v.findViewById(R.id.txt_save);
            TextView exitText = (TextView) v.findViewById(R.id.txt_exit);

            dialog.setContentView(v);
            dialog.show();

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    hideAdBanner();
                    dialog.dismiss();
                }
            });

            saveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reset keeps only the first history entry, the fitted original, e.g. [a,b,c]
                    // with redo [d] becomes [a] with redo [].
                    AppConstants.frameApplyCount = 0;
                    dialog.dismiss();
                    hideKeyboard();
                    hideAdBanner();
                    imageLoader.displayImage(imageArray.get(0), mainImage);
                    try {
                        // Later entries are removed from the loader's disk and memory caches; if
                        // an exception stops this loop, the lists are still truncated below.
                        for (int i = 1; i < imageArray.size(); i++) {
                            File file = imageLoader.getDiskCache().get(imageArray.get(i));
                            if (file.exists()) {
                                file.delete();
                            }
                            MemoryCacheUtils.removeFromCache(imageArray.get(i), imageLoader.getMemoryCache());
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "onClick: exception :" + e.getMessage());
                        e.printStackTrace();
                    }
                    imageArray.subList(1, imageArray.size()).clear();
                    imageArrayRedo.clear();
                    frameOverlay.setVisibility(View.GONE);
                    // The three buttons are disabled by hand here, with the same grey tint and
                    // null listeners that updateUndoRedoButtons uses.
                    undoButton.setColorFilter(activity().getResources().getColor(R.color.undo_reset_disable));
                    undoButton.setOnClickListener(null);
                    redoButton.setColorFilter(activity().getResources().getColor(R.color.undo_reset_disable));
                    redoButton.setOnClickListener(null);
                    resetButton.setColorFilter(activity().getResources().getColor(R.color.undo_reset_disable));
                    resetButton.setOnClickListener(null);
                }
            });

            exitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    hideAdBanner();
                    dialog.dismiss();
                }
            });
        }


    }

    /**
     * Pending filter or adjustment previews are captured before leaving, so the frame picker's
     * result is laid over the committed image. A single snapshot covers both because
     * saveViewSnapshot clears both flags.
     */
    private void openFrames() {


        if (filterApplied) {
            saveViewSnapshot(mainImage);
        }
        if (adjustImageAppliedInd) {
            saveViewSnapshot(mainImage);
        }
        Logger.debug(logTag, "-----------************************************************* ApplyFrames: else");
        final Intent intent = new Intent(DashActivity.this, FramesActivity.class);
        // The loading indicator raised here is hidden at the start of onActivityResult.
        showLoading(true, getResources().getColor(R.color.white));
        runAfterAd(activity(), new OnFinishListener() {
            @Override
            public void onFinish() {
                startActivityForResult(intent, 222);
            }
        });
    }

    /**
     * Builds 20 items, "filter_0" to "filter_19". Item 0 means no filter and item i uses the
     * lookup drawable numbered i-1, so the items map to lookup0..lookup18.
     */
    private void addFilters() {
        filterItems.clear();

        int totalfilters = 20;
        for (int i = 0; i < totalfilters; i++) {
            filterItems.add(new FilterItem("filter_" + i, false));
        }
        Logger.debug(logTag, "addFilters: filter res :" + filterItems.size());
    }

    /**
     * Builds the filter list on a background thread, then on the main thread marks item 0 (no
     * filter) as selected and hands the list to the adapter.
     */
    private void loadFiltersAsync() {
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading(true, getResources().getColor(R.color.colorPrimary));
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    addFilters();

                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (filterItems.size() > 0) {
                    filterItems.get(0).selected = true;
                }
                filterAdapter.setItems(filterItems);
                showLoading(false, getResources().getColor(R.color.colorPrimary));
            }

        }.execute();
    }

    /**
     * Prepares filter mode by loading the newest history image into both bitmaps; ApplyFilterTask
     * filters originalBitmap, so a filter tap before this load finishes uses the previous base.
     */
    private void enterFilterMode() {
        showLoading(true, getResources().getColor(R.color.colorPrimary));
        try {
            loadFiltersAsync();
        } catch (Exception e) {
            Logger.logException(e);
        }


        try {
            // Null entries are dropped first so that the last index names a real path.
            imageArray.removeAll(Collections.singleton(null));
            imageLoader.loadImage(imageArray.get(imageArray.size() - 1), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    showLoading(true, getResources().getColor(R.color.white));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    currentBitmap = loadedImage;
                    originalBitmap = loadedImage;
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
            // Undo, redo and reset stay hidden while the filter menu is open; back or save
            // restores them.
            undoButton.setVisibility(View.INVISIBLE);
            redoButton.setVisibility(View.INVISIBLE);
            resetButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private void hideUndoRedoReset() {
        resetButton.setVisibility(View.INVISIBLE);
        redoButton.setVisibility(View.INVISIBLE);
        undoButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Flags the adjustment session for showSaveDialog and hides the history buttons while
     * adjusting.
     */
    private void beginAdjustment() {
        exitAdjustMode = true;
        undoButton.setVisibility(View.INVISIBLE);
        redoButton.setVisibility(View.INVISIBLE);
        resetButton.setVisibility(View.INVISIBLE);

        updateAdjustSeekBar();
        updateUndoRedoButtons();

    }

    /**
     * Builds the frame paths, creates the folder, and decides whether to copy and unzip the
     * bundled frames.
     */
    private void initFramesFolder() {
        framesFolderPath = AppConstants.storageDir + framesFolderName;
        framesRootPath = AppConstants.storageDir;
        framesZipPath = AppConstants.storageDir + framesFolderName + ".zip";
        framesFolder = new File(framesFolderPath);
        try {
            if (!framesFolder.exists()) {
                framesFolder.mkdirs();
            }
        } catch (Exception e) {
            Logger.debug(logTag, "initPathForFrames: -----" + e.getMessage());
            e.printStackTrace();
        }

        Logger.debug(logTag, "initPathForFrames: " + framesFolder);
        frameCount = countFrames(framesFolder);
        // The default is the current count, so a folder that has files but no stored count is
        // treated as up to date.
        savedFrameCount = AppUtils.getInt(this, "FRAME_FILE_TOTAL_COUNT", frameCount);
        Logger.warn(logTag, "TotalFileCount==>" + frameCount);
        // Precedence makes this (counts differ, or both are zero) and no "stickers" subfolder. On
        // a first launch with an empty folder both counts are 0, so the frames are prepared; a
        // later count of 40 against a stored 42 also triggers it.
        if ((savedFrameCount != frameCount || frameCount == 0 && savedFrameCount == 0)
                && !new File(framesFolder + "/stickers").exists()) {
            prepareFrames(framesFolderName);
        }
    }

    /**
     * Accumulator that countFrames adds to without clearing, so it must be emptied before a
     * recount, as extractFrameArchive does.
     */
    ArrayList<File> frameFiles = new ArrayList<>();


    /**
     * Receives the sticker screen's result as an "ACTION_DASH" broadcast. A "sticker_path" extra
     * becomes a new history entry, is displayed, and zeroes the frame counter.
     */
    BroadcastReceiver stickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ACTION_DASH")) {

                Bundle data = intent.getExtras();
                if (data != null && data.containsKey("sticker_path")) {
                    clearEditing();
                    AppConstants.frameApplyCount = 0;
                    String filePath = data.getString("sticker_path");
                    Logger.debug(logTag, "sticker_path:--NEW " + filePath);
                    addToHistory(filePath);
                    edited = true;
                    Logger.info(logTag, "imageArray ==> " + imageArray.size());
                    imageLoader.displayImage(filePath, mainImage);
                    updateUndoRedoButtons();
                }
            }
        }
    };

    /**
     * Copies each file listed under the "frames" asset folder directly into
     * AppConstants.storageDir, which is where extractFrameArchive looks for framesZipPath. A file
     * that fails to copy is logged and skipped.
     */
    private void copyAssetFrames() {
        AssetManager assetManager = getAssets();

        String[] files = null;


        try {

            //copy files from assets to storage
            files = assetManager.list(framesFolderName);
        } catch (IOException e) {
            Logger.debug("tag", e.getMessage());
        }

        for (String filename : files) {
            System.out.println("File name => " + filename);
            try {
                InputStream in = assetManager.open(framesFolderName + "/" + filename);
                Logger.debug(logTag, "assets Path : " + framesFolderName + "/" + filename);
                OutputStream out = new FileOutputStream(AppConstants.storageDir + filename);
                Logger.debug(logTag, "Storage Path: " + AppConstants.storageDir + filename);
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                Logger.debug(logTag, e.getMessage());
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; both calls are wrapped because
     * registering twice or unregistering an unregistered receiver throws.
     */
    private void registerStickerReceiver() {
        try {
            registerReceiver(stickerReceiver, new IntentFilter("ACTION_DASH"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterStickerReceiver() {
        try {
            unregisterReceiver(stickerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void release() {
    }

    private void showUndoRedoReset() {
        undoButton.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);

    }

    /**
     * Ignores a null bitmap. Otherwise both bitmaps point to the loaded image, it is shown, and
     * fitImageToView sizes the frame and saves the fitted copy as the first history entry.
     */
    private void setImageFromBitmap(Bitmap bitmap) {

        if (bitmap != null) {
            edited = true;

            currentBitmap = bitmap;
            originalBitmap = currentBitmap;
            mainImage.setImageBitmap(currentBitmap);
            fitImageToView(mainImage);
        }

    }

    private void hideView(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * The path is evicted from the memory and disk caches first so that the loader decodes the
     * current file instead of an older cached version.
     */
    private void loadImage(String file_path, final boolean can_scale) {
        showLoading(true, getResources().getColor(R.color.white));
        Logger.debug(logTag, "file_path:" + file_path);
        MemoryCacheUtils.removeFromCache(file_path, imageLoader.getMemoryCache());
        DiskCacheUtils.removeFromCache(file_path, imageLoader.getDiskCache());


        //we use listener, so that we can get call backs of the loading state.
        imageLoader.loadImage(file_path, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logger.debug(logTag, "onLoadingStarted");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Logger.debug(logTag, "Image Loaded");

                //scale this bitmap if 'can scale set to true'
                if (can_scale) {
                    // With scaling, the bitmap is resized so that its width fills the screen width
                    // minus the image margins.
                    float scale = computeFitScale(loadedImage);
                    Logger.debug(logTag, "onLoadingComplete: scaling Factor::" + scale);
                    Bitmap bitmap = scaleBitmap(loadedImage, scale);
                    setImageFromBitmap(bitmap);
                } else {
                    setImageFromBitmap(loadedImage);
                }

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Logger.debug(logTag, "onLoadingFailed");
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                Logger.debug(logTag, "onLoadingCancelled");
            }
        });
    }

    /**
     * Example: a 1080 px wide screen with 20 px left and right margins leaves 1040 px, so a 2080
     * px wide image gets a scale of 0.5. mainImage must have FrameLayout layout params for the
     * cast to succeed.
     */
    private float computeFitScale(Bitmap loadedImage) {
        Display display = getWindowManager().getDefaultDisplay();
        int screen_width = display.getWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainImage.getLayoutParams();
        int total_margin = params.leftMargin + params.rightMargin;
        int total_drawable_width = screen_width - total_margin;
        return ((float) total_drawable_width) / loadedImage.getWidth();
    }

    private void showView(View v) {
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Walks the tree recursively, adding each subdirectory and each file ending in ".data" to
     * frameFiles. For a folder holding one subfolder with three .data files and one .png, the
     * result is 4. The return value also counts entries left from earlier calls.
     */
    public int countFrames(File directory) {

        //get all the files from a directory
        File[] fList = directory.listFiles();
        if (fList != null && fList.length > 0) {
            for (int i = 0; i < fList.length; i++) {
                if (fList[i].isDirectory()) {
                    frameFiles.add(fList[i]);
                    countFrames(fList[i]);
                } else {
                    if (fList[i].getName().endsWith(".data")) {
                        frameFiles.add(fList[i]);
                    }
                }
            }
        }

        return frameFiles.size();
    }

    /**
     * Sizes are truncated toward zero: a 1000x750 image at scale 0.5 becomes 500x375, and at 0.333
     * it becomes 333x249.
     */
    public Bitmap scaleBitmap(Bitmap loadedImage, float scale) {
        int height = (int) (loadedImage.getHeight() * scale);
        int width = (int) (loadedImage.getWidth() * scale);
        return Bitmap.createScaledBitmap(loadedImage, width, height, true);
    }

    //scales the bitmap to fit the max height and width, keeping the aspect ratio constant.

    /**
     * Fits the image into MaxWidth x MaxHeight and fills the uncovered area with black.
     *
     * @param image     image to fit
     * @param MaxWidth  width of the result
     * @param MaxHeight height of the result
     * @return the fitted bitmap
     */

    public Bitmap fitBitmap(Bitmap image, int MaxWidth, int MaxHeight) {

        Logger.warn(logTag, "MaxWidth and MaxHeight are " + MaxWidth + "--" + MaxHeight);
        // A non-positive size or a null image returns the input unchanged.
        if (MaxWidth > 0 && MaxHeight > 0 && image != null) {
            int width = image.getWidth();
            int height = image.getHeight();

            float xRatio, yRatio;
            // Scaling by width is tried first, and the height ratio is used if that overflows. A
            // 400x300 image fitted into 200x200 uses 0.5 and gives 200x150; a 300x400 image gives
            // 200x266 at 0.667, which is too tall, so it falls back to 0.5 and gives 150x200.
            xRatio = (float) MaxWidth / width;
            yRatio = (float) MaxHeight / height;

            //Bitmap Size
            int finalWidth = (int) Math.floor(width * xRatio);
            int finalHeight = (int) Math.floor(height * xRatio);

            if (finalWidth > MaxWidth || finalHeight > MaxHeight) {
                finalWidth = (int) Math.floor(width * yRatio);
                finalHeight = (int) Math.floor(height * yRatio);
            }

            // The parameter is then reassigned to the new MaxWidth x MaxHeight canvas bitmap, so
            // the value returned is the letterboxed result, not the scaled image.
            Bitmap scaledImage = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);

            //Create background as per View
            image = Bitmap.createBitmap(MaxWidth, MaxHeight, Bitmap.Config.ARGB_8888);

            //Draw background and scaled bitmap
            Canvas canvas = new Canvas(image);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            float ratioBitmap = (float) finalWidth / (float) finalHeight;
            float ratioMax = (float) MaxWidth / (float) MaxHeight;
            float left = 0, top = 0;
            // Wider content is centered vertically and narrower content horizontally: 200x150 in
            // 200x200 gets top 25, and 150x200 gets left 25.
            if (ratioBitmap >= ratioMax) {
                top = (MaxHeight - finalHeight) / 2.0F;
                left = 0;
            } else if (ratioBitmap < ratioMax) {
                top = 0;
                left = (MaxWidth - finalWidth) / 2.0F;
            }

            canvas.drawBitmap(scaledImage, left, top, null);
        }

        return image;
    }

    /**
     * Resizes mainFrame to the fitted image size and centers it in its parent.
     */
    public void setLayoutSize(int desiredWidth, int desiredHeight) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(desiredWidth, desiredHeight);
        lp.gravity = Gravity.CENTER;
        mainFrame.setLayoutParams(lp);
    }

    /**
     * Captures the whole mainFrame, so the frame overlay is baked into the new history entry. It
     * is called from the frame result handler once the overlay drawable is set.
     */
    public void saveLayoutSnapshot(final FrameLayout mainFrame) {

        Log.e(logTag, "-----loadPrevBitmap: ");
        adjustImageAppliedInd = false;
        filterApplied = false;
        Bitmap bitmap = AppUtils.captureView(mainFrame);
        // The file name is the current history size, e.g. "3" when three entries exist.
        String path = String.valueOf(imageArray.size());
        String smallpath = AppUtils.saveImage(activity(), bitmap, path);
        addToHistory(smallpath);


        // The display and filter reset are posted to the UI thread; clearing the filter keeps it
        // from being applied a second time to a snapshot that already contains it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageArray.removeAll(Collections.singleton(null));
                imageLoader.displayImage(imageArray.get(imageArray.size() - 1), mainImage);
                mainImage.setColorFilter(null);

                if (frameOverlayShown) {
                    frameOverlay.setVisibility(View.GONE);
                }
            }
        });
        Log.e(logTag, "-----------*************************************************loadPrevBitmap: ");
        Logger.info(logTag, "ImageArrayUndo Size ==> " + String.valueOf(imageArray.size()));

    }

    /**
     * Bakes the current color filter into a plain bitmap and removes the filter, so the image
     * looks the same but a new filter starts from the adjusted pixels.
     */
    public void refreshImage(ImageView view) {
        if (view == mainImage) {
            Bitmap bimage = AppUtils.captureView(mainImage);
            mainImage.setColorFilter(null);
            mainImage.setImageBitmap(bimage);
        }
    }

    @Override
    public void prepareFrames(final String subFolderName) {
        // File.delete removes the frames folder only if it is empty. Copying runs in the
        // background, and extraction is started from onPostExecute so the archive exists before
        // unzipping begins.
        new AsyncTask<Void, String, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                //copy frames from assets to devices storage, then unzip it
                framesFolder.delete();

            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    copyAssetFrames();
                } catch (Exception e) {
                    Logger.logException(e);
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                extractFrameArchive();

            }
        }.execute();
    }

    /**
     * Computes the largest size with the image's aspect ratio that fits the view. For a 1000x800
     * view and a 2000x1000 image, the height ratio is 0.8 and the width ratio 0.5, so the height
     * becomes 1000*1000/2000 = 500, giving 1000x500.
     */
    public void fitImageToView(ImageView view) {
        int viewHeight = view.getMeasuredHeight();
        int viewWidth = view.getMeasuredWidth();

        int imageHeight = view.getDrawable().getIntrinsicHeight();   //the loaded image dimensions
        int imageWidth = view.getDrawable().getIntrinsicWidth();  //<- it is important to get after ImageView rendered
        int new_width = viewWidth;
        int new_height = viewHeight;

        //calculate the best fitting dimensions
        float first = new_height / (float) imageHeight; //scale by height
        float second = new_width / (float) imageWidth;  //scale by width

        // Integer division truncates the computed side.
        if (first <= second) {
            new_width = (imageWidth * viewHeight) / imageHeight;
        } else {
            new_height = (imageHeight * viewWidth) / imageWidth;
        }
        Logger.debug(logTag, "New Width => " + new_width + " Height => " + new_height);
        setLayoutSize(new_width, new_height);
        // The letterboxed bitmap is saved by SaveBitmapTask, which also adds it to history and
        // displays it.
        currentBitmap = fitBitmap(currentBitmap, new_width, new_height);
        new SaveBitmapTask().execute(currentBitmap);
    }


    /**
     * Like saveLayoutSnapshot but captures only mainImage, so the frame overlay is not included;
     * it also clears frameOverlayShown before hiding the overlay.
     */
    public void saveViewSnapshot(final ImageView view) {
        Log.e(logTag, "-----loadPrevBitmap: ***** ");
        filterApplied = false;
        adjustImageAppliedInd = false;
        Bitmap bitmap = AppUtils.captureView(view);
        String path = String.valueOf(imageArray.size());
        String smallpath = AppUtils.saveImage(activity(), bitmap, path);
        addToHistory(smallpath);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageLoader.displayImage(imageArray.get(imageArray.size() - 1), mainImage);
                mainImage.setColorFilter(null);
                if (frameOverlayShown) {
                    frameOverlayShown = false;
                    frameOverlay.setVisibility(View.GONE);
                }
            }
        });
        Logger.info(logTag, "ImageArrayUndo Size ==> " + String.valueOf(imageArray.size()));

    }

    public void clearAdjustModes() {
        brightnessMode = false;
        exposureMode = false;
        hueMode = false;
        saturationMode = false;
        tempMode = false;
    }


    /**
     * Unzips framesZipPath into the storage root in the background, then on the main thread
     * recounts the frames and removes the archive.
     */
    @Override
    public void extractFrameArchive() {
        new AsyncTask<Void, String, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    unzip(framesZipPath, framesRootPath);
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                //store the current frames count
                frameFiles.clear();
                // frameFiles was emptied just before, so the stored count covers only this folder;
                // initFramesFolder compares against it on the next launch.
                AppUtils.putInt(activity(), "FRAME_FILE_TOTAL_COUNT", countFrames(framesFolder));
                //delete the zip file after extracting it
                File file = new File(framesZipPath);
                file.delete();
                // If the plain delete fails, the canonical path is tried, then Context.deleteFile
                // with the bare name, which only looks in the app's private files directory.
                if (file.exists()) {
                    try {
                        file.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (file.exists()) {
                        getApplicationContext().deleteFile(file.getName());
                    }
                }
            }
        }.execute();
    }


    /**
     * Enabled means a white tint and clickListener; disabled means a grey tint and no listener, so
     * taps do nothing. Undo needs at least two history entries and redo at least one undone path,
     * e.g. [a] with redo [] disables all three buttons.
     */
    public void updateUndoRedoButtons() {
        Log.e(logTag, "checkForUndoRedoImage: --- " + imageArray.size());
        if (imageArray.size() > 1) {
            undoButton.setColorFilter(getResources().getColor(R.color.white));
            undoButton.setOnClickListener(clickListener);
        } else {
            undoButton.setColorFilter(getResources().getColor(R.color.undo_reset_disable));
            undoButton.setOnClickListener(null);
        }
        if (imageArrayRedo.size() > 0) {
            redoButton.setColorFilter(getResources().getColor(R.color.white));
            redoButton.setOnClickListener(clickListener);
        } else {
            redoButton.setColorFilter(getResources().getColor(R.color.undo_reset_disable));
            redoButton.setOnClickListener(null);
        }
        // Reset is enabled whenever either undo or redo would be.
        if (imageArray.size() > 1 || imageArrayRedo.size() > 0) {
            resetButton.setColorFilter(getResources().getColor(R.color.white));
            resetButton.setOnClickListener(clickListener);
        } else {
            resetButton.setColorFilter(getResources().getColor(R.color.undo_reset_disable));
            resetButton.setOnClickListener(null);
        }
        Logger.info(logTag, "imageArray.size()==> " + imageArray.size());
        Logger.info(logTag, "imageArrayRedo.size()==> " + imageArrayRedo.size());
    }

    /**
     * Full-screen dialog from dialog_save_change. Its close, save and exit controls act on the
     * adjustment session while exitAdjustMode is set, and on the whole screen otherwise.
     */
    public void showSaveDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View v = getLayoutInflater().inflate(R.layout.dialog_save_change, null);
            TextView headerText = (TextView) v.findViewById(R.id.tvTitleText);
            headerText.setTypeface(AppUtils.getTypeface(activity()));
            ImageView closeIcon = (ImageView) v.findViewById(R.id.iv_close_dialog);
            TextView saveText = (TextView) v.findViewById(R.id.txt_save);
            TextView exitText = (TextView) v.findViewById(R.id.txt_exit);

            dialog.setContentView(v);
            dialog.show();

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    hideAdBanner();
                    dialog.dismiss();
                    if (exitAdjustMode) {
                        exitAdjustMode = false;
                        hideUndoRedoReset();
                        saveButton.setImageResource(R.drawable.ic_save);
                    }
                }
            });

            saveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    hideAdBanner();
                    // Increments a "save_image_count" preference each time save is chosen,
                    // starting from 0.
                    AppUtils.putInt(activity(), "save_image_count", AppUtils.getInt(activity(), "save_image_count", 0) + 1);
                    dialog.dismiss();
                    // In adjustment mode save goes through the save button's click path, which
                    // captures pending previews and returns to the main menu instead of writing a
                    // final file.
                    if (exitAdjustMode) {
                        hideUndoRedoReset();
                        saveButton.performClick();
                        saveButton.setImageResource(R.drawable.ic_save);
                        exitAdjustMode = false;

                    } else {
                        // Outside adjustment mode the composite is saved and the screen closes
                        // after the ad.
                        new SaveImageTask(true, true).execute(mainFrame);
                    }
                }
            });

            exitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    hideAdBanner();
                    dialog.dismiss();

                    // Exiting an adjustment discards it: the newest history entry is shown again
                    // without any color filter.
                    if (exitAdjustMode) {
                        Log.e(logTag, "onClick: exit adjustment ");

                        exitAdjustMode = false;
                        hideView(adjustmentMenu);
                        imageLoader.displayImage(imageArray.get(imageArray.size() - 1), mainImage);
                        mainImage.setColorFilter(null);

                    } else {
                        // Leaving the editor clears the task and returns to MainActivity after the
                        // ad.
                        final Intent intent = new Intent(DashActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        runAfterAd(activity(), new OnFinishListener() {
                            @Override
                            public void onFinish() {
                                startActivity(intent);
                                activity().finish();
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Handles the text result (444) and the frame result (222). The loading indicator is always
     * hidden first, covering the one raised in openFrames.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(logTag, "onActivityResult: request code " + requestCode + " result code: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        showLoading(false, getResources().getColor(R.color.colorPrimary));
        if (requestCode == 444) {
            if (AppUtils.isAdEnabled(activity())) {
                loadAd(R.id.adLayout);
            }
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().containsKey("text_path")) {
                AppConstants.frameApplyCount = 0;
                String file_path = data.getStringExtra("text_path");
                if (file_path != null && file_path.length() != 0) {
                    try {
                        imageLoader.clearDiskCache();
                        imageLoader.clearMemoryCache();
                        // The text screen's file becomes a new history entry before it is loaded;
                        // caches are cleared so a reused path shows its new contents.
                        addToHistory(file_path);
                        Logger.info(logTag, "imageArray ==> " + imageArray.size());
                        imageLoader.loadImage(file_path, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                showLoading(true, getResources().getColor(R.color.white));

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                mainImage.setImageBitmap(bitmap);
                                edited = true;
                                showLoading(false, getResources().getColor(R.color.white));
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                showLoading(false, getResources().getColor(R.color.white));
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                showLoading(false, getResources().getColor(R.color.white));
                            }
                        });
                        updateUndoRedoButtons();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }

                }
            }
        } else if (requestCode == 222) {
            Logger.debug(logTag, "onActivityResult:----- ");
            // A frame is shown as a nine-patch background on the overlay; once it is drawn, the
            // whole frame layout is captured into history.
            if (resultCode == RESULT_OK) {
                showLoading(true, getResources().getColor(R.color.white));
                Logger.debug(logTag, "frame--- onActivityResult: *******");
                Logger.debug(logTag, "frame--- onActivityResult: ----" + data.getStringExtra("image_uri"));
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("image_uri")) {
                    frameOverlay.setVisibility(View.VISIBLE);
                    frameOverlay.setBackgroundDrawable(null);
                    imageLoader.loadImage(data.getStringExtra("image_uri"), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            frameOverlay.setVisibility(View.VISIBLE);
                            NinePatchDrawable np = NinePatchUtils.toNinePatch(getResources(), bitmap);
                            frameOverlay.setBackgroundDrawable(np);
                            Log.e(logTag, "  &&&&&&&&&&&&&&&& onLoadingComplete: --- " + AppConstants.frameApplyCount);
                            saveLayoutSnapshot(mainFrame);
                            updateUndoRedoButtons();
                            showLoading(false, getResources().getColor(R.color.white));

                            // After repeated frame applications an older entry is displayed:
                            // offset is the counter plus one, so a counter of 2 with 5 entries
                            // shows index 5 - 3 = 2. The range check keeps the index non-negative.
                            if (AppConstants.frameApplyCount > 1) {
                                Log.e(logTag, "onLoadingComplete after delete: " + imageArray.size());
                                int offset = AppConstants.frameApplyCount + 1;
                                Log.e(logTag, "onLoadingComplete: showIm " + (imageArray.size() - offset < 0));
                                if (imageArray.size() - offset >= 0 && offset > 0) {
                                    imageLoader.displayImage(imageArray.get(imageArray.size() - offset), mainImage);
                                }
                            }


                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            showLoading(false, getResources().getColor(R.color.white));
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            showLoading(false, getResources().getColor(R.color.white));
                        }
                    });
                }


            }
        }
    }

    /**
     * Checks in order: filter menu, frame menu, adjustment list, inner slider, then unsaved edits.
     * Only the first visible case runs, and with nothing open and nothing edited the screen
     * closes.
     */
    @Override
    public void onBackPressed() {
        if (filterMenu.getVisibility() == View.VISIBLE) {
            hideView(filterMenu);
            showView(mainMenu);
            showLoading(false, getResources().getColor(R.color.colorPrimary));
            saveButton.setImageResource(R.drawable.ic_done);
            // Leaving the filter menu discards the preview by showing the newest history entry
            // again.
            imageLoader.displayImage(imageArray.get(imageArray.size() - 1), mainImage);
            showUndoRedoReset();
            updateUndoRedoButtons();
        } else if (frameMenu.getVisibility() == View.VISIBLE) {
            hideView(frameMenu);
            showLoading(false, getResources().getColor(R.color.colorPrimary));
            saveButton.setImageResource(R.drawable.ic_done);
            showView(mainMenu);
            updateUndoRedoButtons();
        } else if (adjustmentMenu.getVisibility() == View.VISIBLE) {
            // Back from the adjustment list opens the save dialog with exitAdjustMode set and
            // shows the main menu behind it.
            exitAdjustMode = true;
            showSaveDialog();
            showLoading(false, getResources().getColor(R.color.colorPrimary));
            saveButton.setImageResource(R.drawable.ic_done);
            showView(mainMenu);
            showUndoRedoReset();
            updateUndoRedoButtons();
        } else if (insideAdjustMenu.getVisibility() == View.VISIBLE) {
            hideView(insideAdjustMenu);
            showView(adjustmentMenu);
            // Back from the slider drops the unbaked color filter.
            mainImage.setColorFilter(null);
        } else if (edited) {
            showSaveDialog();
        } else {
            activity().finish();
        }
    }


    /**
     * AsyncTask to save current bitmap to file
     */

    private class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            String path = null;
            try {
                // Named after the current history size, so the first fitted image of a launch,
                // saved while history is empty, gets "0".
                String path1 = String.valueOf(imageArray.size());
                if (params[0] != null) {
                    Logger.debug(logTag, "file_name --> " + path1);
                    path = AppUtils.saveImage(activity(), params[0], path1);
                }
            } catch (Exception e) {
                Logger.reportException(activity(), "SaveFilesTask", e);
            }
            return path;
        }

        @Override
        protected void onPostExecute(String smallPath) {
            super.onPostExecute(smallPath);
            showLoading(false, getResources().getColor(R.color.colorPrimary));
            // The path is null when saving failed or no bitmap was given; enterFilterMode and
            // saveLayoutSnapshot drop null entries before reading the list.
            addToHistory(smallPath);
            Logger.info(logTag, "imageArrayU ==> " + imageArray.size());
            Logger.debug(logTag, "****************aaaa---- onPostExecute: ");
            imageLoader.displayImage(imageArray.get(imageArray.size() - 1), mainImage);
            showLoading(false, getResources().getColor(R.color.colorPrimary));

        }
    }


    /**
     * Task to apply filter
     */

    private class ApplyFilterTask extends AsyncTask<Void, Integer, Bitmap> {
        Bitmap applied;
        /**
         * Adapter position of the chosen filter; 0 means no filter.
         */
        int pos = 1;

        public ApplyFilterTask(int position) {
            pos = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e(logTag, "---onPreExecute: " + imageArray.size() + " redo " + imageArrayRedo.size());
            showLoading(true, getResources().getColor(R.color.colorPrimary));

        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // Always starts from the unfiltered base, so choosing filter 5 after filter 3 does
                // not apply both.
                applied = originalBitmap;

                if (pos == 0) {
                    //if position is zero then no filter
                    applied = originalBitmap;
                } else {
                    // The lookup image is found by resource name: position 3 loads the drawable
                    // "lookup2".
                    lookupFilter.setBitmap(BitmapFactory.decodeResource(getResources(),
                            getResources()
                                    .getIdentifier("lookup" + (pos - 1),
                                            "drawable",
                                            getPackageName())));
                    gpuFilter.setImage(applied);
                    gpuFilter.setFilter(lookupFilter);
                    applied = gpuFilter.getBitmapWithFilterApplied();
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            return applied;

        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            showLoading(false, getResources().getColor(R.color.colorPrimary));
            Log.e(logTag, "---onPostExecute: " + imageArray.size() + " redo " + imageArrayRedo.size());
            // A filtered result is only shown, and it zeroes the frame counter; it enters history
            // when save or frames capture the view.
            if (bitmap != null) {
                AppConstants.frameApplyCount = 0;
                mainImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Saves the edited image to storage.
     */

    private class SaveImageTask extends AsyncTask<FrameLayout, Void, String> {
        final boolean showProgress;
        final boolean finishOnSave;

        /**
         * @param showProgress not read by the task
         * @param finishOnSave true to close the screen after saving, false to open the saved image
         */
        public SaveImageTask(boolean showProgress, boolean finishOnSave) {
            this.showProgress = showProgress;
            this.finishOnSave = finishOnSave;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true, getResources().getColor(R.color.colorPrimary));
        }

        @Override
        protected String doInBackground(FrameLayout... params) {
            String path = null;
            try {
                // Named with a fixed prefix followed by the current time in whole seconds.
                outputFileName = "Boys Photo Editor Pro Free_" + System.currentTimeMillis() / 1000;
                Logger.debug(logTag, "doInBackground: " + outputFileName);
                Bitmap bitmap = AppUtils.captureView(params[0]);

                if (bitmap != null) {
                    path = AppUtils.saveImage(activity(), bitmap, outputFileName, jpegQuality, imageFormat);
                }
            } catch (Exception e) {
                Logger.reportException(activity(), "SaveFilesTask", e);
            }
            return path;
        }

        @Override
        protected void onPostExecute(String file_path) {
            super.onPostExecute(file_path);

            try {
                showLoading(false, getResources().getColor(R.color.colorPrimary));
                //if the path is null, means that an error occured
                if (file_path != null && file_path.length() != 0) {

                    //set edited to false so that we can directly get out on next back-press
                    edited = false;
                    // A successful save clears edited so the next back press leaves without
                    // asking, and adds the saved file to history as a file URI. A null or empty
                    // path skips all of this.
                    addToHistory("file://" + file_path);
                    // finishOnSave closes the screen after the ad; otherwise the saved image opens
                    // in SaveImageActivity with request code 100.
                    if (finishOnSave) {
                        runAfterAd(activity(), new OnFinishListener() {
                            @Override
                            public void onFinish() {
                                activity().finish();
                            }
                        });
                    } else {
                        final Intent saveIntent = new Intent(DashActivity.this, SaveImageActivity.class);
                        saveIntent.putExtra("image_path", file_path);
                        runAfterAd(activity(), new OnFinishListener() {
                            @Override
                            public void onFinish() {
                                startActivityForResult(saveIntent, 100);
                            }
                        });
                    }

                }
            } catch (Exception e) {
                Toast.makeText(activity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                Logger.logException(e);
            }

        }
    }

}
