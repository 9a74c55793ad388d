// Stand-in for the outside Acme crypto classes, which no registry serves:
// only the members that CSInline calls.
package com.midevan.csinline.Acme.Crypto;

import java.util.Random;

/** Pseudo-random bytes from one generator that setSeed re-seeds. */
public class CryptoUtils
{
    private static final Random random = new Random();

    public static synchronized void setSeed(long seed)
    {
        random.setSeed(seed);
    }

    public static synchronized void randomBlock(byte[] buf, int off, int len)
    {
        byte[] block = new byte[len];
        random.nextBytes(block);
        System.arraycopy(block, 0, buf, off, len);
    }
}
