/* Stand-in for the commons library's tagged logger (outside code): writes through android.util.Log. */
package jp.quatenex.android.commons.lang;

import android.util.Log;

public class LogObject {
    private final String tag;

    public LogObject(String tag) {
        this.tag = tag;
    }

    public void verbose(Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void debug(Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void info(Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void warn(Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void warn(String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public void error(Object msg) {
        if (msg instanceof Throwable) {
            Log.e(tag, String.valueOf(msg), (Throwable) msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public void error(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
