package com.google.android.vending.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Google Play licensing library's (LVL) AESObfuscator. It encrypts stored
 * licence data with AES (CBC, random IV) under a key derived by PBKDF2 from the salt, the
 * package name and the device id, so the data only reads back in the same app on the same
 * device. Each value carries its key name, and reading it under another name fails.
 */
public class AESObfuscator {

    private static final String HEADER = "renratia.obfuscated.v1|";
    private static final String CIPHER = "AES/CBC/PKCS5Padding";
    private static final int ITERATIONS = 1000;
    private static final int KEY_BITS = 256;
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec mKey;
    private final SecureRandom mRandom = new SecureRandom();

    /**
     * deviceId may be null (for example when ANDROID_ID is not set); it then counts as empty.
     * salt must not be empty.
     */
    public AESObfuscator(byte[] salt, String packageName, String deviceId) {
        char[] password = (packageName + "|" + (deviceId == null ? "" : deviceId)).toCharArray();
        try {
            // The library derives its key differently (PBE with SHA and AES, 1024 iterations), so
            // values it stored do not read back here.
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] raw = factory.generateSecret(new PBEKeySpec(password, salt, ITERATIONS, KEY_BITS)).getEncoded();
            mKey = new SecretKeySpec(raw, "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot derive the obfuscation key", e);
        }
    }

    /**
     * Encrypts original for the given key name. Returns Base64 text, or null for null.
     */
    public String obfuscate(String original, String key) {
        if (original == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // The library uses one fixed IV. Here each call draws a new one, so equal values give
            // different text.
            mRandom.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal((prefix(key) + original).getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot obfuscate", e);
        }
    }

    /**
     * Reverses {@link #obfuscate} for the same key name. Returns null for null.
     *
     * @throws ValidationException if the text is not Base64, does not decrypt under this
     *         device's key, or was made for another key name
     */
    public String unobfuscate(String obfuscated, String key) throws ValidationException {
        if (obfuscated == null) {
            return null;
        }
        byte[] in;
        try {
            in = Base64.decode(obfuscated, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new ValidationException("Not Base64: " + obfuscated, e);
        }
        if (in.length <= IV_LENGTH) {
            throw new ValidationException("Too short: " + obfuscated);
        }
        String plain;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(in, 0, IV_LENGTH));
            plain = new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            throw new ValidationException("Cannot decrypt: " + obfuscated, e);
        }
        String prefix = prefix(key);
        if (!plain.startsWith(prefix)) {
            throw new ValidationException("Not made for key " + key);
        }
        return plain.substring(prefix.length());
    }

    /**
     * The key name with its length in front, so that no key name is a prefix of another's.
     */
    private static String prefix(String key) {
        String k = String.valueOf(key);
        return HEADER + k.length() + ":" + k + "|";
    }
}
