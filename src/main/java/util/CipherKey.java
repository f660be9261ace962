package util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES ("DESede/ECB/PKCS5Padding") cipher for the trade channel. The trade server uses the
 * same algorithm and the same 24-byte key.
 */
public final class CipherKey {
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private SecretKeySpec key;

    /**
     * Takes a 24-byte Triple-DES key (three 8-byte DES keys).
     */
    public void setKey(byte[] keyBytes) {
        this.key = new SecretKeySpec(keyBytes, "DESede");
    }

    /**
     * Encrypts data; the result is padded to a multiple of 8 bytes. Failures are thrown as
     * IllegalStateException.
     */
    public byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    /**
     * Decrypts data produced by encrypt and strips the padding. Data that is not a whole number
     * of 8-byte blocks or has bad padding throws IllegalStateException.
     */
    public byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
