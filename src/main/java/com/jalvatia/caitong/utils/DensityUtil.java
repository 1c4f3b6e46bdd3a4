/*
 * Converts dp to pixels by the display density, rounding by adding 0.5 before truncation: 10 dp at
 * density 2.75 gives 28.
 */
package com.jalvatia.caitong.utils;

import android.content.Context;

public class DensityUtil {
    /**
     * dp to px for this screen's density, rounded to the nearest pixel.
     */
    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
