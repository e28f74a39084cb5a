/*
 * Provides static helpers for three jobs: picking a storage folder, reading stream and file
 * contents into memory, and rendering masked profile pictures to PNG files. Folder lookups prefer
 * the app's folder on external storage and create it on demand. They fall back to the internal
 * files directory when the caller asks for that. Picture rendering fits a bitmap to a mask
 * drawable and keeps it only where the mask is opaque. It then draws a frame layer over it and
 * writes the result, reusing a file that already exists.
 */
package com.linecorp.LGBUBBLEFB.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.os.StatFs;

import com.linecorp.LGBUBBLEFB.BubblePlayApplication;
import com.linecorp.LGBUBBLEFB.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import jp.quatenex.android.commons.lang.StringUtils;

public class FileUtils {
    
    /**
     * Chunk size, in bytes or chars, that both copy methods read on each pass of their loop.
     */
    private static final int IO_BUFFER_SIZE = 4 * 1024;
    
    /**
     * Appended to a stripped image path so the mini and big renders of one source land in separate
     * files.
     */
    private static final String MINI_PROFILE_POSTFIX = "_MINI";
    private static final String BIG_PROFILE_POSTFIX = "_BIG";
    
    /**
     * Cache names for the rendered default avatars, which the cache manager maps to file paths.
     */
    private static final String MINI_PROFILE_DEFAULT_NAME = "PROFILE_DEFAULT_MINI";
    private static final String BIG_PROFILE_DEFAULT_NAME = "PROFILE_DEFAULT_BIG";
    
    /**
     * Returns true only in the MEDIA_MOUNTED state. A read-only mount sets the available flag but
     * not the writable one, so the final AND still yields false.
     */
    public static boolean isAvailableExternalMemory() {
        String state = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        return mExternalStorageAvailable && mExternalStorageWriteable;
    }
    
    /**
     * Builds the app's folder path on external storage, ending in a slash so a relative folder can
     * be appended directly. Any exception yields null.
     */
    public static String getBaseFolderPath(Context context) {
        String path = null;
        try {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/";
        } catch (Exception e) {
            // Do nothing. Just return null.
        }
        return path;
    }
    
    /**
     * Returns null when external storage is not writable or the base path is null. Otherwise it
     * creates the folder, parents included, when it does not exist yet.
     */
    public static File getExternalFolder(Context context, String folderPath) {
        File cacheFolder = null;
        if (isAvailableExternalMemory()) {
            String baseFolder = FileUtils.getBaseFolderPath(context);
            if (baseFolder != null) {
                cacheFolder = new File(baseFolder + folderPath);
                if (!cacheFolder.exists()) {
                    cacheFolder.mkdirs();
                }
            }
        }
        return cacheFolder;
    }
    
    /**
     * With needToSave set, a null external folder is replaced by the same relative path under
     * internal storage. That fallback directory is not created here.
     */
    public static File getExternalFolder(Context context, String folderPath, boolean needToSave) {
        File cacheFolder = getExternalFolder(context, folderPath);
        if (cacheFolder == null && needToSave) {
            cacheFolder = new File(getProgramDataFolderPath(context, folderPath));
        }
        
        return cacheFolder;
    }
    
    /**
     * Also falls back to internal storage when external free space is below storageSize bytes, but
     * only if needToSave is set. Without it, the external folder (or null) is returned whatever
     * the free space.
     */
    public static File getExternalFolderWithEnoughStorage(Context context, String folderPath, boolean needToSave, long storageSize) {
        File cacheFolder = getExternalFolder(context, folderPath);
        if ((cacheFolder == null || !isExternalStorageHasEnoughMemory(storageSize)) && needToSave) {
            cacheFolder = new File(getProgramDataFolderPath(context, folderPath));
        }
        
        return cacheFolder;
    }
    
