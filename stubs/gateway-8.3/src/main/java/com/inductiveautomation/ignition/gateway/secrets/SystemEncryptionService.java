// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.gateway.secrets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts secrets with the gateway's own key: AES-256-GCM, the key kept in a file in the data
 * folder (made on first use, readable by the owner only).
 * JSON form: {"alg":"A256GCM","iv":"<base64>","ciphertext":"<base64 with tag>"}.
 */
public final class SystemEncryptionService {
    private static final String ALG = "A256GCM";
    private static final int IV_BYTES = 12;
    private static final int TAG_BITS = 128;

    private final SecretKeySpec key;
    private final SecureRandom random = new SecureRandom();

    public SystemEncryptionService(Path keyFile) {
        this.key = new SecretKeySpec(loadOrCreateKey(keyFile), "AES");
    }

    public JsonElement encryptToJson(Plaintext plaintext) {
        try {
            byte[] iv = new byte[IV_BYTES];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
            byte[] ciphertext = cipher.doFinal(plaintext.getBytes());
            JsonObject json = new JsonObject();
            json.addProperty("alg", ALG);
            json.addProperty("iv", Base64.getEncoder().encodeToString(iv));
            json.addProperty("ciphertext", Base64.getEncoder().encodeToString(ciphertext));
            return json;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to encrypt", e);
        }
    }

    /** Fails when the JSON was not made with this gateway's key or was altered. */
    public Plaintext decryptFromJson(JsonElement json) {
        JsonObject object = json.getAsJsonObject();
        if (!ALG.equals(object.get("alg").getAsString())) {
            throw new IllegalArgumentException("Unknown encryption " + object.get("alg"));
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key,
                    new GCMParameterSpec(TAG_BITS, Base64.getDecoder().decode(object.get("iv").getAsString())));
            return Plaintext.fromBytes(cipher.doFinal(Base64.getDecoder().decode(object.get("ciphertext").getAsString())));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to decrypt the secret with this gateway's key", e);
        }
    }

    private static byte[] loadOrCreateKey(Path keyFile) {
        try {
            if (Files.exists(keyFile)) {
                return Files.readAllBytes(keyFile);
            }
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            Files.createDirectories(keyFile.getParent());
            Files.write(keyFile, key);
            if (keyFile.getFileSystem().supportedFileAttributeViews().contains("posix")) {
                Files.setPosixFilePermissions(keyFile, Set.copyOf(PosixFilePermissions.fromString("rw-------")));
            }
            return key;
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to read or make the key file " + keyFile, e);
        }
    }
}
