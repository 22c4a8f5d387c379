package dhn.test.com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dhn.boys.photo.editor.pro.free.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import dhn.test.android.utils.AppConstants;

import java.util.ArrayList;

/**
 * Pages of the frames and stickers screens: one page per group of picture uris, titled by the
 * matching entry of the titles. Each page is tagged "View" + position and holds a grid of the
 * group's pictures and the hidden "more" download panel, which the screen shows on its "More" tab.
 */
public class FrameAdapter extends PagerAdapter {

    /** The page last selected on either screen. */
    public static int currentPage = 0;

    private final Activity activity;
    private ArrayList<ArrayList<String>> groups = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private FrameAdapterListener listener;

    /**
     * Called with a tap on a picture. The default is the frames screen's: it returns the picture's
     * uri as "image_uri" with RESULT_OK, counts the frame pick and closes the screen.
     */
    public interface FrameAdapterListener {
        default void onItemClick(Activity activity, String uri) {
            AppConstants.frameApplyCount++;
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("image_uri", uri));
            activity.finish();
        }
    }

    /** The type is the screen's list type extra (may be null); the pages do not depend on it. */
    public FrameAdapter(Activity activity, String type) {
        this.activity = activity;
    }

    /** The lists are kept, not copied: the screens change them and then call refresh(). */
    public void setData(ArrayList<ArrayList<String>> groups, ArrayList<String> titles) {
        this.groups = groups;
        this.titles = titles;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setListener(FrameAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** Every page is rebuilt on refresh, since a position may now hold another group. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.frame_page, container, false);
        page.setTag("View" + position);
        final ArrayList<String> uris = groups.get(position);
        GridView grid = (GridView) page.findViewById(R.id.frame_grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return uris.size();
            }

            @Override
            public Object getItem(int i) {
                return uris.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) (convertView != null ? convertView
                        : LayoutInflater.from(activity).inflate(R.layout.frame_grid_item, parent, false));
                ImageLoader.getInstance().displayImage(uris.get(i), image);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                listener.onItemClick(activity, uris.get(i));
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
