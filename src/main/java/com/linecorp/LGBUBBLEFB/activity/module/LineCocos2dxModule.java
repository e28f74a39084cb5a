/*
 * Lifecycle callbacks that GrowthyModule and LitmusModule implement to follow their host.
 */
package com.linecorp.LGBUBBLEFB.activity.module;

import android.content.Context;

public interface LineCocos2dxModule {
    public void onCreate(Context context);

    public void onResume();

    public void onPause();

    public void onDestroy();
}
