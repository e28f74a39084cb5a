/*
 * Rescales integer sizes between an hdpi baseline of density 1.5 and the current screen density,
 * truncating toward zero.
 */
package com.linecorp.LGBUBBLEFB.utils;

import android.content.Context;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;

public class DisplayUtil
{
	//기준 hdpi 밀도
	private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

	public static int DPFromPixel(int p)
	{
		Context context = BubblePlayApplication.getContext();
		float scale = context.getResources().getDisplayMetrics().density;
		// With density 3.0, 30 becomes 60; PixelFromDP turns 60 back into 30.
		return  (int)((p/DEFAULT_HDIP_DENSITY_SCALE) * scale);
	}

	public static int PixelFromDP(int p)
	{
		Context context = BubblePlayApplication.getContext();
		float scale = context.getResources().getDisplayMetrics().density;
		return  (int)((p/scale) * DEFAULT_HDIP_DENSITY_SCALE);
	}
}
