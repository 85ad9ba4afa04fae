package com.ss.union.game.sdk.common.util;

public class UIUtils {

    private UIUtils() {
    }

    /**
     * Converts dp to pixels at the display density, rounded to the nearest pixel.
     */
    public static int dip2Px(float dp) {
        float density = GlobalApplicationUtils.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values, e.g. 3dp at density 1.5 is 4.5,
        // giving 5.
        return (int) (dp * density + 0.5f);
    }
}
