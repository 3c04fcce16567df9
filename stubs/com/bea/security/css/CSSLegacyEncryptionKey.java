// Stand-in for the security framework these sources are written against: the AES key that encrypts the
// credentials of a config. Each value is encrypted with AES/GCM under a random IV, so a wrong key
// fails to decrypt rather than giving wrong values.
package com.bea.security.css;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CSSLegacyEncryptionKey {

	private static final int IV_BYTES = 12;
	private SecretKey key;

	public void generateKeyData() throws GeneralSecurityException {
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(128);
		key = generator.generateKey();
	}

	public void getKeyData(OutputStream out) throws IOException {
		out.write(key.getEncoded());
	}

	public void setKeyData(InputStream in) throws IOException {
		key = new SecretKeySpec(in.readAllBytes(), "AES");
	}

	String encrypt(String text) throws GeneralSecurityException {
		byte[] iv = new byte[IV_BYTES];
		new SecureRandom().nextBytes(iv);
		byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_BYTES + sealed.length).put(iv).put(sealed).array());
	}

	String decrypt(String text) throws GeneralSecurityException {
		byte[] data = Base64.getDecoder().decode(text);
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, data).doFinal(data, IV_BYTES, data.length - IV_BYTES), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new GeneralSecurityException("The key does not match the config.", e);
		}
	}

	private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(mode, key, new GCMParameterSpec(128, iv, 0, IV_BYTES));
		return cipher;
	}
}
