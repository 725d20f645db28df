/*
 * Stores and loads single Serializable objects in files private to the app, through one shared
 * instance bound to the Context given to init. init must run before getInstance, which otherwise
 * throws IllegalArgumentException; later init calls keep the first Context.
 */
package com.jalrovel.hq.service;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 持久化工具类
 * 
 */
public class PersistentHelper {

	private static PersistentHelper sInstance;
	private Context context;

	private PersistentHelper(Context context) {
		this.context = context;
	}

	public static PersistentHelper getInstance() {
		if (sInstance == null) {
			throw new IllegalArgumentException("You must init it first!");
		}
		return sInstance;
	}

	public static PersistentHelper init(Context context) {
		if (sInstance == null) {
			sInstance = new PersistentHelper(context);
		}
		return sInstance;
	}

	public synchronized boolean saveObject(Serializable ser, String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name, so each save overwrites the
			// previous object.
			fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Either stream may still be null here when opening failed; the empty catches absorb
			// that and any close error.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	public Serializable readObject(String file) {
		// A missing file yields null without opening it; every read failure also yields null.
		if (!isExistDataCache(file))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = context.openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File data = context.getFileStreamPath(file);
				data.delete();
			}
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	private boolean isExistDataCache(String cachefile) {
		boolean exist = false;
		File data = context.getFileStreamPath(cachefile);
		if (data.exists())
			exist = true;
		return exist;
	}

	public synchronized void removeObject(String file) {
		if (isExistDataCache(file)) {
			File data = context.getFileStreamPath(file);
			data.delete();
		}
	}
}
