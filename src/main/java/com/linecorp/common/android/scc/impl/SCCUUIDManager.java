/*
 * Keeps one per-install identifier, a 32-character hex string from a random UUID with its dashes
 * removed, in a static field shared by all instances. init returns the cached value, otherwise
 * reads it from an app-local file and then a terminal-local file, and only when neither yields one
 * generates a value and writes it to whichever file is missing. Stored strings pass through AES128
 * with the file name as the first argument. get returns null until init has run.
 */
package com.linecorp.common.android.scc.impl;

import android.content.Context;

import com.linecorp.common.android.scc.util.AES128;
import com.linecorp.common.android.scc.util.Log;
import com.linecorp.common.android.scc.util.SCCStorage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class SCCUUIDManager {
	private final static String TAG = SCCUUIDManager.class.getName();
	private static String uuid = null;
	private final static String FNAME_UUID = "SCC_UUID";

	/**
	 * Synchronized on the instance, so two calls through the same manager cannot both see the
	 * field as null and generate different values.
	 */
	public synchronized String init(Context ctx) {

		Log.d(TAG, "init check uuid:" + uuid);
		if (uuid != null) {
			return uuid;
		}
		uuid = loadFromAppLocal(ctx);
		if (uuid == null) {
			uuid = makeAndSave(ctx);
		}
		return uuid;
	}

	public String get() {
		return this.uuid;
	}
	
	/**
	 * init calls this only while the field is null, so ret is always a fresh UUID here; each
	 * location is written only if its file is absent, and write failures are logged while the
	 * value is still returned.
	 */
	private String makeAndSave(Context ctx) {


		String ret = this.uuid;
        //uuidが未設定の場合は新規生成
        if (ret == null) {
        		ret = UUID.randomUUID().toString().replaceAll("-", "");
      }
     Log.d(TAG, "check result:" + ret);
     
     File installation = new File(SCCStorage.getAppLocalPath(ctx), FNAME_UUID);
     
		try {
			if (!installation.exists()) {
				Log.d(TAG,"check path:" + installation.getPath() + ". name:" + installation.getName());
				if(ret.length() > 0){
					writeInstallationFile(installation, AES128.encrypt(FNAME_UUID, ret));
				}else{
					Log.e(TAG, "error make uuid:" + ret);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "uuid Error occurd on save to AppLocal.", e);
		}
      
     installation = new File(SCCStorage.getTerminalLocalPath(), FNAME_UUID);
     // mkdir creates just one missing directory level.
     installation.getParentFile().mkdir();
			
		try {
			if (!installation.exists()) {
				Log.d(TAG, "check path/name:" + installation.getPath()
						+ "/" + installation.getName());
				if(ret.length() > 0){
					writeInstallationFile(installation, AES128.encrypt(FNAME_UUID, ret));
				}else{
					Log.e(TAG, "error make uuid:" + ret);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "uuid Error occurd on save to External (linegame).", e);
		}
			
			
			return ret;
	
	}

	/**
	 * Each location is tried in turn, and an exception at one is logged before moving to the next.
	 * An existing but empty file yields "" rather than null, so init keeps it instead of
	 * generating a value; null means no file was found or both reads failed.
	 */
	private String loadFromAppLocal(Context ctx) {
		File installation = new File(SCCStorage.getAppLocalPath(ctx), FNAME_UUID);

		
		try {
			if (installation.exists()) {
				Log.d(TAG, "check path/name:" + installation.getPath()
						+ "/" + installation.getName());
				String tmp = readInstallationFile(installation);
				Log.d(TAG, "stored uuid:" + tmp);
				if(tmp.length() > 0){
					return AES128.decrypt(FNAME_UUID, tmp);
				}else{
					return "";
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "uuid Error occurd on load from AppLocal.", e);
		}
		
		
		
		installation = new File(SCCStorage.getTerminalLocalPath(), FNAME_UUID);

		try {
			if (installation.exists()) {
				Log.d(TAG, "check path/name:" + installation.getPath()
						+ "/" + installation.getName());
				String tmp = readInstallationFile(installation);
				Log.d(TAG, "stored uuid:" + tmp);
				if(tmp.length() > 0){
					return AES128.decrypt(FNAME_UUID, tmp);
				}else{
					return "";
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "uuid Error occurd on load from External (linegame).", e);
		}
		return null;
		
	}

	/**
	 * readUTF expects the two-byte length prefix that writeUTF in writeInstallationFile produces.
	 */
	private static String readInstallationFile(File installation)
			throws IOException {

		RandomAccessFile f = new RandomAccessFile(installation, "r");
		try {
			return f.readUTF();
		} finally {
			f.close();
		}

	}

	
	/**
	 * Mode "rw" creates the file if absent and writes from offset zero.
	 */
	private static void writeInstallationFile(File installation,String uuid)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "rw");
		try {
			f.writeUTF(uuid);
		} finally {
			f.close();
		}
	}
}
