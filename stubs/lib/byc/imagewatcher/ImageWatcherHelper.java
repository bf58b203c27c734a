// Stand-in for ImageWatcher (byc.imagewatcher, not served): only what the app calls.
package byc.imagewatcher;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/** Puts an ImageWatcher over an activity's content when images are shown. */
public class ImageWatcherHelper {
    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private int statusBarHeight;
    private ImageWatcher.OnStateChangedListener stateListener;
    private ImageWatcher.IndexProvider indexProvider;
    private ImageWatcher watcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /** Keeps the watcher's content below a translucent status bar of this height (px). */
    public ImageWatcherHelper setTranslucentStatus(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
        return this;
    }

    public ImageWatcherHelper setOnStateChangedListener(ImageWatcher.OnStateChangedListener listener) {
        this.stateListener = listener;
        return this;
    }

    public ImageWatcherHelper setIndexProvider(ImageWatcher.IndexProvider provider) {
        this.indexProvider = provider;
        return this;
    }

    /** Shows the URIs starting at the one of the tapped image (its key in imageGroup). */
    public void show(ImageView clicked, SparseArray<ImageView> imageGroup, List<Uri> urlList) {
        int position = 0;
        for (int i = 0; i < imageGroup.size(); i++) {
            if (imageGroup.valueAt(i) == clicked) {
                position = imageGroup.keyAt(i);
                break;
            }
        }
        show(urlList, position);
    }

    public void show(List<Uri> urlList, int initPos) {
        show(urlList, initPos, Color.BLACK);
    }

    public void show(List<Uri> urlList, int initPos, int backgroundColor) {
        if (watcher == null) {
            watcher = new ImageWatcher(activity);
            watcher.setPadding(0, statusBarHeight, 0, 0);
            watcher.setLoader(loader);
            watcher.setOnStateChangedListener(stateListener);
            watcher.setIndexProvider(indexProvider);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(watcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        watcher.show(urlList, initPos, backgroundColor);
    }

    /** Closes the watcher if it is showing; returns whether it was. */
    public boolean handleBackPressed() {
        if (watcher != null && watcher.isShowing()) {
            watcher.close();
            return true;
        }
        return false;
    }
}
