/*
 * Turns a cache key URL into a relative cache file name: it strips the http or https scheme,
 * URL-encodes only the last path segment and appends ".tmp".
 */
package com.linecorp.LGBUBBLEFB.cache;

import java.net.URLEncoder;

import jp.quatenex.android.commons.lang.StringUtils;

public class FileCacheHelper {
    public static final String CACHE_POSTFIX = ".tmp";

    /**
     * Returns null for a null or empty key. For example, the scheme-stripped key "x/y/a b.png"
     * becomes "x/y/a+b.png.tmp".
     */
    public static String getCacheNameFromKey(String key) {
    	
        String cacheName = null;
        String noHttpUrl = null;

        if (StringUtils.isEmpty(key)) {
            return cacheName;
        }
        // Scheme text is removed wherever it appears, so the host becomes the first directory of
        // the name.
        noHttpUrl = key.replace("http://", "").replace("https://", "");
        cacheName = getPathWithUrlEncodeFileName(noHttpUrl) + CACHE_POSTFIX;
        return cacheName;
    }
    
    /**
     * 파일명(경로의 마지막 부분)만 URL 인코딩한 경로를 반환.
     * 
     * @param fullPath 전체 경로
     */
    private static String getPathWithUrlEncodeFileName(String fullPath) {
        String encodedPath;
        int indexForFileName = fullPath.lastIndexOf('/');

        // With no slash, the whole string counts as one segment and is encoded entirely.
        if (indexForFileName < 0) {
            encodedPath = URLEncoder.encode(fullPath);
        } else {
            String fileName = fullPath.substring(indexForFileName + 1);
            encodedPath = fullPath.replace(fileName, URLEncoder.encode(fileName));
        }

        return encodedPath;
    }
}
