package com.ralvavan.framework.utils.security;

/**
 * The cipher used when no real one can run: the bytes are kept as they are.
 */
class NotCryptedFallbackCipher implements SimpleCipher {

    /**
     * The same array comes back, not a copy, so changes to either are seen in both.
     */
    @Override
    public byte[] encrypt(byte[] bufferToEncrypt) {
        return bufferToEncrypt;
    }

    @Override
    public byte[] decrypt(byte[] bufferToDecrypt) {
        return bufferToDecrypt;
    }
}
