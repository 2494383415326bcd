package com.ralvavan.framework.utils.security;

/**
 * A symmetric cipher of bytes.
 */
public interface SimpleCipher {

    /**
     * Implementations may throw any exception, so callers must catch Exception for both calls.
     */
    byte[] encrypt(byte[] bufferToEncrypt) throws Exception;

    byte[] decrypt(byte[] bufferToDecrypt) throws Exception;
}
