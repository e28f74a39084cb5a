/*
 * Stand-in for the cocos2d-x engine's activity (outside code; the engine is not rebuilt): holds the
 * GL view the game screen builds and the package name, and ends the process on request.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Cocos2dxActivity extends Activity {
    protected Cocos2dxGLSurfaceView mGLView;
    private static String packageName;

    protected void setPackageName(String name) {
        packageName = name;
    }

    /** Shows the message; OK ends the process. */
    public void alertAndExit(String title, String contents, String url) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(contents)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        terminateProcess();
                    }
                }).create().show();
    }

    public static void terminateProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