    /**
     * Joins the internal files directory and folderPath with a slash, so "img" becomes
     * <filesDir>/img.
     */
    public static String getProgramDataFolderPath(Context context, String folderPath) {
        return context.getFilesDir() + "/" + folderPath;
    }

    
    /**
     * Reads the whole stream into memory through copy. If anything fails it logs the error and
     * returns null. The input stream is left open for the caller.
     */
    public static byte[] toByteArray(InputStream ins) {
        ByteArrayOutputStream bos = null;
        byte[] result = null;
        try {
            bos = new ByteArrayOutputStream();
            copy(ins, bos);
            result = bos.toByteArray();
        }
        catch (Exception e) {
            LogObjects.CACHE_LOG.error(e);
        }
        finally {
            if (bos != null) {
                try {
                    bos.close();
                }
                catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Decodes the stream as UTF-8 into a char array. Closing the InputStreamReader in the finally
     * block also closes the caller's stream.
     */
    public static char[] toCharArray(InputStream ins) {
        InputStreamReader in = null;
        CharArrayWriter out = null;
        try {
            in = new InputStreamReader(ins, "UTF-8");
            out = new CharArrayWriter();
            copy(in, out);
        }
        catch (IOException e) {
            LogObjects.CACHE_LOG.error(e);
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                    out.close();
                }
                catch (Exception e) {
                }
            }
        }

        return out.toCharArray();
    }
    
    /**
     * Reads UTF-8 text line by line and appends "\n" after every line, so "a\r\nb" becomes
     * "a\nb\n". Line endings are normalized and non-empty input always gains a trailing newline.
     * An IOException stops reading and returns what was read so far, and the stream is closed
     * afterwards.
     */
    public static String toString(InputStream ins) {
        BufferedReader in = null;
        StringBuilder sb = new StringBuilder();
        
        try {
            in = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
            String line = "";
    
            while ((line = in.readLine()) != null) {
                sb.append(line + "\n");
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if (in != null) {
                try {
                    in.close();
                    ins.close();
                }
                catch (Exception e) {
                }
            }
        }
        
        return sb.toString();
    }

    /**
     * Reads the whole file as UTF-8 in 4096-char chunks without touching line endings. Any
     * failure, including a missing file, returns null.
     */
    public static String toString(File file) {
        InputStream ins = null;
        Writer writer = new StringWriter();
        try {
            char[] buffer = new char[4 * 1024];
            ins = new FileInputStream(file);
            Reader reader = new BufferedReader(new InputStreamReader(ins, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            return writer.toString();
        }
        catch (Exception e) {
            return null;
        }
        finally {
            if (ins != null) {
                try {
                    ins.close();
                    writer.close();
                }
                catch (Exception e) {
                }
            }
        }
    }

    /**
     * Copies until read returns -1, writing only the n bytes actually read on each pass. Neither
     * stream is closed or flushed, so the caller owns both.
     */
    public static void copy(InputStream ins, OutputStream outs) throws IOException {
        byte[] buf = new byte[IO_BUFFER_SIZE];
        while (true) {
            int n = ins.read(buf);
            if (-1 == n) {
                break;
            }
            outs.write(buf, 0, n);
        }
    }

    /**
     * Wraps both sides in buffers. The final flush pushes the last buffered chars into the
     * caller's writer; without it, the tail of the output could be lost. The wrappers are not
     * closed, so the caller's streams stay open.
     */
    public static void copy(Reader reader, Writer writer) throws IOException {
        BufferedReader in = new BufferedReader(reader);
        BufferedWriter out = new BufferedWriter(writer);
        char[] charBuffer = new char[IO_BUFFER_SIZE];
        while (true) {
            int bytesRead = in.read(charBuffer);
            if (bytesRead == -1) {
                break;
            }
            out.write(charBuffer, 0, bytesRead);
        }

        out.flush();
    }

    /**
     * Treats storage that is not writable as full and returns true. When it is writable, returns
     * true at 1 MiB (1048576 bytes) free or less. A StatFs failure is logged and reported as not
     * full.
     */
    public static boolean isExternalStorageAlmostFull() {
        boolean result = true;
        if (FileUtils.isAvailableExternalMemory()) {
            try {
                StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                // The cast to long comes before the multiply, so the product cannot overflow int.
                // For example, 1,000,000 blocks of 4096 bytes is about 4.1e9.
                long availableSpace = ((long) stats.getAvailableBlocks()) * stats.getBlockSize();
                result = availableSpace <= (1024 * 1024);
            } catch (Exception e) {
                LogObjects.MAIN_LOG.error("isExternalStorageAlmostFull occured Exception.", e);
                result = false;
            }
        }

        return result;
    }
    
    /**
     * Compares the free bytes at the external storage root with storageSize, counting equality as
     * enough. Any exception is logged and gives false.
     */
    public static boolean isExternalStorageHasEnoughMemory(long storageSize) {
        boolean result = false;
        try {
            StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            long avaliableSpace = ((long) stats.getAvailableBlocks()) * stats.getBlockSize();
            result = avaliableSpace >= storageSize;
        } catch (Exception e) {
            LogObjects.MAIN_LOG.error("isExternalStorageHasEnoughMemory occured Exception.", e);
        }
        
        return result;
    }
    
    /**
     * Sums file lengths recursively, and a plain file returns its own length. A path that does not
     * exist or cannot be listed counts as 0, because listFiles returns null.
     */
    public static long getDirSize(File dir) {
        long size = 0;
        if (dir.isFile()) {
            size = dir.length();
        } else {
            File[] subFiles = dir.listFiles();
            
            if (subFiles != null) {
                for (File file : subFiles) {
                    if (file.isFile()) {
                        size += file.length();
                    } else {
                        size += getDirSize(file);
                    }
                }
            }
        }
        
        return size;
    }
    
    /**
     * Deletes depth-first, so each directory is already empty when its own delete runs;
     * File.delete does not remove a non-empty directory. Failed deletes are ignored.
     */
    public static void deleteDir(File dir) {
        if (dir.isFile()) {
            dir.delete();
        } else {
            File[] subFiles = dir.listFiles();
            if (subFiles != null) {
                for (File file : subFiles) {
                    if (file.isFile()) {
                        file.delete();
                    } else {
                        deleteDir(file);
                    }
                }
            }
        }
        
        dir.delete();
    }
    
    /**
     * Empties a directory but keeps the directory itself. Given a plain file, it deletes that file
     * instead.
     */
    public static void deleteSubFile(File dir) {
        if (dir.isFile()) {
            dir.delete();
        } else {
            File[] subFiles = dir.listFiles();
            if (subFiles != null) {
                for (File file : subFiles) {
                    if (file.isFile()) {
                        file.delete();
                    } else {
                        deleteDir(file);
                    }
                }
            }
        }
    }
    
    /**
     * Reads an asset as text in the platform default charset and joins lines with no separator, so
     * "a\nb" yields "ab". The reader is closed only when reading succeeds.
     */
    public static String getStringFromAssets(Context context, String path) throws Exception {
        StringBuffer s = new StringBuffer();
        BufferedReader r = new BufferedReader(new InputStreamReader(context.getAssets().open(path)));
        
        for (String line = ""; (line = r.readLine()) != null;) {
            s.append(line);
        }
        
        r.close();
        return s.toString();
    }
    
    /**
     * Derives the cache path from imagePath with the _BIG suffix and returns it at once if that
     * file exists. So a new userImage is not rendered while the old file remains. Otherwise it
     * creates the parent folders and renders with the big mask and frame.
     */
    public static String maskedBigProfileImage(Bitmap userImage, String imagePath, Resources resource) throws Exception {
        imagePath = convertImagePath(imagePath, BIG_PROFILE_POSTFIX);

        String resultPath = null;
        File file = new File(imagePath);
        if (file.exists()) {
            resultPath = file.getAbsolutePath();
        } else {
            file.getParentFile().mkdirs();
            resultPath = maskedProfileImage(userImage, imagePath, resource, R.drawable.g_frame_user_mask, R.drawable.g_frame_user_layer);
        }
        
        return resultPath;
    }
    
    /**
     * Uses the cache manager's path for the default big avatar. When StringUtils.isNotEmpty
     * rejects that path, it renders the bundled default picture and stores it under that name.
     */
    public static String maskedBigProfileImageDefault(Resources resource) throws Exception {
        String resultPath = BubblePlayApplication.getInstance().getCacheManager().getAbsoluteFilePath(BIG_PROFILE_DEFAULT_NAME);
        if (!StringUtils.isNotEmpty(resultPath)) {
            resultPath = maskedProfileImage(R.drawable.cm_img_user02, resource, R.drawable.g_frame_user_mask, R.drawable.g_frame_user_layer, BIG_PROFILE_DEFAULT_NAME);
        }

        return resultPath;
    }
    
    /**
     * Same flow as maskedBigProfileImage, but with the _MINI suffix and the mini mask and frame.
     * It also logs the path before and after conversion.
     */
    public static String maskedMiniProfileImage(Bitmap userImage, String imagePath, Resources resource) throws Exception {
        LogObjects.HTTP_LOG.debug("imagePath : " + imagePath);
        imagePath = convertImagePath(imagePath, MINI_PROFILE_POSTFIX);
        LogObjects.HTTP_LOG.debug("convertedImagePath : " + imagePath);
        
        String resultPath = null;
        File file = new File(imagePath);
        if (file.exists()) {
            LogObjects.HTTP_LOG.debug("Exist File Path : " + file.getAbsolutePath());
            resultPath = file.getAbsolutePath();
        } else {            
            file.getParentFile().mkdirs();
            resultPath = maskedProfileImage(userImage, imagePath, resource, R.drawable.cm_frame_user_01_mask, R.drawable.cm_frame_user_01);
        }
        
        return resultPath;
    }
    
    /**
     * Strips the listed image extensions and appends the postfix. A null path becomes an empty
     * string, without the postfix.
     */
    private static String convertImagePath(String imagePath, String postfix) {
        if (imagePath == null) {
            imagePath = "";
        } else {
            imagePath = imagePath.replaceAll(".jpg", "");
            imagePath = imagePath.replaceAll(".jpeg", "");
            imagePath = imagePath.replaceAll(".png", "");
            imagePath = imagePath.replaceAll(".tif", "");
            imagePath = imagePath.replaceAll(".tiff", "");
            
            imagePath += postfix;
        }
        
        return imagePath;
    }
    
    /**
     * Mini counterpart of maskedBigProfileImageDefault, with its own cache name, picture and
     * frame.
     */
    public static String maskedMiniProfileImageDefault(Resources resource) throws Exception {
        String resultPath = BubblePlayApplication.getInstance().getCacheManager().getAbsoluteFilePath(MINI_PROFILE_DEFAULT_NAME);
        if (!StringUtils.isNotEmpty(resultPath)) {
            resultPath = maskedProfileImage(R.drawable.cm_img_user01, resource, R.drawable.cm_frame_user_01_mask, R.drawable.cm_frame_user_01, MINI_PROFILE_DEFAULT_NAME);
        }
        
        return resultPath;
    }
    
    /**
     * Composites a bundled picture with a mask and a frame and saves the PNG to the cache
     * manager's path for imageName. All three are decoded at their stored pixel size because
     * inScaled is false.
     */
    private static String maskedProfileImage(int image, Resources resource, int mask, int layer, String imageName) throws Exception {        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        
        Bitmap imageBmp = BitmapFactory.decodeResource(resource, image, opts);                 
        Bitmap maskBmp = BitmapFactory.decodeResource(resource, mask, opts);
        Bitmap resultBmp = maskBmp.copy(Bitmap.Config.ARGB_8888, true);
        // Centers the picture on the mask. The subtraction is integer division before conversion
        // to float, so a 100 px mask over an 81 px picture gives an offset of 9, not 9.5.
        float maskImageX = (maskBmp.getWidth() - imageBmp.getWidth()) / 2;
        float maskImageY = (maskBmp.getHeight() - imageBmp.getHeight()) / 2;
        
        Canvas canvas = new Canvas(resultBmp);
        Paint paint = new Paint();
        // SRC_IN keeps the picture's colour only where the mask copy has alpha, and takes the
        // mask's alpha. Pixels outside the mask shape stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(imageBmp, maskImageX, maskImageY, paint);
                
        Bitmap layerBmp = BitmapFactory.decodeResource(resource, layer, opts);
        // The frame layer is drawn at the origin with a null paint, which means normal source-over
        // drawing on top of the masked picture.
        canvas.drawBitmap(layerBmp, 0, 0, null);        
                
        String imagePath = BubblePlayApplication.getInstance().getCacheManager().getFilePath(imageName);
        LogObjects.MAIN_LOG.debug("Image Path = " + imagePath);
        File file = new File(imagePath);
        
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 0 is ignored.
            resultBmp.compress(Bitmap.CompressFormat.PNG, 0, fos);
            fos.flush();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
        
        // The four bitmaps are recycled only after the file has been written. If compress or close
        // throws, they are not recycled here.
        resultBmp.recycle();
        imageBmp.recycle();
        maskBmp.recycle();
        layerBmp.recycle();
        
        return file.getAbsolutePath();
    }
    
    /**
     * Scales the caller's bitmap to the mask's size, then composites and writes it to imagePath in
     * the same way as the resource variant above.
     */
    private static String maskedProfileImage(Bitmap userImage, String imagePath, Resources resource,  int mask, int layer) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inScaled = false;
        
        Bitmap maskBmp = BitmapFactory.decodeResource(resource, mask, opts);
        
        Bitmap imageBmp = makeFitBitmap(userImage, maskBmp.getWidth(), maskBmp.getHeight(), true);
        // Matching the densities keeps drawBitmap from rescaling the fitted picture relative to
        // the mask.
        imageBmp.setDensity(maskBmp.getDensity());
        
        Bitmap resultBmp = maskBmp.copy(Bitmap.Config.ARGB_8888, true);
        float maskImageX = (maskBmp.getWidth() - imageBmp.getWidth()) / 2;
        float maskImageY = (maskBmp.getHeight() - imageBmp.getHeight()) / 2;
        
        Canvas canvas = new Canvas(resultBmp);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(imageBmp, maskImageX, maskImageY, paint);
                
        Bitmap layerBmp = BitmapFactory.decodeResource(resource, layer, opts);
        canvas.drawBitmap(layerBmp, 0, 0, null);                

        File file = new File(imagePath);
        
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            resultBmp.compress(Bitmap.CompressFormat.PNG, 0, fos);
            fos.flush();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
        
        resultBmp.recycle();
        // If userImage already had the mask's exact size, makeFitBitmap returned it unchanged. In
        // that case this line also recycles the caller's bitmap.
        imageBmp.recycle();
        maskBmp.recycle();
        layerBmp.recycle();
        
        return file.getAbsolutePath();
    }
    
    /**
     * Letterboxes src into a transparent maxWidth-by-maxHeight bitmap, keeping its aspect ratio
     * and centering it. For 200x100 into 80x80, srcR is 2.0 and maskR is 1.0, so the height
     * becomes (int)(80/2.0+0.5)=40 and the picture is drawn at (0, 20). A src that already has
     * that size is returned as is, without a copy.
     */
    private static Bitmap makeFitBitmap(Bitmap src, int maxWidth, int maxHeight, boolean bScaleup) {
        final int srcW = src.getWidth();
        final int srcH = src.getHeight();
                
        if ((srcW != maxWidth) || (srcH != maxHeight)) {
            float srcR = ((float) srcW / srcH);
            float maskR = ((float) maxWidth / maxHeight);
            
            int dstW = maxWidth;
            int dstH = maxHeight;
            
            if (srcR > maskR) {
                dstH = (int) (dstW / srcR + 0.5f);
            } else {
                dstW = (int) (dstH * srcR + 0.5f);
            }
            
            Bitmap retBitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
            // Filling with 0 makes every pixel fully transparent, so the bars around the scaled
            // picture stay clear.
            retBitmap.eraseColor(0);

            Bitmap newBitmap = Bitmap.createScaledBitmap(src, dstW, dstH, true);
            float maskImageX = (maxWidth - newBitmap.getWidth()) / 2;
            float maskImageY = (maxHeight - newBitmap.getHeight()) / 2;
            
            Canvas canvas = new Canvas(retBitmap);
            canvas.drawBitmap(newBitmap, maskImageX, maskImageY, null);                   
    
            newBitmap.recycle();
            
            src = retBitmap;
        }
        
        return src;
    }
}
