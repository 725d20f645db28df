/*
 * Computes the Adler-32 checksum as two running sums. s1 adds each byte and s2 adds each new s1,
 * both modulo 65521. getValue packs s2 into the high 16 bits above s1.
 */
package com.jalrovel.hq.zip;

public final class Adler32 implements Checksum {

    private static final int BASE = 65521;
    /**
     * Block length after which update reduces both sums modulo BASE.
     */
    private static final int NMAX = 5552;
    // The default value of adler for zlib is 1. An empty buffer thus
    // gives the checksum 1.
    private long s1 = 1L;
    private long s2 = 0L;

    public void reset(long init) {
        // Splits a packed checksum back into its halves, so passing a getValue result continues
        // the same running sum.
        s1 = init & 0xffff;
        s2 = (init >> 16) & 0xffff;
    }

    public void reset() {
        s1 = 1L;
        s2 = 0L;
    }

    public long getValue() {
        return (s2 << 16) | s1;
    }

    public void update(byte[] buf, int index, int len) {
        if (len == 1) {
            s1 += buf[index++] & 0xff;
            s2 += s1;
            s1 %= BASE;
            s2 %= BASE;
            return;
        }

        // For len 12000 this gives two full blocks of 5552 bytes and a remainder of 896, each
        // reduced modulo BASE after summing.
        int len1 = len / NMAX;
        int len2 = len % NMAX;
        while (len1-- > 0) {
            int k = NMAX;
            len -= k;
            while (k-- > 0) {
                s1 += buf[index++] & 0xff;
                s2 += s1;
            }
            s1 %= BASE;
            s2 %= BASE;
        }

        int k = len2;
        len -= k;
        while (k-- > 0) {
            s1 += buf[index++] & 0xff;
            s2 += s1;
        }
        s1 %= BASE;
        s2 %= BASE;
    }

    public Adler32 copy() {
        Adler32 foo = new Adler32();
        foo.s1 = s1;
        foo.s2 = s2;
        return foo;
    }

    /**
     * Returns the checksum of two buffers joined end to end from each buffer's checksum and the
     * second's length, without rereading any data.
     */
    static long combine(long adler1, long adler2, long len2) {
        final long BASEL = BASE;

        len2 %= BASEL; /* assumes len2 >= 0 */
        long sum1 = adler1 & 0xffffL;
        long sum2 = len2 * sum1;
        sum2 %= BASEL; /* MOD(sum2); */
        // Adding BASE-1 instead of subtracting 1 keeps sum1 non-negative, and at most two
        // subtractions bring it below BASE; sum2 is handled the same way with up to 2·BASE.
        sum1 += (adler2 & 0xffffL) + BASEL - 1;
        sum2 += ((adler1 >> 16) & 0xffffL) + ((adler2 >> 16) & 0xffffL) + BASEL - len2;
        if (sum1 >= BASEL) sum1 -= BASEL;
        if (sum1 >= BASEL) sum1 -= BASEL;
        if (sum2 >= (BASEL << 1)) sum2 -= (BASEL << 1);
        if (sum2 >= BASEL) sum2 -= BASEL;
        return sum1 | (sum2 << 16);
    }
}
