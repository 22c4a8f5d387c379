package dhn.test.android.utils;

/**
 * Addresses of the downloadable frame and sticker packs and the preference keys kept for them.
 * All links share one base address, read once from the Java system property
 * {@code photo.packs.url} (ending with "/"), so that a run can point them at a file server on
 * this machine; without it they name {@code https://files.example/uploads/}.
 */
public final class LinkConfig {

    private static final String BASE = System.getProperty("photo.packs.url", "https://files.example/uploads/");

    /** Frame pack zips; each link is also the preference key of that pack's folder count. */
    public static final String[] LINKS = {BASE + "other_frames.zip"};

    /** Sticker pack zips. */
    public static final String[] URLS = {BASE + "other_stickers.zip"};

    /** Preference keys of the sticker folder count stored after each sticker pack. */
    public static final String[] COUNT_KEYS = {"sticker_count_1"};

    /** File names of the sticker pack zips, the last segment of URLS. */
    public static final String[] FILE_NAMES = {"other_stickers.zip"};

    /** Preference keys of the pack sizes in MB. */
    public static final String[] SIZE_KEYS = {"pack_size_1"};

    private LinkConfig() {
    }
}
