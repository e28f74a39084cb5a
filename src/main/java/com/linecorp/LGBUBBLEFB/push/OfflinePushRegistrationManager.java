/*
 * Reports a device push token to the service server for the current user. It does nothing without
 * a bid. It picks NNI for NOKIA and CHINA and GCM otherwise, builds the request through
 * PushAPIRequestFactory, applies the default timeouts and runs the request on the calling thread
 * through HttpLoadExecutor. A non-normal status is logged locally and to NeloLog with the user id,
 * token and response text but is not thrown, so callers only see exceptions raised while building
 * or running the request.
 */
package com.linecorp.LGBUBBLEFB.push;

import com.linecorp.LGBUBBLEFB.UserData;
import com.linecorp.LGBUBBLEFB.conf.BubbleConfig;
import com.linecorp.LGBUBBLEFB.http.HttpConstants;
import com.linecorp.LGBUBBLEFB.http.HttpLoadExecutor;
import com.linecorp.LGBUBBLEFB.http.HttpUtils;
import com.linecorp.LGBUBBLEFB.http.model.HttpResultModel;
import com.linecorp.LGBUBBLEFB.push.util.PushAPIRequestFactory;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;
import com.nhncorp.nelo2.android.NeloLog;

import jp.quatenex.android.commons.lang.StringUtils;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class OfflinePushRegistrationManager {
	
	public static void registerToServiceServer(String deviceToken) throws Exception {

		if (!StringUtils.isEmpty(UserData.bid)) {
			// The provider name has to agree with the service id chosen by OfflinePushConsts,
			// since both branch on the same two nations.
			String push_provider = "GCM";
			if (BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.NOKIA || BubbleConfig.getBubbleNation() == BubbleConfig.BubbleNation.CHINA) {
				push_provider = "NNI";
			}
			HttpRequestBase request = PushAPIRequestFactory.createPushRegistrationRequest(deviceToken, push_provider);
			
			//set timeout
			HttpParams httpParams = request.getParams();
			// Both timeouts come from the shared defaults.
			HttpConnectionParams.setConnectionTimeout(httpParams, HttpConstants.DEFAULT_CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, HttpConstants.DEFAULT_TIMEOUT);

			HttpLoadExecutor executor = new HttpLoadExecutor();
			HttpResultModel httpResultModel = executor.execute(request, false);
			
			if(HttpUtils.isNormalResponse(httpResultModel.getResCode()) == false) {
				LogObjects.HTTP_LOG.error("Fail push registration.");
				NeloLog.setUserID(UserData.bid);
				NeloLog.error("FAIL PUSH REG", "Fail push registration. deviceToken : " + deviceToken + ", responseStr : " + httpResultModel.getResponseToString(), "registerToServiceServer");
			}
		}
	}
}
