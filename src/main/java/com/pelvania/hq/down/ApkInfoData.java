package com.pelvania.hq.down;

/**
 * Size of a file to download: the byte count and its readable form.
 */
public class ApkInfoData {

	/**
	 * Byte count as given by HttpURLConnection.getContentLength.
	 */
	private int length;

	public ApkInfoData(int length) {
		this.length = length;
	}

	public int getLength() {
		return length;
	}

	public String getFileSize() {
		return SystemUtil.convertFileSize(length);
	}

}
