/*
 * Stand-in for the cocos2d-x GL view (outside code; a plain view with no GL thread): keeps the
 * settings the game screen gives it and whether it is running.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Unlike GLSurfaceView, no render thread is resumed or paused here; onResume and onPause only flip
 * running.
 */
public class Cocos2dxGLSurfaceView extends View {
    private Cocos2dxRenderer renderer;
    private boolean running;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(40, 90, 160));
    }

    public void setEGLContextClientVersion(int version) {
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        this.renderer = renderer;
    }

    public void onResume() {
        running = true;
    }

    public void onPause() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void onLowMemory() {
    }
}
