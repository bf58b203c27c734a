// Stand-in for ImageWatcher (byc.imagewatcher, not served): only what the app calls.
package byc.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Full-screen pager over a list of image URIs; a tap or back closes it. */
public class ImageWatcher extends FrameLayout {
    public static final int STATE_ENTER_DISPLAYING = 3;
    public static final int STATE_EXIT_HIDING = 4;

    private final ViewPager pager;
    private Loader loader;
    private OnStateChangedListener stateListener;
    private IndexProvider indexProvider;
    private View indexView;
    private List<Uri> uris = new ArrayList<>();

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageChanged(position);
            }
        });
        setVisibility(GONE);
    }

    void setLoader(Loader loader) {
        this.loader = loader;
    }

    void setOnStateChangedListener(OnStateChangedListener listener) {
        this.stateListener = listener;
    }

    void setIndexProvider(IndexProvider provider) {
        this.indexProvider = provider;
    }

    void show(List<Uri> list, int initPosition, int backgroundColor) {
        uris = new ArrayList<>(list);
        setBackgroundColor(backgroundColor);
        if (indexView == null) {
            if (indexProvider != null) {
                indexView = indexProvider.initialView(getContext());
            } else {
                TextView text = new TextView(getContext());
                text.setTextColor(Color.WHITE);
                text.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
                indexView = text;
            }
            if (indexView != null) {
                addView(indexView);
            }
        }
        pager.setAdapter(new ImagePagerAdapter());
        int position = Math.max(0, Math.min(initPosition, uris.size() - 1));
        pager.setCurrentItem(position, false);
        setVisibility(VISIBLE);
        bringToFront();
        if (stateListener != null && !uris.isEmpty()) {
            // The listener gets a null clicked view and a fixed animated value of 1, so no enter
            // animation is reported. The library instead animates the opening from the clicked
            // image and reports the values in between.
            stateListener.onStateChangeUpdate(this, null, position, uris.get(position), 1f, STATE_ENTER_DISPLAYING);
            stateListener.onStateChanged(this, position, uris.get(position), STATE_ENTER_DISPLAYING);
        }
        pageChanged(position);
    }

    private void pageChanged(int position) {
        if (uris.isEmpty()) {
            return;
        }
        if (indexProvider != null) {
            indexProvider.onPageChanged(this, position, uris);
        } else if (indexView instanceof TextView) {
            ((TextView) indexView).setText((position + 1) + " / " + uris.size());
        }
    }

    boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    void close() {
        if (!isShowing()) {
            return;
        }
        setVisibility(GONE);
        int position = pager.getCurrentItem();
        if (stateListener != null && position < uris.size()) {
            // The close is reported with a fixed animated value of 0 after the view is already
            // gone. The library first plays an exit animation back toward the source image and
            // reports its progress.
            stateListener.onStateChangeUpdate(this, null, position, uris.get(position), 0f, STATE_EXIT_HIDING);
            stateListener.onStateChanged(this, position, uris.get(position), STATE_EXIT_HIDING);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (loader != null) {
                loader.load(container.getContext(), uris.get(position), new LoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        image.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        image.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        image.setImageDrawable(errorDrawable);
                    }
                });
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Loads an image and reports it through the callback. */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback loadCallback);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    public interface OnStateChangedListener {
        void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, Uri uri,
                                 float animatedValue, int actionTag);

        void onStateChanged(ImageWatcher imageWatcher, int position, Uri uri, int actionTag);
    }

    /** Supplies the view shown over the pager (e.g. an index or a button) and hears page changes. */
    public interface IndexProvider {
        View initialView(Context context);

        void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> dataList);
    }
}
