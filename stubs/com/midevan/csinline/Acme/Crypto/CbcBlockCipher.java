// Stand-in for the outside Acme crypto classes, which no registry serves:
// only the members that CSInline calls.
package com.midevan.csinline.Acme.Crypto;

/**
 * CBC chaining over a wrapped 8-byte block cipher, one block a call; the chain
 * is carried from call to call until the next setIv.
 */
public class CbcBlockCipher extends BlockCipher
{
    private static final int BLOCK_SIZE = 8;

    private final BlockCipher cipher;
    private byte[] chain = new byte[BLOCK_SIZE];

    public CbcBlockCipher(BlockCipher cipher)
    {
        this.cipher = cipher;
    }

    /** Takes the first 8 bytes of iv as the initialising vector. */
    public void setIv(byte[] iv)
    {
        chain = java.util.Arrays.copyOf(iv, BLOCK_SIZE);
    }

    public void encrypt(byte[] in, int inOff, byte[] out, int outOff)
    {
        for (int i = 0; i < BLOCK_SIZE; i++)
            chain[i] ^= in[inOff + i];
        cipher.encrypt(chain, 0, chain, 0);
        System.arraycopy(chain, 0, out, outOff, BLOCK_SIZE);
    }

    public void decrypt(byte[] in, int inOff, byte[] out, int outOff)
    {
        byte[] block = java.util.Arrays.copyOfRange(in, inOff, inOff + BLOCK_SIZE);
        cipher.decrypt(block, 0, out, outOff);
        for (int i = 0; i < BLOCK_SIZE; i++)
            out[outOff + i] ^= chain[i];
        chain = block;
    }
}
