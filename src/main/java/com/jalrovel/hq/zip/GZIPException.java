/*
 * An IOException subtype with an optional message, for callers to catch separately.
 */
package com.jalrovel.hq.zip;

import java.io.IOException;

public class GZIPException extends IOException {
    public GZIPException() {
        super();
    }

    public GZIPException(String s) {
        super(s);
    }
}
