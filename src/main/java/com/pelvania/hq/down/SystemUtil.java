/*
 * Formats a byte count as a readable size using 1024-based units: B, KB, MB or GB.
 */
package com.pelvania.hq.down;

public class SystemUtil {

    public static String convertFileSize(long size) {
        String str = "";
        long kb = 1024;
        // Mb
        long mb = (kb * 1024);
        // Gb
        long gb = (mb * 1024);
        if (size >= gb) {
            str = String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            // Values above 100 drop the decimal. For example, 150 MB of bytes gives "150 MB",
            // while 1.5 MB gives "1.5 MB".
            str = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            str = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            str = String.format("%d B", size);
        return str;
    }




}
