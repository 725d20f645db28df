/*
 * Single callback to refresh a UI, taking any number of untyped arguments.
 */
package com.jalrovel.hq.service;

public interface UIListener {
    public void refreshUI(Object... params);
}
