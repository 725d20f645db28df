package com.jalrovel.hq.entity;

/**
 * A quote server address; port is a decimal string.
 */
public class ServerInfo {
	private String host;
	/**
	 * Stored as given; nothing here checks that it is numeric.
	 */
	private String port;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
