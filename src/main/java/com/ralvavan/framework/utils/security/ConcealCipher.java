/*
 * Adapts the Conceal Crypto library to SimpleCipher, using a 128-bit key that
 * SharedPrefsBackedKeyChain keeps in SharedPreferences and one fixed Entity for every call. The
 * constructor throws when native crypto is not available, and CipherUtils catches that and uses
 * its fallback cipher.
 */
package com.ralvavan.framework.utils.security;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.facebook.crypto.keychain.KeyChain;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

class ConcealCipher implements SimpleCipher {
    private static final String ENTITY_NAME = "DUNNO";

    private Crypto _crypto;
    private Entity _entity;

    ConcealCipher(@NonNull Context context) {
        KeyChain keyChain = new SharedPrefsBackedKeyChain(context, CryptoConfig.KEY_128);
        _crypto = new Crypto(keyChain, new SystemNativeCryptoLibrary(), CryptoConfig.KEY_128);
        // The entity is passed to both encrypt and decrypt, so decryption expects the same
        // ENTITY_NAME that was used for encryption.
        _entity = Entity.create(ENTITY_NAME);

        if (!_crypto.isAvailable()) {
            throw new RuntimeException("Crypto not supported");
        }
    }

    @Override
    public byte[] encrypt(byte[] bufferToEncrypt) throws Exception {
        return _crypto.encrypt(bufferToEncrypt, _entity);
    }

    @Override
    public byte[] decrypt(byte[] bufferToDecrypt) throws Exception {
        return _crypto.decrypt(bufferToDecrypt, _entity);
    }
}
