/*
 * Shows an alert in the app's dialog style whose only button, OK, just dismisses it; showMessage
 * is the same alert without a title.
 */
package dhn.test.com.photosuit;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.dhn.boys.photo.editor.pro.free.R;

/**
 * Plain message dialogs with one OK button.
 */
public class DialogUtils {

    public static void showMessage(Activity activity, String message) {
        showAlert(activity, null, message);
    }

    public static void showAlert(Activity activity, String title, String message) {
        // A finishing activity can no longer show a dialog, so the call does nothing then.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
