// Stand-in for the outside Acme crypto classes, which no registry serves:
// only the members that CSInline calls. The block work is handed on to
// Bouncy Castle's BlowfishEngine.
package com.midevan.csinline.Acme.Crypto;

import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/** Blowfish on one 8-byte block a call. */
public class BlowfishCipher extends BlockCipher
{
    private final BlowfishEngine encrypter = new BlowfishEngine();
    private final BlowfishEngine decrypter = new BlowfishEngine();

    public BlowfishCipher(byte[] key)
    {
        encrypter.init(true, new KeyParameter(key));
        decrypter.init(false, new KeyParameter(key));
    }

    public void encrypt(byte[] in, int inOff, byte[] out, int outOff)
    {
        encrypter.processBlock(in, inOff, out, outOff);
    }

    public void decrypt(byte[] in, int inOff, byte[] out, int outOff)
    {
        decrypter.processBlock(in, inOff, out, outOff);
    }
}
