/*
 * Lists frame images stored under storageDir + "frames/", one tab per folder, and manages a
 * trailing tab that offers the next downloadable frame pack. onCreate walks the folder recursively
 * with collectFrameFiles and splits the found paths into per-folder groups with filterContaining.
 * buildCategories then derives tab titles from the folder names. initFrameFolderCount compares the
 * current folder count with counts saved per download link, which sets selectedIndex and decides
 * whether the trailing tab stays. Opening the "More" page starts SizeTask to show the pack size. A
 * download runs StickerDownloadTask2, saves the new folder count for that link and recreates the
 * activity.
 */
package dhn.test.com.photosuit;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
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

/**
 * Shows frame files found under storageDir + "frames/" as tabs, one per subdirectory. A trailing
 * "More" tab offers a download of further frames.
 */
public class FramesActivity extends BaseActivity {


    private TabLayout tabLayout;
    private ViewPager viewPager;
    private File rootDir;
    private String rootPath;
    private String framesDir = "frames/";
    private int selectedIndex = 0;
    int mode = 0;


    /**
     * The float is widened to its exact binary value and rounded half-even. For example, 1.23456
     * at 2 places gives 1.23, and exact ties go to the even digit.
     */
    public static float roundToPlaces(float d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimalPlace, RoundingMode.HALF_EVEN);
        return bd.floatValue();
    }

    FrameAdapter adapter;
    /**
     * Every filterContaining call clears and refills this one list. A caller that needs to keep a
     * result across calls must copy it, as the grouping loop in onCreate does with addAll.
     */
    ArrayList<String> matchedFiles = new ArrayList<>();
    private String stickerType;
    /**
     * Indexed in parallel with categories: group i is the content of the tab titled
     * categories.get(i).
     */
    ArrayList<ArrayList<String>> frameGroups;
    private ArrayList<String> categories = new ArrayList<>();
    private ArrayList<String> framePaths = new ArrayList<>();
    private ArrayList<File> frameFiles = new ArrayList<>();
    private ArrayList<String> subDirNames = new ArrayList<>();
    ArrayList<String> dirNames = new ArrayList<>();
    ArrayList<String> dataPaths = new ArrayList<>();
    ArrayList<String> thumbPaths = new ArrayList<>();
    /**
     * Direct subdirectories of the frames folder at the last initFrameFolderCount call.
     * checkNextDownloadLink compares it with the counts saved per link.
     */
    int frameFolderCount;
    StickerDownloadTask2 downloadTask;
    SizeTask sizeTask;
    private TextView fileSizeText;


    /**
     * Pushes the current groups and titles into the adapter and refreshes it. It is called again
     * whenever checkNextDownloadLink drops the "More" tab.
     */
    private void setupViewPager(ViewPager viewPager) {

        Logger.log("FramesActivity", "setupViewPager: ----" + frameGroups.size() + " " + categories.size());
        adapter.setData(frameGroups, categories);
        adapter.refresh();
    }

    /**
     * Reads the Content-Length of the pack at LinkConfig.LINKS[selectedIndex] on a background
     * thread, then shows it in megabytes on the UI thread.
     */
    class SizeTask extends AsyncTask<Void, Void, Float> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true, getResources().getColor(R.color.white));
        }

        protected Float fetchSize(Void... voids) {
            URL url = null;
            URLConnection urlConnection = null;
            try {
                url = new URL(LinkConfig.LINKS[selectedIndex]);
            } catch (MalformedURLException mfe) {
                mfe.printStackTrace();
            }
            try {
                urlConnection = url.openConnection();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            try {
                urlConnection.connect();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            // URLConnection reports -1 when the length is unknown, and that value is passed
            // unchanged to updateSize.
            float contentLength = urlConnection.getContentLength();
            ((HttpURLConnection) urlConnection).disconnect();
            return contentLength;
        }

        protected void updateSize(Float contentLength) {

            // For example, 5,242,880 bytes give 5120 KB, then 5.0 MB after rounding to two places.
            float fileSizeInKB = contentLength / 1024;
            float fileSizeInMB = fileSizeInKB / 1024;
            fileSizeInMB = roundToPlaces(fileSizeInMB, 2);
            Logger.log("FramesActivity", "fileSizeInMB ::" + fileSizeInMB);
            // A negative length leaves the size text as it was, but the dialog or comparison below
            // still runs with the negative value.
            if (contentLength >= 0) {
                fileSizeText.setText(getResources().getString(R.string.download_sub_mb_msg) + " " + fileSizeInMB + " MB");
            }

            // Only mode 1 opens the download dialog. In other modes the size is compared with the
            // string saved under LinkConfig.SIZE_KEYS[selectedIndex], which defaults to "0", and
            // both outcomes only log.
            if (mode == 1) {
                showDownloadDialog("" + fileSizeInMB);
            } else {
                String prefFileSizeLan = AppUtils.getString(activity(), LinkConfig.SIZE_KEYS[selectedIndex], "0");
                if (!prefFileSizeLan.equals("" + fileSizeInMB)) {
                    Logger.log("FramesActivity", "MMMMBBBB" + fileSizeInMB);
                } else {
                    Logger.log("FramesActivity", "ELSE MMMMBBBB" + fileSizeInMB);
                }
            }
            showLoading(false, getResources().getColor(R.color.colorPrimary));
        }

        @Override
        protected Float doInBackground(Void... params) {
            return fetchSize(params);
        }

        @Override
        protected void onPostExecute(Float fileSizeBytes) {
            updateSize(fileSizeBytes);
        }
    }

    /**
     * Builds a title-less dialog with a transparent background. An empty size string hides the
     * megabyte line. "Now" dismisses the dialog and downloads the pack at selectedIndex, while
     * close and "later" only dismiss it.
     */
    private void showDownloadDialog(String size) {

        final Dialog dialog = new Dialog(activity(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.copyFrom(window.getAttributes());
        window.setAttributes(lp);

        LayoutInflater li = activity().getLayoutInflater();
        View dialogLayout = li.inflate(R.layout.dialog_download_sticker, null);

        TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.tvTitleText);
        tvTitle.setText(R.string.frames);
        tvTitle.setTypeface(AppUtils.getTypeface(activity()));

        ImageView imgClose = (ImageView) dialogLayout.findViewById(R.id.iv_close_dialog);
        TextView now = (TextView) dialogLayout.findViewById(R.id.txt_now);
        TextView later = (TextView) dialogLayout.findViewById(R.id.txt_later);
        TextView message = (TextView) dialogLayout.findViewById(R.id.txt_msg);
        message.setText(R.string.download_frames_msg);
        TextView messageMb = (TextView) dialogLayout.findViewById(R.id.txt_msg_mb);
        try {
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Medium.ttf");

            now.setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (size.isEmpty()) {
            messageMb.setVisibility(View.GONE);
        } else {
            messageMb.setText(getString(R.string.download_sub_mb_msg) + " " + size + " MB");
        }
        dialog.setContentView(dialogLayout);

        // The dialog is not shown once the activity is finishing, because showing a window for a
        // finishing activity can fail. The click listeners below are still attached in that case.
        if (!activity().isFinishing()) {
            dialog.show();
        }
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadFrames();

            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    /**
     * Walks LinkConfig.LINKS from index using the folder count saved after each download, stored
     * in preferences keyed by the link string itself and defaulting to 0. Saved counts [4, 0] with
     * 4 folders: link 0 is satisfied (4 >= 4, nonzero), so the walk moves to link 1. Its count of
     * 0 marks it as not yet downloaded, so selectedIndex becomes 1 and the walk stops there. When
     * every link is satisfied, the trailing "More" tab and its group are removed and "noMoreDown"
     * is saved as true.
     */
    private void checkNextDownloadLink(int index) {
        if (index >= LinkConfig.LINKS.length) {
            // This checks only the exact title "More", which onCreate appends, and removes its
            // group first, while the index still points at it.
            if (categories.get(categories.size() - 1).equals("More")) {
                frameGroups.remove(categories.size() - 1);
                categories.remove("More");
                setupViewPager(viewPager);
            }
            AppUtils.putBoolean(activity(), "noMoreDown", true);
        } else {
            AppUtils.putBoolean(activity(), "noMoreDown", false);
        }
        if (index < LinkConfig.LINKS.length) {
            Logger.log("FramesActivity", "Link Number ==>> " + index);
            Logger.log("FramesActivity", "FileCount==>" + index + " - " + AppUtils.getInt(activity(), LinkConfig.LINKS[index], 0));
            // The saved count is nonzero and no larger than frameFolderCount, so this link counts
            // as installed and the walk moves on to the next link.
            if (frameFolderCount >= AppUtils.getInt(activity(), LinkConfig.LINKS[index], 0) && AppUtils.getInt(activity(), LinkConfig.LINKS[index], 0) != 0) {
                Logger.log("FramesActivity", "--==frameFolderCountINN==--" + frameFolderCount);
                Logger.log("FramesActivity", "--==PrefDirSize==--" + AppUtils.getInt(activity(), LinkConfig.LINKS[index], 0));
                if (categories.get(categories.size() - 1).equals("more")) {
                    categories.remove("more");
                }
                checkNextDownloadLink(index + 1);
            } else if (frameFolderCount < AppUtils.getInt(activity(), LinkConfig.LINKS[index], 0)) {
                Logger.log("FramesActivity", "--==PrefDirSize==--" + AppUtils.getInt(activity(), LinkConfig.LINKS[index], 0));
                Logger.log("FramesActivity", "--==frameFolderCountOUT=<<<=--" + frameFolderCount);
                // Integer division gives the threshold: a saved count of 10 allows up to 6 folders
                // here. With 5 folders, every saved count is reset and selectedIndex returns to 0.
                // With 7 folders, this link is selected and the walk continues.
                if (frameFolderCount <= (AppUtils.getInt(activity(), LinkConfig.LINKS[index], 0) / 2) + 1) {
                    // equalsIgnoreCase makes an existing "More" or "more" title block a second
                    // one.
                    if (categories.size() != 0 && !categories.get(categories.size() - 1).equalsIgnoreCase("more")) {
                        categories.add("more");
                    }
                    selectedIndex = 0;
                    for (int i = 0; i < LinkConfig.LINKS.length; i++) {
                        // Zeroing every link's count makes the next walk treat each pack as not
                        // downloaded, starting from link 0.
                        AppUtils.putInt(activity(), LinkConfig.LINKS[i], 0);
                    }

                } else {
                    if (categories.get(categories.size() - 1).equals("more")) {
                        categories.remove("more");
                    }
                    selectedIndex = index;
                    checkNextDownloadLink(index + 1);
                }
            } else {
                selectedIndex = index;
                Logger.log("FramesActivity", "--==frameFolderCountOUT==--" + frameFolderCount);
                Logger.log("FramesActivity", "--==PrefDirSize==--" + AppUtils.getInt(activity(), LinkConfig.LINKS[index], 0));
                if (categories.size() != 0) {
                    if (!categories.get(categories.size() - 1).equalsIgnoreCase("more")) {
                        categories.add("more");
                    }
                }


            }
            Logger.log("FramesActivity", "CheckForNextDownloadLink: " + categories.size() + " " + frameGroups.size());
            // Only setData runs here; the adapter is refreshed in setupViewPager.
            adapter.setData(frameGroups, categories);


        }
    }

    /**
     * frameFolderCount is the number of direct subdirectories of the frames folder, e.g. 4
     * folders give 4.
     */
    private void initFrameFolderCount() {
        // Counts direct subdirectories of the frames folder, then starts the link walk at 0. The
        // count also overwrites subDirNames.
        rootPath = AppConstants.storageDir + framesDir;
        File rootDir = new File(rootPath);
        frameFiles.clear();
        frameFolderCount = countSubDirectories(rootDir);

        checkNextDownloadLink(0);
    }

    /**
     * Each title is the text after the first "_", with its first letter uppercased. For example,
     * "01_love" gives "Love". Names without "_" give no title, so titles can fall out of step with
     * dirNames. Only the first 50 names are read.
     */
    private void buildCategories() {
        categories.clear();
        for (int i = 0; i < 50; i++) {
            if (dirNames.size() > i) {
                if (dirNames.get(i).contains("_")) {
                    final String temp = dirNames.get(i).substring(dirNames.get(i).indexOf("_") + 1);
                    String add_category = temp.substring(0, 1).toUpperCase() + temp.substring(1);
                    categories.add(add_category);
                    Logger.log("FramesActivity", "setTextforCategory: text:::" + add_category);
                }
            }
        }
        Logger.log("FramesActivity", "setTextforCategory: ------" + categories.size());
    }

    /**
     * With a network it downloads the pack at selectedIndex; without one it only shows an alert.
     * The listener acts only on completion.
     */
    private void downloadFrames() {
        if (AppUtils.isNetworkAvailable(activity())) {
            Logger.log("FramesActivity", "DownloadFrames:------------------ " + selectedIndex);
            downloadTask = new StickerDownloadTask2(activity(), true, selectedIndex, new StickerDownloadTask2.DownloadListener() {
                @Override
                public void onTaskStarted() {

                }

                @Override
                public void onTaskCancelled() {

                }

                @Override
                public void onTaskCompleted() {
                    rootPath = AppConstants.storageDir + framesDir;
                    File rootDir = new File(rootPath);
                    frameFiles.clear();
                    try {
                        // Deletes the file in the frames folder whose name is the text after the
                        // last '/' of the link.
                        File deleteFile = new File(AppConstants.storageDir + framesDir + LinkConfig.LINKS[selectedIndex].substring(LinkConfig.LINKS[selectedIndex].lastIndexOf('/') + 1));
                        deleteFile.delete();
                        int frameFolderCount = countSubDirectories(rootDir);
                        Logger.log("FramesActivity", "--==frameFolderCountAfterDownload==--" + frameFolderCount);
                        // Saving the post-download folder count under the link string lets the
                        // next checkNextDownloadLink walk treat this pack as installed.
                        AppUtils.putInt(activity(), LinkConfig.LINKS[selectedIndex], frameFolderCount);
                        // Recreating reruns onCreate, so tabs are rebuilt from the folders now on
                        // disk. The image loader's memory and disk caches are also cleared.
                        activity().recreate();
                        imageLoader.clearMemoryCache();
                        imageLoader.clearDiskCache();
                    } catch (Exception e) {
                        Logger.log("FramesActivity", "onTaskCompleted: ---" + e.getMessage());
                        Logger.logException(e);
                    }
                }
            });
            downloadTask.execute();
        } else {
            DialogUtils.showAlert(activity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
        }

    }

    /**
     * Counts only direct children that are directories, and does not recurse. A missing or
     * unreadable folder, where listFiles gives null, counts as 0. subDirNames is cleared first and
     * then holds the names counted.
     */
    public int countSubDirectories(File targetDir) {
        subDirNames.clear();
        File[] dirs = targetDir.listFiles();
        if (dirs != null && dirs.length > 0) {
            for (int i = 0; i < dirs.length; i++)
                if (dirs[i].isDirectory())
                    subDirNames.add(dirs[i].getName());

        }
        return subDirNames.size();
    }

    /**
     * This is a plain substring match, so passing "/" + name + "/" keeps only paths that contain
     * that exact folder segment. It returns the shared matchedFiles list and not a fresh copy.
     */
    public ArrayList<String> filterContaining(String[] files, String category) {
        matchedFiles.clear();
        int count = 0;
        for (int i = 0; i < files.length; i++) {
            if (files[i].contains(category)) {
                Logger.log("FramesActivity", "content :: " + files[i]);
                matchedFiles.add(files[i]);
                Logger.log("FramesActivity", "count :" + count);
                count++;

            }
        }
        return matchedFiles;
    }


    public ArrayList<String> collectFrameFiles(File targetDir) {
        File[] files = targetDir.listFiles();

        if (files != null && files.length > 1) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return f1.getName().compareTo(f2.getName());
                }
            });
        }

        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {

                if (files[i].isDirectory()) {
                    dirNames.add(files[i].getName());
                    collectFrameFiles(files[i]);
                } else {
                    if (files[i].getName().endsWith(".data")) {
                        if (files[i].getName().endsWith("thumb.data")) {
                            thumbPaths.add("file://" + files[i].getAbsolutePath());
                            // The list is re-sorted case-insensitively after each addition, so it
                            // stays ordered as files arrive from different folders.
                            Collections.sort(thumbPaths, new Comparator<String>() {
                                public int compare(String o1, String o2) {
                                    return o1.compareToIgnoreCase(o2);
                                }
                            });
                        } else {
                            dataPaths.add("file://" + files[i].getAbsolutePath());
                        }
                    }
                }
            }
        }
        Logger.log("FramesActivity", "getfile: file List : " + dataPaths.size());
        return dataPaths;
    }

    /**
     * Order matters here. Files are collected, then grouped per directory, then titled, then the
     * "More" entry is added and the pager filled. Only after that does initFrameFolderCount() adjust
     * the trailing tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        frameGroups = new ArrayList<>();
        Intent intent = getIntent();
        if (intent.hasExtra(AppConstants.EXTRA_TYPE)) {
            stickerType = intent.getStringExtra(AppConstants.EXTRA_TYPE);
        }

        AppUtils.initStorage(getApplicationContext());

        viewPager = (ViewPager) findViewById(R.id.viewpager);


        adapter = new FrameAdapter(this, stickerType);
        viewPager.setAdapter(adapter);


        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);


        rootPath = AppConstants.storageDir + framesDir;
        Logger.log("FramesActivity", "onCreate: rootpath - " + rootPath);

        rootDir = new File(rootPath);

        framePaths = collectFrameFiles(rootDir);

        AppUtils.initStorage(activity());

        // Group i holds the files under a folder named dirNames.get(i), in collected order.
        for (int i = 0; i < dirNames.size(); i++) {
            ArrayList<String> sampleList = new ArrayList<>();
            // For example, "/01_love/" matches ".../frames/01_love/a.data" but not a path in a
            // folder named "101_love".
            sampleList.addAll(filterContaining(framePaths.toArray(new String[framePaths.size()]), "/" + dirNames.get(i) + "/"));
            frameGroups.add(sampleList);
        }


        buildCategories();
        // The trailing tab appears only when at least one title exists. Its group is filled with
        // the files of the first folder in dirNames.
        if (categories.size() != 0) {
            if (!categories.get(categories.size() - 1).equals("More")) {
                categories.add("More");
                frameGroups.add(filterContaining(framePaths.toArray(new String[framePaths.size()]), "/" + dirNames.get(0) + "/"));
            }
        }


        setupViewPager(viewPager);


        // This must run after the pager is filled, because checkNextDownloadLink reads the last
        // title and may remove the "More" tab and its group.
        initFrameFolderCount();

        adapter.setListener(new FrameAdapter.FrameAdapterListener() {
        });
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.log("FramesActivity", "onClick: ");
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
                Logger.log("FramesActivity", "onPageSelected: " + position);
                // This is a static field on FrameAdapter, so the current page is shared with the
                // adapter class and not kept per instance.
                FrameAdapter.currentPage = position;
                // Only the exact title "More" triggers this. A lowercase "more" added by
                // checkNextDownloadLink does not match.
                if (categories.get(position).equals("More")) {
                    // Page views are found by the tag "View" + position, for example "View3". A
                    // page that has not been created yet returns null, and selecting it then does
                    // nothing.
                    if (viewPager.findViewWithTag("View" + position) != null) {
                        hideKeyboard();
                        hideAdBanner();

                        View currentView = viewPager.findViewWithTag("View" + position);

                        ImageView download = (ImageView) currentView.findViewById(R.id.tv1);
                        LinearLayout lnMoreDownload = (LinearLayout) currentView.findViewById(R.id.lnmoreDownload);

                        // fileSizeText is assigned before SizeTask starts, because the task's
                        // updateSize writes the size into it.
                        fileSizeText = (TextView) currentView.findViewById(R.id.tvfilesize);
                        TextView msg = (TextView) currentView.findViewById(R.id.txt_msg);
                        msg.setText(getResources().getString(R.string.download_frames_msg));
                        TextView clickmsg = (TextView) currentView.findViewById(R.id.more_down_click_msg);
                        clickmsg.setText(getResources().getString(R.string.click_for_down_frames));

                        lnMoreDownload.setVisibility(View.VISIBLE);

                        Logger.log("FramesActivity", "onPageSelected: ------- ");

                        if (AppUtils.isNetworkAvailable(activity())) {
                            // The size lookup runs only with a network. The download button is
                            // wired either way, and downloadFrames shows its own alert when
                            // offline.
                            sizeTask = new SizeTask();
                            sizeTask.execute();
                        }

                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                downloadFrames();
                            }
                        });

                    }
                }
            }

        });


        // The ad is loaded only with a network, after all tab setup has finished.
        if (AppUtils.isNetworkAvailable(activity())) {
            loadAd(R.id.adLayout);
        }


    }


}
