/*
 * Checks CSSConfigUtility.convert by reading its output back through CSSConfig and
 * CSSLegacyEncryptionKey. A call whose last argument is true writes a new config and key. A call
 * with false updates an existing config with only the properties it is given. Refused calls must
 * leave every file as it was. Each test gets a fresh temporary directory through @TempDir.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.bea.security.css.CSSConfig;
import com.bea.security.css.CSSLegacyEncryptionKey;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import weblogic.management.security.authentication.AuthenticationProviderMBean;

class CSSConfigUtilityTest {

	/**
	 * Credential lets the tests check that secrets are encrypted; CacheSize=7 lets the update test
	 * see an untouched property survive.
	 */
	private static final String PROPS = "Host=ldap.test\nPort=389\nCredential=secret-pw\nCacheSize=7\n";

	@TempDir
	Path dir;

	private String path(String name) {
		return dir.resolve(name).toString();
	}

	/**
	 * Files.writeString truncates an existing file, so reusing a name such as p replaces its text.
	 */
	private String props(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toString();
	}

	/**
	 * Reads the key bytes and the config, then returns the realm's first authentication provider;
	 * a realm with none throws ArrayIndexOutOfBoundsException.
	 */
	private AuthenticationProviderMBean readLdap(String config, String key) throws Exception {
		CSSLegacyEncryptionKey keyData = new CSSLegacyEncryptionKey();
		keyData.setKeyData(new ByteArrayInputStream(Files.readAllBytes(Path.of(key))));
		return new CSSConfig().setConfig(keyData, new ByteArrayInputStream(Files.readAllBytes(Path.of(config)))).getRealm().getAuthenticationProviders()[0];
	}

	@Test
	void createWritesEncryptedConfig() throws Exception {
		CSSConfigUtility.convert(props("p", PROPS), path("c.xml"), path("k.dat"), true);
		AuthenticationProviderMBean ldap = readLdap(path("c.xml"), path("k.dat"));
		assertEquals("ldap.test", ldap.get("Host"));
		assertEquals("389", ldap.get("Port"));
		assertEquals("secret-pw", ldap.get("Credential"));
		// The plain credential must not appear anywhere in the written XML.
		assertFalse(Files.readString(dir.resolve("c.xml")).contains("secret-pw"));
	}

	@Test
	void updateChangesOnlySetProperties() throws Exception {
		CSSConfigUtility.convert(props("p", PROPS), path("c.xml"), path("k.dat"), true);
		CSSConfigUtility.convert(props("u", "Host=other.test\n"), path("c.xml"), path("k.dat"), false);
		AuthenticationProviderMBean ldap = readLdap(path("c.xml"), path("k.dat"));
		assertEquals("other.test", ldap.get("Host"));
		// CacheSize was not in the update's properties, so it must keep the 7 from the create run.
		assertEquals("7", ldap.get("CacheSize"));
	}

	@Test
	void refusedConvertWritesNothing() throws Exception {
		// Equal UID and GID keys must be refused before either output file exists.
		String equalKeys = props("eq", PROPS + "TuxedoUIDKey=k\nTuxedoGIDKey=k\n");
		assertThrows(Exception.class, () -> CSSConfigUtility.convert(equalKeys, path("eq.xml"), path("eq.dat"), true));
		assertFalse(Files.exists(dir.resolve("eq.xml")) || Files.exists(dir.resolve("eq.dat")));

		CSSConfigUtility.convert(props("p", PROPS), path("c.xml"), path("k.dat"), true);
		// A second create run makes a second key, so other.dat does not match c.xml.
		CSSConfigUtility.convert(props("p", PROPS), path("other.xml"), path("other.dat"), true);
		byte[] before = Files.readAllBytes(dir.resolve("c.xml"));
		String update = props("u", "Host=other.test\n");
		assertThrows(Exception.class, () -> CSSConfigUtility.convert(update, path("c.xml"), path("other.dat"), false));
		String badPort = props("port", "Port=70000\n");
		// Port 70000 lies above 65535.
		assertThrows(Exception.class, () -> CSSConfigUtility.convert(badPort, path("c.xml"), path("k.dat"), false));
		// Neither refused update may have changed c.xml by a single byte.
		assertArrayEquals(before, Files.readAllBytes(dir.resolve("c.xml")));
	}
}
