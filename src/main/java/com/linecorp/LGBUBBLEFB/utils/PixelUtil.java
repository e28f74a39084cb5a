package com.linecorp.LGBUBBLEFB.utils;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class PixelUtil {

	public static int dipToPixel(Context context, float dip) {
		// The +0.5 rounds to nearest: 3 dip at density 1.5 is 4.5, giving 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
