package in.ixvedor.source.util;

import android.content.Context;

/**
 * Converts dp to pixels with the density read once in init.
 */
public class DisplayUtil {
    private static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * density);
    }
}
