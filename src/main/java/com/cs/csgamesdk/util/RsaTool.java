/*
 * Encrypts a string with the embedded public key: its UTF-8 bytes are cut into blocks of at most
 * MAX_ENCRYPT_BLOCK bytes, each block is encrypted on its own, and the ciphertext blocks are
 * joined and Base64 encoded. The receiver must split the decoded bytes into key-size blocks and
 * decrypt them in the same order.
 */
package com.cs.csgamesdk.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 公钥加密（RSA/ECB/PKCS1Padding）：明文按块分段加密，密文拼接后做 Base64（NO_WRAP）。
 * 失败时返回 ""。
 */
public class RsaTool {

    // 2048 位公钥（X.509，Base64）
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoTqi91zyfx/xJg8Awat5JXG/dfygUehKSDWAI1tVNVbtgBNBOsWREaNvSr6zaucvQlitgMNtB+lpKor8s4IA2UYBR/sXrU6RV62QuR1+MlGcWbfZlFmdghMtMVOVY/5G0pCYVoSMSA4ruNHTHnuIVPr/ioXHcJfCkztaBCMA6ZuaLsaJKcXegHdsOUeucG8hp7AWtwSPO8/eonj59UiOUASkIIv7SexnqZe0mRoKsZReLiryu0ZGjCOKLJ10dp6jnMaGSUPDiqP0DzStyZSrEpaM6fLnszL5J5UzcJZw8JZDHrUG2pmBRCXWBsRUWnqK63vPc5kWyE4NruWdl1a8JwIDAQAB";

    // 2048 位密钥：每块明文最多 256 - 11 字节
    private static final int MAX_ENCRYPT_BLOCK = 245;

    public static String encrypt(String data) {
        try {
            byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] input = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Example: 500 input bytes become blocks of 245, 245 and 10 bytes, each producing one
            // full key-size ciphertext block; empty input skips the loop and returns "".
            for (int offset = 0; offset < input.length; offset += MAX_ENCRYPT_BLOCK) {
                // doFinal leaves the cipher initialized with the same key, so one Cipher instance
                // serves every block.
                out.write(cipher.doFinal(input, offset, Math.min(MAX_ENCRYPT_BLOCK, input.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // A null input also ends up here, through the getBytes call.
            LogUtil.e("RSA加密失败：" + e.toString());
            return "";
        }
    }
}
