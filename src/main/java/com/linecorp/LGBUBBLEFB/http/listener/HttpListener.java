/*
 * Callback pair that receives either the finished HttpResultModel or the exception that ended the
 * load.
 */
package com.linecorp.LGBUBBLEFB.http.listener;

import com.linecorp.LGBUBBLEFB.http.model.HttpResultModel;

public interface HttpListener {
	public void onHttpLoadSuccess(HttpResultModel httpResultModel);
	
	public void onHttpLoadFailure(Exception e);
}
