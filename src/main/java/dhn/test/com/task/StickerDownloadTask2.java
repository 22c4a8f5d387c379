package dhn.test.com.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.dhn.boys.photo.editor.pro.free.R;

import dhn.test.android.utils.AppConstants;
import dhn.test.android.utils.LinkConfig;
import dhn.test.android.utils.Logger;
import dhn.test.com.photosuit.BaseActivity;
import dhn.test.com.photosuit.FramesActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one pack zip and unpacks its NN_name folders into the screen's folder: the frame
 * pack LINKS[linkIndex] into storageDir + "frames/" for the frames screen, else the sticker pack
 * URLS[linkIndex] into storageDir + "stickers/". The zip stays in that folder under the link's
 * file name for the screen to delete. A non-200 answer, an I/O error or an unpack that adds no
 * folder ends in onTaskCancelled, success in onTaskCompleted.
 */
public class StickerDownloadTask2 extends AsyncTask<Void, Void, Boolean> {

    public interface DownloadListener {
        void onTaskStarted();

        void onTaskCancelled();

        void onTaskCompleted();
    }

    private final BaseActivity activity;
    private final boolean showProgress;
    private final String link;
    private final File folder;
    private final File zip;
    private final DownloadListener listener;

    public StickerDownloadTask2(Activity activity, boolean showProgress, int linkIndex, DownloadListener listener) {
        boolean frames = activity instanceof FramesActivity;
        this.activity = (BaseActivity) activity;
        this.showProgress = showProgress;
        this.listener = listener;
        link = frames ? LinkConfig.LINKS[linkIndex] : LinkConfig.URLS[linkIndex];
        folder = new File(AppConstants.storageDir + (frames ? "frames/" : "stickers/"));
        zip = new File(folder, link.substring(link.lastIndexOf('/') + 1));
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            activity.showLoading(true, activity.getResources().getColor(R.color.white));
        }
        listener.onTaskStarted();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        int foldersBefore = countFolders();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            folder.mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(zip);
            activity.copyStream(in, out);
            out.close();
            in.close();
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        }
        // unzip logs and swallows its errors, so success is judged by the folders it added.
        activity.unzip(zip.getPath(), folder.getPath());
        return countFolders() > foldersBefore;
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (showProgress) {
            activity.showLoading(false, activity.getResources().getColor(R.color.colorPrimary));
        }
        if (done) {
            listener.onTaskCompleted();
        } else {
            zip.delete();
            listener.onTaskCancelled();
        }
    }

    private int countFolders() {
        File[] dirs = folder.listFiles();
        int count = 0;
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            if (dirs[i].isDirectory()) {
                count++;
            }
        }
        return count;
    }
}
