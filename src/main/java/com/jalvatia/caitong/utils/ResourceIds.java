/*
 * Parallel arrays of five tab labels and five icons; the label at each index in labelIds goes with
 * the icon at the same index in iconIds.
 */
package com.jalvatia.caitong.utils;

import com.jalvatia.caitong.R;

public class ResourceIds {
    public static final int[] labelIds = new int[]{
            R.string.label_home,
            R.string.label_search,
            R.string.label_guess,
            R.string.label_window,
            R.string.label_my
    };

    public static final int[] iconIds = new int[]{
            R.drawable.home,
            R.drawable.rank,
            R.drawable.public1,
            R.drawable.kaijiang,
            R.drawable.my
    };
}
