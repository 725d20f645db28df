package com.jalrovel.hq.zip;

/**
 * Package-private contract for running checksums. copy lets a caller branch the state without
 * changing the original.
 */
interface Checksum {
    /**
     * Return the current checksum value
     */
    public long getValue();

    /**
     * Reset the checksum to the initial value.
     */
    public void reset();

    /**
     * Reset the checksum to the given value.
     */
    void reset(long init);

    /**
     * Update the checksum with the specified portion of the byte array
     */
    public void update(byte[] buf, int off, int len);

    /**
     * Return a new instance holding a copy of the internal state.
     */
    Checksum copy();
}
