/*
 * Converts dp to px; the added 0.5 rounds, so 10 dp at density 1.5 gives 15.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

public class AbScreenUtils {

    /** dp 转 px */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
