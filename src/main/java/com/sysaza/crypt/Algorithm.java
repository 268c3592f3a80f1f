package com.sysaza.crypt;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The block cipher of encrypted setups: Blowfish, decrypting one 8-byte block at a time.
 */
public class Algorithm
{
    private Cipher cipher;

    public void setKey(String theKey)
    {
        setKey(theKey.getBytes());
    }

    public void setKey(byte[] theKey)
    {
        try {
            cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(theKey, "Blowfish"));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.toString());
        }
    }

    /**
     * Decrypts the 8 bytes at inOff into out at outOff; in and out may be the same array.
     */
    public void decrypt(byte[] in, int inOff, byte[] out, int outOff)
    {
        try {
            cipher.doFinal(in, inOff, 8, out, outOff);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
