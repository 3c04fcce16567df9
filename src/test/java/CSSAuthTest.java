/*
 * Tests the login front end CSSAuth against a live in-memory LDAP server. Setup runs once for all
 * tests and leaves two pieces of shared static state: the running server and the port-corrected
 * properties text. The tests then pass gaconfig.xml and gakey.dat to init, relying on the setup's
 * convert call with null paths to have written them. stdout captures what a call prints, so
 * logging can be asserted.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.security.auth.login.LoginException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Runs in target/, against the directory of stubs/users.ldif on a free loopback port, with configs
 * that CSSConfigUtility makes from stubs/tpgauth.
 */
class CSSAuthTest {

	/**
	 * Shared by every test and stopped only in stopDirectory.
	 */
	private static InMemoryDirectoryServer directory;
	/**
	 * Kept so noKeyWithoutAclInitOrIds can append a line to it and build a second config.
	 */
	private static String props;

	@BeforeAll
	static void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// A null schema turns off schema checking in UnboundID, so the LDIF entries need not match
		// any schema.
		config.setSchema(null);
		// Port 0 lets the system pick a free port, which getListenPort reads back below.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		directory = new InMemoryDirectoryServer(config);
		directory.importFromLDIF(true, "../stubs/users.ldif");
		directory.startListening();
		// Only the exact text Port=10389 is replaced; if the file spells the port otherwise, the
		// config keeps that port and every login fails.
		props = Files.readString(Path.of("../stubs/tpgauth")).replace("Port=10389", "Port=" + directory.getListenPort());
		CSSConfigUtility.convert(Files.writeString(Path.of("tpgauth"), props).toString(), null, null, true);
	}

	@AfterAll
	static void stopDirectory() {
		directory.shutDown(true);
	}

	static String stdout(Executable run) throws Throwable {
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		// Restoring in finally keeps System.out intact even when an assertion inside run fails.
		try {
			run.execute();
		} finally {
			System.setOut(saved);
		}
		return out.toString();
	}

	@Test
	void mainRunsRounds() throws Throwable {
		String out = stdout(() -> CSSAuth.main(new String[] { "2" }));
		assertTrue(out.contains("Identity = Identity(hsu)") && out.contains("finished: 2, want: 2"), out);
	}

	@Test
	void authGivesKeyFromUidAndGid() throws Exception {
		CSSAuth auth = new CSSAuth();
		auth.init("gaconfig.xml", "gakey.dat", false);
		// Expects the uid 1001 plus the gid 100 shifted left by 17 bits: 1001 + 13107200 =
		// 13108201.
		assertEquals(1001 + (100 << 17), auth.auth("hsu", "hsu", true));
	}

	@Test
	void failedLoginThrowsAndIsLogged() throws Throwable {
		CSSAuth auth = new CSSAuth();
		auth.init("gaconfig.xml", "gakey.dat", false);
		String out = stdout(() -> {
			assertThrows(LoginException.class, () -> auth.auth("hsu", "wrong", true));
			assertThrows(LoginException.class, () -> auth.auth("nobody", "hsu", true));
		});
		// Both the wrong password and the unknown user must each print exactly one
		// FailedLoginException line.
		assertEquals(2, out.lines().filter(line -> line.contains("Throwable: javax.security.auth.login.FailedLoginException")).count(), out);
	}

	@Test
	void noKeyWithoutAclInitOrIds() throws Exception {
		CSSAuth auth = new CSSAuth();
		// Before any init, auth gives -1.
		assertEquals(-1, auth.auth("hsu", "hsu", true));
		auth.init("gaconfig.xml", "gakey.dat", false);
		assertEquals(0, auth.auth("hsu", "hsu", false));
		// The same directory settings with RetrieveUIDAndGID=false, written to separate files.
		CSSConfigUtility.convert(Files.writeString(Path.of("noids"), props + "RetrieveUIDAndGID=false\n").toString(), "noids.xml", "noids.dat", true);
		auth.init("noids.xml", "noids.dat", false);
		assertEquals(-1, auth.auth("hsu", "hsu", true));
	}
}
