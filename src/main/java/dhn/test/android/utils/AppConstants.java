package dhn.test.android.utils;

/**
 * Values shared by the screens: intent extras, messages and the storage folder.
 */
public class AppConstants {
    /** The app's storage folder, ending with "/"; set by AppUtils.initStorage. */
    public static String storageDir;

    /**
     * Counts the frame picks since the last other edit; DashActivity steps back in history by it.
     */
    public static int frameApplyCount = 0;

    public static final String EXTRA_IMAGE_PATH = "image_path";
    public static final String EXTRA_TYPE = "sticker_type";
    public static final String NO_CONNECTION_MESSAGE = "No internet connection. Please connect and try again.";
}
