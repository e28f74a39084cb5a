package com.linecorp.common.android.growthy;

import android.content.Context;
import android.os.Environment;

import com.linecorp.common.android.growthy.util.AES128;
import com.linecorp.common.android.growthy.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * UUID 단말 기기를 식별하는데 사용하는 ID
 */
class UUIDManager {
    private final static String TAG = UUIDManager.class.getName();
    /**
     * Cached for the life of the process once init sets it; get reads it without a lock, so a
     * racing caller may still enter init, which rechecks under the class lock.
     */
    private static String sUuid = null;
    private final static String FNAME_UUID = "SCC_UUID";
    private final static String FNAME_SD_SUBDIR = "/linegame";

    private UUIDManager() {
    }

    /**
     * Order is cached value, then a stored copy, then a new one, so an ID once written survives
     * later calls and reinstalls that keep either file.
     */
    private synchronized static String init(Context context) {
        Log.d(TAG, "init check uuid:" + sUuid);
        if (sUuid != null) {
            return sUuid;
        }
        // An empty stored file yields "" rather than null, so no new ID is made and "" is cached
        // and returned.
        sUuid = loadFromAppLocal(context);
        if (sUuid == null) {
            sUuid = makeAndSave(context);
        }
        return sUuid;
    }

    /**
     * Fast path skips the lock; only the first callers pay for synchronization.
     */
    public static String get(Context context) {
        if (sUuid == null) {
            return init(context);
        }
        return sUuid;
    }

    /**
     * 새로운 UUID를 만들어서 스토레지에 저장하고 만들어진 UUID를 리턴한다.
     * 
     * @see UUIDManager#init(Context)
     * @return UUID
     */
    private static String makeAndSave(Context context) {
        String result = null;

        if (sUuid == null) {
            // Dashes are stripped, so the ID is 32 hex characters, e.g. 123e4567-e89b-... becomes
            // 123e4567e89b....
            result = UUID.randomUUID().toString();
            result = result.replaceAll("-", "");
        } else {
            result = sUuid;
        }
        Log.d(TAG, "check result:" + result);

        // saved to App Local
        File installation = new File(getAppLocalPath(context), FNAME_UUID);
        try {
            // An existing file is never overwritten, so a copy already on disk keeps its value
            // even if result differs.
            if (!installation.exists()) {
                Log.d(TAG, "check path:" + installation.getPath() + ". name:" + installation.getName());
                if (result.length() > 0) {
                    writeInstallationFile(installation, AES128.encrypt(FNAME_UUID, result));
                } else {
                    Log.e(TAG, "error make uuid:" + result);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "uuid Error occurd on save to AppLocal.", e);
        }

        // saved to External (linegame)
        installation = new File(getTerminalLocalPath(), FNAME_UUID);
        // mkdir creates only the last level, and a failure is ignored; the write below then throws
        // and is logged.
        installation.getParentFile().mkdir();
        // Failures here are logged only; the ID is still returned, so a later run with no stored
        // file makes a different one.
        try {
            if (!installation.exists()) {
                Log.d(TAG, "check path/name:" + installation.getPath() + "/" + installation.getName());
                if (result.length() > 0) {
                    writeInstallationFile(installation, AES128.encrypt(FNAME_UUID, result));
                } else {
                    Log.e(TAG, "error make uuid:" + result);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "uuid Error occurd on save to External (linegame).", e);
        }

        return result;
    }

    /**
     * App Local, External 순서로 저장된 UUID를 반환한다.
     * 
     * @return null: 저장된 UUID가 없음
     *         "": 저장된 값이 비어 있음
     *         UUID: 저장된 값을 복호화한 UUID
     */
    private static String loadFromAppLocal(Context context) {
        // App Local 에서 읽기
        File installation = new File(getAppLocalPath(context), FNAME_UUID);
        try {
            if (installation.exists()) {
                Log.d(TAG, "check path/name:" + installation.getPath() + "/" + installation.getName());
                String retStr = readInstallationFile(installation);
                Log.d(TAG, "stored uuid:" + retStr);
                // The app-local copy wins; the external copy is read only when this file is
                // missing or reading it throws.
                return (retStr.length() > 0) ? AES128.decrypt(FNAME_UUID, retStr) : "";
            }
        } catch (Exception e) {
            Log.e(TAG, "uuid Error occurd on load from AppLocal.", e);
        }

        // External 에서 읽기
        installation = new File(getTerminalLocalPath(), FNAME_UUID);
        try {
            if (installation.exists()) {
                Log.d(TAG, "check path/name:" + installation.getPath() + "/" + installation.getName());
                String retStr = readInstallationFile(installation);
                Log.d(TAG, "stored uuid:" + retStr);
                return (retStr.length() > 0) ? AES128.decrypt(FNAME_UUID, retStr) : "";
            }
        } catch (Exception e) {
            Log.e(TAG, "uuid Error occurd on load from External (linegame).", e);
        }
        // Null only when neither file exists or both reads failed.
        return null;
    }

    /**
     * 저장된 UUID를 읽는다.
     * 
     * @param installation UUID가 저장된 파일
     * @return 파일에 저장된 문자열
     * @throws IOException 파일에 접근할 수 없어 에러 발생시
     */
    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        try {
            // readUTF expects the two-byte length prefix written by writeUTF, so both files must be
            // written through writeInstallationFile.
            return f.readUTF();
        } finally {
            f.close();
        }
    }

    /**
     * UUID를 지정된 파일에 저장한다.
     * 
     * @param installation UUID를 저장할 파일
     * @param uuid 저장할 값
     * @throws IOException 쓰기 실패시
     */
    private static void writeInstallationFile(File installation, String uuid) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "rw");
        try {
            // writeUTF fails for encoded strings over 65535 bytes.
            f.writeUTF(uuid);
        } finally {
            f.close();
        }
    }

    /**
     * Getting a path for local storage of the applications.
     * 
     * @param context the context
     * @return the absolute path of the directory holding app
     */
    private static String getAppLocalPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Getting terminal local path for local storage of applications.
     * 
     * @return 터미널 로컬의 경로(절대경로)를 반환한다.
     */
    private static String getTerminalLocalPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + FNAME_SD_SUBDIR;
    }
}
