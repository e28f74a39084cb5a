/*
 * Stores stream contents as files under one cache directory, chosen through FileUtils when the
 * manager is built. Files are looked up by a key that is a path relative to that directory.
 * getFilePath does the key-to-path joining that every lookup and write uses. A .nomedia marker is
 * created with a new directory and restored after allClear.
 */
package com.linecorp.LGBUBBLEFB.cache;

import android.content.Context;

import com.linecorp.LGBUBBLEFB.utils.FileUtils;
import com.linecorp.LGBUBBLEFB.utils.LogObjects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCacheManager {
    private String mDefaultCacheDir;

    public FileCacheManager(Context context) {
        setCacheDir(context);
    }

    /**
     * The folder is chosen only once, so later lookups keep using this path.
     */
    private void setCacheDir(Context context) {
        File cacheFolder = FileUtils.getExternalFolderWithEnoughStorage(context, "cache", true,
                10485760L);
        mDefaultCacheDir = cacheFolder.getAbsolutePath();

        // The marker is created only together with a new folder. An existing folder without one
        // gets it at the next allClear.
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
            createNoMediaFile(cacheFolder);
        }
    }

    private void createNoMediaFile(File cacheFolder) {
        // create .nomedia file
        File f = new File(cacheFolder, ".nomedia");
        // .nomedia stops Android's media scanner from indexing the files in this folder.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                LogObjects.CACHE_LOG.debug("creating nomedia file is failed");
            }
        }
    }

    /**
     * Keys may contain slashes, so "x/y/a.png.tmp" maps to <cacheDir>/x/y/a.png.tmp.
     */
    public String getFilePath(String fileName) {
        StringBuilder sb = new StringBuilder(50);
        sb.append(mDefaultCacheDir);
        sb.append("/").append(fileName);
        return sb.toString();
    }

    public boolean isExist(String key) {
        File f = new File(getFilePath(key));
        return f.exists();
    }

    /**
     * Returns "" for a missing file, whereas getCachePath returns null.
     */
    public String getAbsoluteFilePath(String fileName) {
        File f = new File(getFilePath(fileName));
        return f.exists() ? f.getAbsolutePath() : "";
    }

    /**
     * Creates missing parent folders first, because keys carry directories. Only the file output
     * stream is closed here; the input stream is left to the caller.
     */
    public String putCache(String key, InputStream inputStream) throws Exception {
        FileOutputStream fos = null;
        try {
            String path = getFilePath(key);
            File file = new File(path);
            file.getParentFile().mkdirs();
            LogObjects.CACHE_LOG.debug("put into disk cache ::::::::: " + path);
            fos = new FileOutputStream(file);
            FileUtils.copy(inputStream, fos);
            return path;
        } finally {
            if (fos != null) {
                try {
                    // Close errors are swallowed, so they cannot replace the copy's own exception
                    // or block the returned path.
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Deletes the directory's contents through FileUtils, then restores .nomedia in case the
     * deletion removed it.
     */
    public void allClear() {
        LogObjects.CACHE_LOG.warn("kick out of disk cache ::::::::: ");

        File cacheDir = new File(mDefaultCacheDir);
        FileUtils.deleteSubFile(cacheDir);
        createNoMediaFile(cacheDir);
    }

    /**
     * Accepts any directory, not just the cache directory, and does not recreate .nomedia.
     */
    public void clear(String dirPath) {
        LogObjects.CACHE_LOG.warn("kick out of disk cache ::::::::: ");

        File cacheDir = new File(dirPath);
        FileUtils.deleteDir(cacheDir);
    }

    public String getCachePath(String key) {
        if (isExist(key)) {
            return getFilePath(key);
        }
        return null;
    }
}
