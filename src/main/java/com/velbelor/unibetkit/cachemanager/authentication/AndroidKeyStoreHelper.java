/*
 * Both methods share one AES key stored under an alias built from the app's package name. encrypt
 * creates the key on first use and lets the cipher pick a fresh IV. decrypt only looks the key up
 * and never creates it. Every failure, such as a missing key, malformed input or a failed
 * integrity check, turns into null rather than an exception, so callers must test for null.
 */
package com.velbelor.unibetkit.cachemanager.authentication;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts short secrets (the stored password) with an AES key that lives in the Android key
 * store and never leaves it. The result is "iv:ciphertext", both Base64.
 */
public class AndroidKeyStoreHelper {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS_SUFFIX = ".credentials";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * GCM appends a tag of this length to the ciphertext, and decrypt must pass the same length
     * back or the check in doFinal fails.
     */
    private static final int GCM_TAG_LENGTH_BITS = 128;
    /**
     * The colon cannot occur inside Base64 text, so the first colon always marks where the IV
     * ends.
     */
    private static final String SEPARATOR = ":";

    /**
     * Returns the encrypted text, or null when it cannot be encrypted.
     */
    public static String encrypt(Context context, String plainText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed here, so the cipher generates a random one, which getIV then reads
            // back for storage.
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey(context));
            byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + SEPARATOR
                    + Base64.encodeToString(cipherText, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the plain text, or null when the text is not one of ours or the key is gone.
     */
    public static String decrypt(Context context, String encryptedText) {
        try {
            // A limit of 2 splits only at the first colon, so input without a colon, such as
            // "abc", gives one part and returns null.
            String[] parts = encryptedText.split(SEPARATOR, 2);
            if (parts.length != 2) {
                return null;
            }
            // The key is only looked up here, because a newly created key could never open text
            // sealed with an earlier one.
            Key key = loadKeyStore().getKey(getKeyAlias(context), null);
            if (key == null) {
                return null;
            }
            byte[] iv = Base64.decode(parts[0], Base64.NO_WRAP);
            byte[] cipherText = Base64.decode(parts[1], Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // doFinal checks the GCM tag, so altered text or a replaced key throws and ends in
            // null.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv));
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getKeyAlias(Context context) {
        return context.getPackageName() + KEY_ALIAS_SUFFIX;
    }

    private static KeyStore loadKeyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The key store must be loaded before getKey can be called; the null argument means no
        // password or stream.
        keyStore.load(null);
        return keyStore;
    }

    private static SecretKey getOrCreateKey(Context context) throws Exception {
        String alias = getKeyAlias(context);
        Key key = loadKeyStore().getKey(alias, null);
        // instanceof also rejects null, so a missing key or a non-secret entry under the alias
        // leads to generating a new key.
        if (key instanceof SecretKey) {
            return (SecretKey) key;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        // The spec must allow GCM with no padding to match TRANSFORMATION, or cipher.init rejects
        // the key.
        keyGenerator.init(new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build());
        return keyGenerator.generateKey();
    }
}
