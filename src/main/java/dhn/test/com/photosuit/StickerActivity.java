/*
 * Shows the sticker packs kept under the app's "stickers/" folder as ViewPager tabs, and draws a
 * tapped sticker onto the photo passed in the intent. onCreate walks the folder with
 * collectStickerFiles, which fills dirNames and stickerPaths. It groups the paths per folder,
 * names the tabs with buildCategories and appends a "More" tab. initStickerSize then compares the
 * local folder count with stored per-pack counts through checkNextDownloadLink, which picks
 * selectedIndex and decides whether the More tab stays. On the More tab, FileSizeTask shows the
 * remote pack size and downloadSticker fetches the pack, stores its folder count and recreates the
 * activity.
 */
package dhn.test.com.photosuit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dhn.boys.photo.editor.pro.free.R;

import dhn.test.android.utils.AppConstants;
import dhn.test.android.utils.AppUtils;
import dhn.test.android.utils.LinkConfig;
import dhn.test.android.utils.Logger;
import dhn.test.com.adapter.FrameAdapter;
import dhn.test.com.task.StickerDownloadTask2;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class StickerActivity extends BaseActivity {

    /**
     * Static, so it is read through the class rather than an instance; onPageSelected sets it to
     * true when the More page is shown.
     */
    public static boolean isMoreSelected = false;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    FrameAdapter adapter;
    // Stickers Categories Data
    ArrayList<ArrayList<String>> stickerGroups;
    //tvfilesize
    TextView fileSizeText;
    /**
     * Appended to AppConstants.storageDir; the trailing slash matters because
     * LinkConfig.FILE_NAMES entries are joined straight onto it when the downloaded file is
     * deleted.
     */
    private String stickersDir = "stickers/";
    private String rootPath, stickerType;
    private File rootDir;
    /**
     * Index shared by LinkConfig.COUNT_KEYS, URLS, SIZE_KEYS and FILE_NAMES. checkNextDownloadLink
     * chooses it, and FileSizeTask and downloadSticker read it.
     */
    private int selectedIndex = 0;
    /**
     * When 1, updateSizeLabel opens the download dialog with the fetched size; any other value
     * only logs.
     */
    int mode = 0;
    /**
     * Buffer reused by filterContaining: it is cleared and refilled on every call, so a returned
     * list changes on the next call.
     */
    ArrayList<String> matchedFiles = new ArrayList<>();
    private ArrayList<String> categories = new ArrayList<>();
    private ArrayList<String> stickerFiles = new ArrayList<>();
    private ArrayList<File> stickerDirs = new ArrayList<>();
    /**
     * Names of the direct subfolders, refilled by each countSubDirectories call.
     */
    private ArrayList<String> subDirs = new ArrayList<>();

    /**
     * These three lists are filled by collectStickerFiles at every folder depth and are never
     * cleared, so they keep growing if it runs again on the same instance.
     */
    ArrayList<String> dirNames = new ArrayList<>();
    ArrayList<String> stickerPaths = new ArrayList<>();
    ArrayList<String> thumbPaths = new ArrayList<>();
    //adView
    LinearLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        stickerGroups = new ArrayList<>();

        adContainer = (LinearLayout) findViewById(R.id.adLayout);
        Intent intent = getIntent();
        // Without the extra, stickerType stays null and is handed to FrameAdapter as null.
        if (intent.hasExtra(AppConstants.EXTRA_TYPE)) {
            stickerType = intent.getStringExtra(AppConstants.EXTRA_TYPE);
        }
        AppUtils.initStorage(getApplicationContext());

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        adapter = new FrameAdapter(this, stickerType);
        viewPager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        rootPath = AppConstants.storageDir + stickersDir;
        Logger.log("StickerActivity", "onCreate: rootpath - " + rootPath);
        rootDir = new File(rootPath);

        // Must run before the grouping loop and buildCategories, because both read the dirNames
        // list this call fills.
        stickerFiles = collectStickerFiles(rootDir);
        AppUtils.initStorage(activity());
        // Builds one group per entry in dirNames, in the order collectStickerFiles found them.
        // Matching is by the folder name between separators, so a directory "1_a" does not pick
        // up files under "11_a".
        for (int i = 0; i < dirNames.size(); i++) {
            ArrayList<String> list = new ArrayList<>();
            // The matches are copied into a new list because filterContaining returns the shared
            // matchedFiles, which the next iteration clears. For example, folder "1_animals"
            // gathers every path containing "/1_animals/".
            list.addAll(filterContaining(stickerFiles.toArray(new String[stickerFiles.size()]), "/" + dirNames.get(i) + "/"));
            stickerGroups.add(list);
        }

        // Gives one title per folder whose name contains "_", so titles line up with stickerGroups
        // by index only when every folder name has an underscore.
        buildCategories();
        // A non-empty categories list implies dirNames is non-empty, so dirNames.get(0) can be
        // read here. The More page gets the first folder's files as its data.
        if (categories.size() != 0 && !categories.get(categories.size() - 1).equals("More")) {
            categories.add("More");
            stickerGroups.add(filterContaining(stickerFiles.toArray(new String[stickerFiles.size()]), "/" + dirNames.get(0) + "/"));
        }
        setupViewPager(viewPager);
        // Runs after setupViewPager because checkNextDownloadLink may drop the More tab and push
        // the data to the adapter again.
        initStickerSize();
        adapter.setListener(new FrameAdapter.FrameAdapterListener() {
            /**
             * Draws the sticker centred on the picture of the image path extra, its longer side a
             * third of the picture's shorter side, and hands the result to the editor.
             */
            @Override
            public void onItemClick(Activity activity, String uri) {
                Bitmap picture = BitmapFactory.decodeFile(getIntent().getStringExtra(AppConstants.EXTRA_IMAGE_PATH).replace("file://", "")).copy(Bitmap.Config.ARGB_8888, true);
                Bitmap sticker = BitmapFactory.decodeFile(uri.replace("file://", ""));
                // Worked example: a 1200x900 picture and a 600x400 sticker give scale = 900 / 3 /
                // 600 = 0.5, so the sticker is drawn at 300x200.
                float scale = Math.min(picture.getWidth(), picture.getHeight()) / 3f / Math.max(sticker.getWidth(), sticker.getHeight());
                // Continuing the example, left = (1200 - 300) / 2 = 450 and top = (900 - 200) / 2
                // = 350. The rectangle is then 450..750 by 350..550, which keeps the sticker's
                // aspect ratio.
                float left = (picture.getWidth() - sticker.getWidth() * scale) / 2, top = (picture.getHeight() - sticker.getHeight() * scale) / 2;
                new Canvas(picture).drawBitmap(sticker, null, new RectF(left, top, picture.getWidth() - left, picture.getHeight() - top), null);
                String path = AppUtils.saveImage(activity(), picture, String.valueOf(imageArray.size()));
                // The saved file's path goes out in a broadcast under "sticker_path", and the
                // activity closes.
                sendBroadcast(new Intent("ACTION_DASH").putExtra("sticker_path", path));
                finish();
            }
        });
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("StickerActivity", "onClick: ");
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.log("StickerActivity", "onPageSelected: " + position);

                // Static page index updated on every page change so the adapter can see which page
                // is showing.
                FrameAdapter.currentPage = position;

                try {
                    // Tab titles share indexes with pages. If the page view is not found,
                    // findViewWithTag returns null and the exception below is caught and printed.
                    if (categories.get(position).equals("More")) {
                        isMoreSelected = true;
                        Logger.log("StickerActivity", "onPageSelected: More :: ");
                        // Looks the page's root view up by the tag "View" plus its position.
                        View photoViewContainer = viewPager.findViewWithTag("View" + position);

                        ImageView moreIcon = (ImageView) photoViewContainer.findViewById(R.id.tv1);
                        LinearLayout moreDownloadLayout = (LinearLayout) photoViewContainer.findViewById(R.id.lnmoreDownload);
                        fileSizeText = (TextView) photoViewContainer.findViewById(R.id.tvfilesize);

                        moreDownloadLayout.setVisibility(View.VISIBLE);

                        Logger.log("StickerActivity", "onPageSelected: ------- ");
                        // The size is fetched only when online; offline the label keeps the text
                        // from its layout.
                        if (AppUtils.isNetworkAvailable(activity())) {
                            sizeTask = new FileSizeTask();
                            sizeTask.execute();
                        }

                        // The icon's listener is set again each time the More page is selected,
                        // replacing the previous one.
                        moreIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadSticker();
                            }
                        });
                    } else {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        if (AppUtils.isNetworkAvailable(activity())) {
            loadAd(R.id.adLayout);
        }
    }


    /**
     * Pushes the current groups and titles to the adapter and refreshes it; it is called again
     * whenever the tab list changes.
     */
    private void setupViewPager(ViewPager viewPager) {
        Logger.log("StickerActivity", "setupViewPager: ----" + stickerGroups.size() + " " + categories.size());
        adapter.setData(stickerGroups, categories);
        adapter.refresh();
    }


    StickerDownloadTask2 downloadTask;

    /**
     * An empty size hides the message line; otherwise the message reads the string resource, the
     * size and " MB".
     */
    private void showDownloadDialog(final String size) {
        final Dialog dialog = new Dialog(activity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // All setup and showing happen inside this check, so no dialog appears when the window is
        // null.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

            Window window = dialog.getWindow();
            dialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.TRANSPARENT));
            wmlp.copyFrom(window.getAttributes());

            window.setAttributes(wmlp);
            View view = activity().getLayoutInflater().inflate(R.layout.dialog_download_sticker, null);

            TextView title = (TextView) view.findViewById(R.id.tvTitleText);
            title.setTypeface(AppUtils.getTypeface(activity()));
            ImageView close = (ImageView) view.findViewById(R.id.iv_close_dialog);
            TextView nowText = (TextView) view.findViewById(R.id.txt_now);
            TextView laterText = (TextView) view.findViewById(R.id.txt_later);
            TextView msgTxt = (TextView) view.findViewById(R.id.txt_msg_mb);

            try {
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Medium.ttf");
                nowText.setTypeface(font);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (size.isEmpty()) {
                msgTxt.setVisibility(View.GONE);
            } else {
                msgTxt.setText(getString(R.string.download_sub_mb_msg) + " " + size + " MB");
            }

            dialog.setContentView(view);

            // Showing a dialog for a finishing activity fails in Android, so the dialog is shown
            // only while the activity is still active.
            if (!activity().isFinishing()) {
                dialog.show();
            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            nowText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSizeURL();
                    handleDialogAction();
                    dialog.dismiss();
                    // "Now" dismisses the dialog and then starts the download; "later" at the next
                    // listener does the same steps but starts no download.
                    downloadSticker();
                }
            });

            laterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSizeURL();
                    handleDialogAction();
                    dialog.dismiss();
                }
            });
        }
    }


    // Walks the download links, comparing the local sticker folder count with the stored count of each pack
    private void checkNextDownloadLink(int linkNumber) {

        // Past the last link every pack is present, so the last group and the "More" title are
        // removed and "noMoreDown" is stored as true. The group is removed by index before
        // categories shrinks, so both lists lose their last entry.
        if (linkNumber >= LinkConfig.COUNT_KEYS.length) {
            if (categories.get(categories.size() - 1).equals("More")) {
                stickerGroups.remove(categories.size() - 1);
                categories.remove("More");
                setupViewPager(viewPager);
            }
            AppUtils.putBoolean(activity(), "noMoreDown", true);

        } else {
            AppUtils.putBoolean(activity(), "noMoreDown", false);

        }

        // Each link is judged on its stored count c against stickerSize, the number of local
        // folders. The outcome is one of three: move on, choose this link, or reset every stored
        // count.
        if (linkNumber < LinkConfig.COUNT_KEYS.length) {

            Logger.log("StickerActivity", "Link Number ==>> " + linkNumber);

            Logger.log("StickerActivity", "FileCount==>" + linkNumber + " - " + AppUtils.getInt(activity(), LinkConfig.COUNT_KEYS[linkNumber], 0));
            // Taken when c is non-zero and at least c folders exist, for example 12 folders
            // against c = 10. The pack counts as present and the next link is checked.
            if (stickerSize >= AppUtils.getInt(activity(), LinkConfig.COUNT_KEYS[linkNumber], 0)
                    && AppUtils.getInt(activity(), LinkConfig.COUNT_KEYS[linkNumber], 0) != 0) {

                Logger.log("StickerActivity", "--==stickerSizeINN==--" + stickerSize);
                Logger.log("StickerActivity", "--==PrefDirSize==--" + AppUtils.getInt(activity(), LinkConfig.COUNT_KEYS[linkNumber], 0));

                if (categories.get(categories.size() - 1).equals("more")) {
                    categories.remove("more");

                }

                checkNextDownloadLink(linkNumber + 1);

            } else if (stickerSize < AppUtils.getInt(activity(), LinkConfig.COUNT_KEYS[linkNumber], 0)) {
                Logger.log("StickerActivity", "--==PrefDirSize==--" + AppUtils.getInt(activity(), LinkConfig.COUNT_KEYS[linkNumber], 0));
                Logger.log("StickerActivity", "--==stickerSizeOUT=<<<=--" + stickerSize);

                // The threshold is c / 2 + 1 with integer division, so c = 10 gives 6. With 5
                // folders, every stored count is reset to 0, selectedIndex goes back to 0 and a
                // "more" tab is added. With 8 folders, this link is chosen and checking goes on.
                if (stickerSize <= (AppUtils.getInt(activity(), LinkConfig.COUNT_KEYS[linkNumber], 0) / 2) + 1) {
                    if (categories.size() != 0 && !categories.get(categories.size() - 1).equalsIgnoreCase("more")) {
                        categories.add("more");

                    }
                    selectedIndex = 0;
                    for (int i = 0; i < LinkConfig.COUNT_KEYS.length; i++) {
                        AppUtils.putInt(activity(), LinkConfig.COUNT_KEYS[i], 0);
                    }

                } else {

                    if (categories.get(categories.size() - 1).equals("more")) {
                        categories.remove("more");

                    }

                    // A later link visited by the recursion may overwrite this choice.
                    selectedIndex = linkNumber;
                    checkNextDownloadLink(linkNumber + 1);

                }

            } else {
                // This branch is reached only when c is 0, since stickerSize is never negative.
                // The recursion stops, and this link becomes the download target.
                selectedIndex = linkNumber;
                Logger.log("StickerActivity", "--==stickerSizeOUT==--" + stickerSize);
                Logger.log("StickerActivity", "--==PrefDirSize==--" + AppUtils.getInt(activity(), LinkConfig.COUNT_KEYS[linkNumber], 0));

                if (categories.size() != 0 && !categories.get(categories.size() - 1).equalsIgnoreCase("more")) {
                    categories.add("more");
                }
            }

            Logger.log("StickerActivity", "CheckForNextDownloadLink: " + categories.size() + " " + stickerGroups.size());

            // Pushes data without refresh; in the recursion the deeper calls push first and this
            // outer call pushes last.
            adapter.setData(stickerGroups, categories);
        }
    }

    /**
     * Number of direct subfolders of the stickers folder, set by initStickerSize and compared with
     * stored pack counts.
     */
    int stickerSize;

    private void initStickerSize() {

        rootPath = AppConstants.storageDir + stickersDir;

        File stickersFolder = new File(rootPath);
        stickerDirs.clear();
        // Counting must come before checkNextDownloadLink(0), which compares every stored count
        // with stickerSize.
        stickerSize = countSubDirectories(stickersFolder);

        checkNextDownloadLink(0);

    }


    /**
     * Each title is the text after the first underscore with its first letter made upper case, so
     * "3_love_cute" becomes "Love_cute". Only the first 50 folder names are examined.
     */
    private void buildCategories() {
        categories.clear();
        for (int i = 0; i < 50; i++) {

            String categoryName = "";
            if (dirNames.size() > i && dirNames.get(i).contains("_")) {
                categoryName = dirNames.get(i).substring(dirNames.get(i).indexOf("_") + 1);
                categoryName = categoryName.substring(0, 1).toUpperCase() + categoryName.substring(1);
                categories.add(categoryName);
                Logger.log("StickerActivity", "setTextforCategory: text:::" + categoryName);


            }
        }


    }

    FileSizeTask sizeTask;


    private void downloadSticker() {

        if (AppUtils.isNetworkAvailable(activity())) {
            Logger.log("StickerActivity", "DownloadSticker:------------------ " + selectedIndex);
            // Starts the download task for the pack chosen in selectedIndex; its completion
            // callback below runs after the download.
            downloadTask = new StickerDownloadTask2(activity(), true, selectedIndex, new StickerDownloadTask2.DownloadListener() {
                @Override
                public void onTaskStarted() {

                }

                @Override
                public void onTaskCancelled() {

                }

                @Override
                public void onTaskCompleted() {
                    rootPath = AppConstants.storageDir + stickersDir;

                    File stickersFolder = new File(rootPath);
                    stickerDirs.clear();

                    try {

                        // The downloaded file, named by FILE_NAMES for this pack, is deleted from
                        // the stickers folder after the task completes.
                        File tempFileToDelete = new File(AppConstants.storageDir + stickersDir
                                + LinkConfig.FILE_NAMES[selectedIndex]);
                        tempFileToDelete.delete();

                        int fileCount = countSubDirectories(stickersFolder);
                        Logger.log("StickerActivity", "--==stickerSizeAfterDownload==--" + fileCount);

                        // Storing the new folder count under this pack's key lets the next
                        // checkNextDownloadLink treat the pack as present. recreate then rebuilds
                        // all the lists from disk.
                        AppUtils.putInt(activity(), LinkConfig.COUNT_KEYS[selectedIndex], fileCount);
                        activity().recreate();
                        imageLoader.clearMemoryCache();
                        imageLoader.clearDiskCache();
                    } catch (Exception e) {
                        Logger.log("StickerActivity", "onTaskCompleted: ---" + e.getMessage());
                        Logger.logException(e);
                    }
                }

            });
            downloadTask.execute();
        } else {
            // When offline, no task starts and an alert is shown instead.
            DialogUtils.showAlert(activity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }
    }


    /**
     * Counts only direct children that are folders. A missing or unreadable folder makes listFiles
     * return null, which gives 0.
     */
    public int countSubDirectories(File mainDir) {
        subDirs.clear();
        File[] files = mainDir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    subDirs.add(files[i].getName());

                }
            }
        }
        return subDirs.size();

    }


    /**
     * onPreExecute shows the loading view, doInBackground reads the pack's content length, and
     * onPostExecute updates the label on the UI thread.
     */
    class FileSizeTask extends AsyncTask<Void, Void, Float> {


        protected Float fetchFileSize(Void... voids) {
            URL url = null;
            try {
                // The URL is chosen by selectedIndex, so the size shown is that of the pack picked
                // by checkNextDownloadLink.
                url = new URL(LinkConfig.URLS[selectedIndex]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            URLConnection conn = null;
            try {
                conn = url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                conn.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // getContentLength is -1 when the server sends no length or cannot be reached; no size
            // is shown then.
            float contentLength = conn.getContentLength();
            ((HttpURLConnection) conn).disconnect();
            return contentLength;
        }


        protected void updateSizeLabel(Float sizeInBytes) {
            // Bytes become megabytes in two divisions; for example, 3670016 bytes gives 3.5. A
            // negative length skips the label but still reaches the mode check.
            float sizeInMB = sizeInBytes / 1024 / 1024;

            sizeInMB = roundToPlaces(sizeInMB, 2);
            if (sizeInBytes >= 0) {
                fileSizeText.setText(getResources().getString(R.string.download_sub_mb_msg) + " " + sizeInMB + " MB");
            }

            if (mode == 1) {
                showDownloadDialog(sizeInMB + "");
            } else if (!AppUtils.getString(activity(), LinkConfig.SIZE_KEYS[selectedIndex], "0").equals(sizeInMB + "")) {
                Logger.log("StickerActivity", "MMMMBBBB" + sizeInMB);
            } else {
                Logger.log("StickerActivity", "ELSE MMMMBBBB" + sizeInMB);
            }
            showLoading(false, getResources().getColor(R.color.colorPrimary));

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true, getResources().getColor(R.color.white));
        }

        @Override
        protected Float doInBackground(Void... params) {
            return fetchFileSize(params);
        }

        @Override
        protected void onPostExecute(Float result) {
            updateSizeLabel(result);
        }
    }

    /**
     * new BigDecimal(float) takes the float's exact binary value, so 2.675f, stored slightly below
     * 2.675, rounds to 2.67. HALF_EVEN decides only exact ties, such as 0.125 becoming 0.12.
     */
    public static float roundToPlaces(float value, int places) {

        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(places, RoundingMode.HALF_EVEN);
        return bigDecimal.floatValue();
    }

    /**
     * Substring match on the whole path; callers pass "/name/" so that only that exact folder
     * matches.
     */
    public ArrayList<String> filterContaining(String[] array, String containing) {
        matchedFiles.clear();
        for (String s : array) {
            if (s.contains(containing)) {
                matchedFiles.add(s);
            }
        }
        return matchedFiles;
    }

    /**
     * Entries are sorted by plain string order, so "10_x" comes before "2_x", and the walk
     * recurses depth-first, so a folder's subfolders follow it in dirNames. Only ".data" files are
     * kept: names ending "thumb.data" go to thumbPaths, which is re-sorted ignoring case after
     * each add, and all others go to stickerPaths.
     */
    public ArrayList<String> collectStickerFiles(File root) {
        File[] files = root.listFiles();

        // Sorting is skipped when there are fewer than two entries, since there is nothing to
        // order.
        if (files != null && files.length > 1) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return o1.getName().compareTo(o2.getName());
                }

            });
        }

        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    dirNames.add(files[i].getName());
                    // The recursive call's return value is ignored because it returns the same
                    // shared stickerPaths list.
                    collectStickerFiles(files[i]);
                } else {
                    if (files[i].getName().endsWith(".data")) {
                        if (files[i].getName().endsWith("thumb.data")) {
                            thumbPaths.add("file://" + files[i].getAbsolutePath());
                            Collections.sort(thumbPaths, new Comparator<String>() {
                                @Override
                                public int compare(String o1, String o2) {
                                    return o1.compareToIgnoreCase(o2);
                                }
                            });
                        } else {
                            stickerPaths.add("file://" + files[i].getAbsolutePath());
                        }
                    }
                }
            }
        }
        Logger.log("StickerActivity", "getfile: file List : " + stickerPaths.size());
        return stickerPaths;
    }
}
