/*
 * Picks push settings by build nation. NOKIA and CHINA get server type 16 and the NNI service id,
 * and every other nation gets 17 and the GCM project id. The private constructor keeps it
 * static-only.
 */
package com.linecorp.LGBUBBLEFB.push;

import com.linecorp.LGBUBBLEFB.conf.BubbleConfig;

public class OfflinePushConsts {
	
	public static int getPushServerType(){
		return (BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.NOKIA || BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.CHINA) ? 16 : 17;
	}
	private static final String GCM_PROJECT_ID = "YOUR_GCM_PROJECT_ID";
	private static final String NNI_SERVICE_ID = "linebubble";
	public static String getServiceId(){
		return (BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.NOKIA || BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.CHINA) ? NNI_SERVICE_ID : GCM_PROJECT_ID;
	}

	private OfflinePushConsts() {
	}
}
