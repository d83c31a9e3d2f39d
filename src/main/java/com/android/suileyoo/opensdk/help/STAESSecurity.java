/*
 * Encrypts a string with AES under a key derived from another string and returns the ciphertext as
 * Base64 on one line; any cipher or encoding failure becomes an IllegalStateException.
 */
package com.android.suileyoo.opensdk.help;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 以接口密钥 AES 加密密码、卡密，服务器用同一密钥解密。
 * 密钥：密钥串的 UTF-8 字节补 0 或截取为 16 字节（AES-128）；AES/ECB/PKCS5Padding；结果为 Base64（不换行）。
 */
public class STAESSecurity {

	public static String encrypt(String key, String content) {
		try {
			byte[] keyBytes = new byte[16];
			byte[] src = key.getBytes("UTF-8");
			// At most 16 key bytes are copied, so a shorter key leaves the remaining bytes zero
			// and a longer one is cut; for example, a 20-byte key keeps only its first 16 bytes.
			System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
