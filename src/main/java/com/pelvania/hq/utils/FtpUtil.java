/*
 * Uploads one local file to a fixed FTP server. It connects, logs in, switches to passive mode and
 * the root directory, and sets binary transfer. It then stores the file under a random UUID name
 * that keeps the local extension and returns that name. IO failures, including those while
 * disconnecting, are rethrown as RuntimeException.
 */
package com.pelvania.hq.utils;

import com.pelvania.hq.AppContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.UUID;

import org.apache.commons.net.ftp.FTPClient;

public class FtpUtil {
	// FTP服务器hostname
	private static final String IP = AppContext.host("203.0.113.10");

	// FTP服务器端口
	private static final int PORT = 3303;

	// FTP登录帐号
	private static final String FTP_SERVER_ACCOUNT = "<ftp-account>";
	// FTP 登录密码
	private static final String FTP_SERVER_PASSWORD = "<ftp-password>";
	// 图像文件存放路径,这里是根目录，所以用/表示
	private static final String IMAGE_FTPPATH = "/";

	/**
	 * 上传文件
	 * 
	 * @param filePath
	 *            本地文件路径
	 * @return 上传到FTP服务器的文件名
	 */
	public String upload( String filePath) {
		FTPClient ftpClient = new FTPClient();
		
		try {
			// 1.连接服务器
			ftpClient.connect(IP,PORT);
			// 2.登录服务器
			//参数（登录用户名，密码）
			ftpClient.login(FTP_SERVER_ACCOUNT,FTP_SERVER_PASSWORD);
			File srcFile = new File(filePath); 
               FileInputStream fis = new FileInputStream(srcFile);
			// 3.设置上传的路径
			
               ftpClient.enterLocalPassiveMode();
			// Passive mode is set before any transfer, so the client opens the data connection
			// itself.
			ftpClient.changeWorkingDirectory(IMAGE_FTPPATH);
			
			// 4.设置 每次上传 缓冲大小
			ftpClient.setBufferSize(1024);
			// 5.设置文件的编码--解决中文问题
			ftpClient.setControlEncoding("UTF-8");
			// 6.指定上传的文件类型为二进制类型
			ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
			// 7.执行上传
			String suffix=filePath.substring(filePath.lastIndexOf("."));//得到上传的图片格式
			
			
			//转为UUID存入服务器	
			String filename		 =UUID.randomUUID()+suffix;	
			// The suffix runs from the last dot, so "/sd/photo.jpg" is stored as a random UUID
			// followed by ".jpg"; a path with no dot makes substring throw before anything is
			// stored.
			ftpClient.storeFile(filename, fis);
			
			    return filename;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("FTP客户端出错！", e);
		} finally {
			try {
				// Runs after the return value is computed too, so the connection is closed on
				// success and failure alike; an exception here replaces the method's result.
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException("关闭FTP连接发生异常！", e);
			}
		}		
	}

}
