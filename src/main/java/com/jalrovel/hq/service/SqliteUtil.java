/*
 * Copies bundled asset files into the app's database directory the first time they are needed, and
 * leaves any file already there untouched. copySqlite and copyFile stream an asset straight to its
 * target. copySqliteAndZip copies a zip asset and then has upZip write each of its entries into
 * the same directory. Each method checks only its own target file, so deleting that file makes the
 * next call copy again.
 */
package com.jalrovel.hq.service;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SqliteUtil {
		/**
		 * Copies assets/db/<dbName>.db to the database path of the same name. It returns true only
		 * when the copy finished, and false both when the file was already present and when an
		 * IOException was caught.
		 */
		public static boolean copySqlite(Context context,String dbName) {
			boolean flag=false;
			//下面是判断数据库文件是否存在，不存在再创建并且复制到/data/data下
			File dataBasePath = context.getDatabasePath(dbName+".db");
			// The parent directory is created first because FileOutputStream does not create
			// missing directories and would throw instead.
			if(!dataBasePath.getParentFile().exists()){
				dataBasePath.getParentFile().mkdirs();
			}
			if(!dataBasePath.exists()){
				//这里就需要吧数据拷贝到/data/data/com.packagename/databases目录中
				try {
					InputStream in = context.getAssets().open("db/"+dbName+".db");

					FileOutputStream out = new FileOutputStream(dataBasePath);
					byte[] buff = new byte[4096];
					int i=0;
					// Only the i bytes actually read are written, so a short final read writes no
					// stale buffer bytes; for example, a 10000-byte asset is copied as 4096, 4096
					// and 1808 bytes.
					while((i=in.read(buff))!=-1){
						out.write(buff, 0, i);
					}
					out.flush();
					out.close();
					in.close();
					flag=true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return flag;
		}

		public static boolean copySqliteAndZip(Context context,String dbName) {
			boolean flag=false;
			//下面是判断数据库文件是否存在，不存在再创建并且复制到/data/data下
			File dataBasePath = context.getDatabasePath(dbName+".db.zip");
			if(!dataBasePath.getParentFile().exists()){
				dataBasePath.getParentFile().mkdirs();
			}
			// The existence check is on the copied zip, not on the extracted files, so extraction
			// only runs in the same call that first copies the zip.
			if(!dataBasePath.exists()){
				//这里就需要吧数据拷贝到/data/data/com.packagename/databases目录中
				try {
					InputStream in = context.getAssets().open("db/"+dbName+".db.zip");

					FileOutputStream out = new FileOutputStream(dataBasePath);
					byte[] buff = new byte[4096];
					int i=0;
					while((i=in.read(buff))!=-1){
						out.write(buff, 0, i);
					}
					out.flush();
					out.close();
					in.close();
					//解压到工作目录
					upZip(dataBasePath.getPath(),context.getDatabasePath(dbName).getParent()+File.separator);
					flag=true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return flag;
		}
		
		/**
		 * 解压缩功能.
		 * 将zipFile文件解压到folderPath目录下.
		 */
		private static void upZip(String zipFile,String folderPath){
			try {
		    	int BUFFER = 4096; //定义了下载的缓存大小。
		    	 String strEntry; //保存每个zip的条目名称
			     BufferedOutputStream dest = null; //缓冲输出流
			     FileInputStream fis = new FileInputStream(zipFile);
			     ZipInputStream zis = new
			     ZipInputStream(new BufferedInputStream(fis));
			     ZipEntry entry; //每个zip条目的实例

			     while ((entry = zis.getNextEntry()) != null) {
			        try {
			           int count;
			           byte data[] = new byte[BUFFER];
			           strEntry = entry.getName();
	
			           // An entry path is folderPath and the entry name joined with no separator,
			           // so folderPath must end with one, as the caller ensures. Errors are caught
			           // per entry, so a failed entry is skipped and the rest still extract.
			           File entryFile = new File(folderPath+strEntry);
			           File entryDir = new File(entryFile
			             .getParent());
			           if (!entryDir.exists()) {
			              entryDir.mkdirs();
			           }
			           
			           FileOutputStream fos = new FileOutputStream(entryFile);
			           
			           dest = new BufferedOutputStream(fos,
			             BUFFER);
			           while ((count = zis.read(data, 0, BUFFER))
			             != -1) {
			              dest.write(data, 0, count);
			           }
			           dest.flush();
			           dest.close();
			         } catch (Exception ex) {
			           ex.printStackTrace();
			        }
			      }
			      zis.close();
			  } catch (Exception e) {
				 e.printStackTrace();
			 }
			
		}
		
		/**
		 * assets下codes复制到数据库目录.
		 */
		public static void copyFile(Context context,String dbName) {
			//下面是判断文件是否存在，不存在再创建并且复制到/data/data下
			File dataBasePath = context.getDatabasePath(dbName);
			if(!dataBasePath.getParentFile().exists()){
				dataBasePath.getParentFile().mkdirs();
			}
			if(!dataBasePath.exists()){
				//这里就需要吧数据拷贝到/data/data/com.packagename/databases目录中
				try {
					// Unlike the other two methods, this one reads from assets/codes/, uses dbName
					// as the whole file name with no extension added, and returns no result.
					InputStream in = context.getAssets().open("codes/"+dbName);

					FileOutputStream out = new FileOutputStream(dataBasePath);
					byte[] buff = new byte[4096];
					int i=0;
					while((i=in.read(buff))!=-1){
						out.write(buff, 0, i);
					}
					out.flush();
					out.close();
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
