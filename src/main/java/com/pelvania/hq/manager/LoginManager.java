package com.pelvania.hq.manager;

import android.content.Context;

import com.pelvania.hq.paser.UserLoginPaser;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * auth.do requests (login, session check, logout); the XML reply is read by a UserLoginPaser.
 */
public class LoginManager extends AbstractManager<UserLoginPaser> {

	public LoginManager(Context context) {
		super(context);
	}

	/**
	 * Always returns the handler; after a parse error it holds what was read so far (result 0,
	 * a failed login).
	 */
	@Override
	protected UserLoginPaser paserJson(String xml) {
		UserLoginPaser paser = new UserLoginPaser();
		try {
			// Parser and handler are new on every call, so concurrent calls share no state.
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), paser);
		} catch (Exception e) {
			// A null xml also ends up here, since StringReader throws, and gives an empty, failed
			// result.
			e.printStackTrace();
		}
		return paser;
	}

}
