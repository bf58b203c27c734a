// Stand-in for ImageWatcher (byc.imagewatcher, not served): only what the app calls.
package byc.imagewatcher;

import android.content.Context;

public class Utils {
    /** Height of the status bar in pixels (0 when the platform does not say). */
    public static int calcStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
