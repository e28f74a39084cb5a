/*
 * Lazily creates one shared instance. Its constructor builds a CSV file name from the SIM country
 * code in upper case, the current hour, the device model, the OS release and the SIM operator
 * name, then calls saveEmptyLine.
 */
package com.linecorp.LGBUBBLEFB.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogManager {
    
    private static LogManager mInstance = null;
    
    private String mFileName;
    
    public static LogManager getInstance() {
        if (mInstance == null) {
            mInstance = new LogManager();
        }
        
        return mInstance;
    }
    
    public LogManager() {
        TelephonyManager tm = (TelephonyManager) BubblePlayApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String mCountryCode = tm.getSimCountryIso().toUpperCase(Locale.US);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH");
        
        mFileName = mCountryCode + "_" + sdf.format(new Date()) + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + tm.getSimOperatorName() + ".csv";
        
        saveEmptyLine();
    }
    
    public void saveEmptyLine() {
        saveLine("");
    }
    
    // Debug logging is disabled; this is a no-op.
    public void saveDebugLogWithType(String traceId, String type, long startTime, long endTime, long elapsedTime, String extra, String success) {
    }
    
    // Writing log lines is disabled; this is a no-op.
    private void saveLine(String content) {
    }
    
    /**
     * Clearing the field makes the next getInstance call build a new instance, with a name stamped
     * at that later hour.
     */
    public static void release() {        
        mInstance = null;
    }
}
