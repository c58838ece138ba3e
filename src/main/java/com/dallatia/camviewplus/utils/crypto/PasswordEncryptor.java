package com.dallatia.camviewplus.utils.crypto;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encrypts secrets for the device with a key it hands out.
 */
public class PasswordEncryptor {
    /**
     * AES/CBC/PKCS7 encryption of plain with aesKey and aesIv, each taken as its UTF-8 bytes
     * (16, 24 or 32 bytes of key, 16 of IV). Returns the cipher text as Base64.
     */
    public static String encryptPassword(String aesKey, String plain, String aesIv) throws InvalidCipherTextException {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
                CBCBlockCipher.newInstance(AESEngine.newInstance()), new PKCS7Padding());
        cipher.init(true, new ParametersWithIV(new KeyParameter(aesKey.getBytes(StandardCharsets.UTF_8)),
                aesIv.getBytes(StandardCharsets.UTF_8)));
        byte[] in = plain.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[cipher.getOutputSize(in.length)];
        int length = cipher.processBytes(in, 0, in.length, out, 0);
        length += cipher.doFinal(out, length);
        return Base64.toBase64String(out, 0, length);
    }
}
