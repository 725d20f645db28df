/*
 * Logging contract with verbose, debug, info, warn and error levels, each taking a tag and text,
 * optionally a Throwable, and returning an int.
 */
package com.pelvania.hq.photoview;

public interface Logger {
int v(String tag, String content);
int v(String tag, String content, Throwable e);
int d(String tag, String content);
int d(String tag, String content, Throwable e);
int i(String tag, String content);
int i(String tag, String content, Throwable e);
int w(String tag, String content);
int w(String tag, String content, Throwable e);
int e(String tag, String content);
int e(String tag, String content, Throwable e);
}
