package dhn.test.com.photosuit;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import dhn.test.android.utils.AppConstants;
import dhn.test.android.utils.AppUtils;
import dhn.test.android.utils.LinkConfig;
import dhn.test.android.utils.Logger;

/**
 * What every screen shares: the image loader, the edit history, the progress indicator, the
 * connection check and messages, and the ad slots.
 */
public class BaseActivity extends AppCompatActivity {
    /** Edit history: file uris of the saved pictures, newest last. */
    public static ArrayList<String> imageArray = new ArrayList<>();
    /** Undone history entries, most recently undone last. */
    public static ArrayList<String> imageArrayRedo = new ArrayList<>();
    /** Paths of the photos picked on the start screen. */
    public static ArrayList<String> selectedImages = new ArrayList<>();

    private final String logTag = getClass().getSimpleName();
    protected ImageLoader imageLoader;
    private ProgressBar progressBar;
    private View adLayout;

    /** Called when a step that waited for the interstitial ad may go on. */
    public interface OnFinishListener {
        void onFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBase();
    }

    /**
     * Starts the image loader with its default configuration, once per process, and sets the
     * storage folder.
     */
    public void setupBase() {
        imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        AppUtils.initStorage(getApplicationContext());
    }

    public Activity activity() {
        return this;
    }

    public void addToHistory(String path) {
        imageArray.add(path);
    }

    /** A new edit discards what was undone, and the pictures held in memory. */
    public void clearEditing() {
        imageArrayRedo.clear();
        imageLoader.clearMemoryCache();
    }

    public boolean isConnected() {
        return AppUtils.isNetworkAvailable(this);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Closes the soft keyboard that a tap may have left open. */
    public void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Shows or hides a progress indicator, tinted in color, centred over the screen.
     */
    public void showLoading(boolean show, int color) {
        if (progressBar == null) {
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            if (content == null) {
                return;
            }
            progressBar = new ProgressBar(this);
            content.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Ad stand-in: no ad network is used, so no banner is drawn; the slot with this id is only
     * remembered, so that hideAdBanner and releaseAd act on it.
     */
    public void loadAd(int layoutId) {
        adLayout = findViewById(layoutId);
    }

    /** Ad stand-in: hides the banner slot. */
    public void hideAdBanner() {
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }

    /** Ad stand-in: forgets the banner slot, emptying it first when asked. */
    public void releaseAd(boolean clear) {
        if (clear && adLayout instanceof ViewGroup) {
            ((ViewGroup) adLayout).removeAllViews();
        }
        adLayout = null;
    }

    /**
     * Ad stand-in: no interstitial is shown, so the step runs at once.
     */
    public void runAfterAd(Activity activity, OnFinishListener listener) {
        listener.onFinish();
    }

    /**
     * Prepares the frames of the given folder: the archive copied into storageDir is unpacked.
     */
    public void prepareFrames(String subFolderName) {
        Logger.debug(logTag, "prepareFrames: " + subFolderName);
        extractFrameArchive();
    }

    /** Unpacks storageDir/frames.zip into storageDir and removes it. */
    public void extractFrameArchive() {
        File zip = new File(AppConstants.storageDir + "frames.zip");
        unzip(zip.getAbsolutePath(), AppConstants.storageDir);
        zip.delete();
    }

    /**
     * Writes the entries under destDirectory. Any exception ends the extraction and is only
     * logged, and files already written stay in place.
     */
    public void unzip(String zipFilePath, String destDirectory) {
        try {
            File file = new File(zipFilePath);
            ZipFile zipFile = new ZipFile(file);

            new File(destDirectory).mkdir();
            Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();

            //loop through all entries of zipfile
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = zipFileEntries.nextElement();
                String currentEntry = entry.getName();
                File destFile = new File(destDirectory, currentEntry);

                // skip entries that would be written outside the destination directory
                if (destFile.getCanonicalPath().startsWith(new File(destDirectory).getCanonicalPath() + File.separator)) {
                    File destinationParent = destFile.getParentFile();

                    // Parent folders are created for every entry, so archives without separate
                    // directory entries still extract.
                    destinationParent.mkdirs(); // --> create the directory.

                    if (!entry.isDirectory()) {
                        BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                        int currentByte;
                        // establish buffer for writing file
                        byte data[] = new byte[2048]; // 2kb Buffer
                        // write the current file to disk
                        FileOutputStream fos = new FileOutputStream(destFile);
                        BufferedOutputStream dest = new BufferedOutputStream(fos, 2048);
                        // read and write until last byte is encountered
                        while ((currentByte = is.read(data, 0, 2048)) != -1) {
                            dest.write(data, 0, currentByte);
                        }
                        dest.flush();
                        dest.close();
                        is.close();
                    }
                }

            }
            zipFile.close();

        } catch (Exception e) {
            Logger.debug(logTag, "ERROR: " + e.getMessage());
        }
    }

    /**
     * Copies in 1024-byte chunks until end of stream. Neither stream is closed here; the caller
     * closes them.
     */
    public void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** The text screen reports here when its text colour changes from oldColor to color. */
    public void onTextStatusChanged(String oldColor, String color) {
        Logger.debug(logTag, "text colour " + oldColor + " -> " + color);
    }

    /**
     * The address of the next sticker pack to download, the first with no stored count; null
     * once every pack is there.
     */
    public String getSizeURL() {
        for (int i = 0; i < LinkConfig.COUNT_KEYS.length; i++) {
            if (AppUtils.getInt(this, LinkConfig.COUNT_KEYS[i], 0) == 0) {
                return LinkConfig.URLS[i];
            }
        }
        return null;
    }

    /** The download dialog was answered: it is not offered again for the pack getSizeURL names. */
    public void handleDialogAction() {
        AppUtils.putBoolean(this, "download_asked_" + getSizeURL(), true);
    }
}
