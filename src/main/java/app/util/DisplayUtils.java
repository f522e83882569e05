package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;

public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 rounds to nearest instead of truncating. For example, 10 dp at density 2.75
        // gives 27.5 + 0.5, which yields 28 px.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        boolean isLandscape = false;
        // Any orientation other than landscape, including undefined, is reported as portrait.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("DisplayUtils", "now is landscape");
            isLandscape = true;
        } else {
            Log.i("DisplayUtils", "now is portrait");
        }
        return isLandscape;
    }
}
