// Stand-in for the outside Acme crypto classes, which no registry serves:
// only the members that CSInline calls.
package com.midevan.csinline.Acme.Crypto;

/** A block cipher working on one 8-byte block a call. */
public abstract class BlockCipher
{
    public abstract void encrypt(byte[] in, int inOff, byte[] out, int outOff);

    public abstract void decrypt(byte[] in, int inOff, byte[] out, int outOff);
}
