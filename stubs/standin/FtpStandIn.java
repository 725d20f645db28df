// Stand-in for the app's FTP server, on Apache FtpServer (org.apache.ftpserver:ftpserver-core):
// 127.0.0.1, passive mode, one account as FtpUtil's constants stand, writing into the given folder.
package standin;

import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.ftpserver.ftplet.UserManager;

public class FtpStandIn {
	/** FtpUtil's port and account. */
	public static final int PORT = 3303;
	public static final String ACCOUNT = "<ftp-account>", PASSWORD = "<ftp-password>";

	public static void start(File home) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(PORT);
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager userManager = users.createUserManager();
		BaseUser user = new BaseUser();
		user.setName(ACCOUNT);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		userManager.save(user);
		factory.setUserManager(userManager);
		factory.createServer().start();
	}
}
