/*
 * Pairs a file's absolute path with a shorter path; it is a plain mutable holder with a getter and
 * setter for each path.
 */
package com.pelvania.hq.entity;

public class FileUploadPathObject {

	private String absoluteFullPath;
	private String shortPath;

	/**
	 * Leaves both paths null until their setters are called.
	 */
	public FileUploadPathObject() {

	}

	public FileUploadPathObject(String absoluteFullPath, String shortPath) {
		this.absoluteFullPath = absoluteFullPath;
		this.shortPath = shortPath;
	}

	public String getAbsoluteFullPath() {
		return absoluteFullPath;
	}

	public void setAbsoluteFullPath(String absoluteFullPath) {
		this.absoluteFullPath = absoluteFullPath;
	}

	public String getShortPath() {
		return shortPath;
	}

	public void setShortPath(String shortPath) {
		this.shortPath = shortPath;
	}

}
