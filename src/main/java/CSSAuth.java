/*
 * Loads an encrypted security configuration and its key file, starts the security service from
 * them, then authenticates user name and password pairs. For each authenticated subject it packs
 * the user and group principals into one integer key. init must run first, because auth returns -1
 * while authenticationService is still null. auth stores the last identity in a field that dumpcm
 * prints, and shutdown stops the service.
 */
import com.bea.common.security.service.Identity;
import com.bea.common.security.service.JAASAuthenticationService;
import com.bea.security.css.CSS;
import com.bea.security.css.CSSConfig;
import com.bea.security.css.CSSLegacyEncryptionKey;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedAction;
import java.security.Security;

import javax.security.auth.login.LoginException;

import weblogic.security.spi.WLSGroup;
import weblogic.security.spi.WLSUser;

public class CSSAuth {

	private CSS css = null;
	/**
	 * Holds the identity from the most recent auth call. auth clears it at the start of every
	 * call, so dumpcm shows no identity after a failed or uninitialized attempt.
	 */
	private Identity identity = null;
	private JAASAuthenticationService authenticationService = null;
	private boolean debug;
	/**
	 * UIDMASK keeps the low 17 bits of the uid and GIDMASK the low 14 bits of the gid. GIDSHIFT
	 * places the gid just above the uid, so a packed key uses bits 0 to 30 and is never negative.
	 * The largest possible key, 16383 << 17 plus 131071, equals Integer.MAX_VALUE.
	 */
	private final int UIDMASK = 0x1ffff;
	private final int GIDMASK = 0x3fff;
	private final int GIDSHIFT = 17;

	public static void main(String[] args) {

		CSSAuth auth = new CSSAuth();

		try {

			String configF = "gaconfig.xml";
			String keyF = "gakey.dat";
			int nloop = 1;

			if (args.length > 0)
				nloop = Integer.parseInt(args[0]);

			System.out.println("Loading Configuration: " + configF + ", " + keyF);
			auth.init(configF, keyF, true);

			int i;

			for (i = 0; i < nloop; i++) {

				System.out.println("request to auth: hsu/hsu, expect passed");
				int pass1;
				try {
					pass1 = auth.auth("hsu", "hsu", true);
				} catch (LoginException e) {
					pass1 = -1;
				}
				// A negative result means the login expected to pass failed, so the loop stops
				// early and the final line reports fewer finished rounds than wanted.
				if (pass1 < 0)
					break;
				System.out.println("	passed!");
				auth.dumpcm();

				System.out.println("request to auth: hsu/wrong, expect failed");
				int pass2;
				try {
					pass2 = auth.auth("hsu", "wrong", true);
				} catch (LoginException e) {
					pass2 = -1;
				}
				if (pass2 >= 0)
					break;
				System.out.println("	falied!");
				auth.dumpcm();
			}

			System.out.println("finished: " + i + ", want: " + nloop);
			auth.shutdown();
		} catch (Exception e) {
			System.out.println("exception = " + e);
		}
	}

	public boolean init(String configFile, String keyFilePath, boolean debug) throws Exception {

		this.debug = debug;
		if (this.debug) {

			System.out.println("init:config " + configFile + ", key " + keyFilePath + ", debug " + debug);
		}

		InputStream cssConfigFileInStream;
		InputStream cssLegacyEncryptionKeyFileInStream;

		CSSConfig config = new CSSConfig();

		// The key is read before the config because setConfig takes the loaded key in order to
		// read the config stream.
		cssLegacyEncryptionKeyFileInStream = new FileInputStream(keyFilePath);
		CSSLegacyEncryptionKey key = new CSSLegacyEncryptionKey();
		try (cssLegacyEncryptionKeyFileInStream) {
			key.setKeyData(cssLegacyEncryptionKeyFileInStream);
		}
		cssConfigFileInStream = new FileInputStream(configFile);
		try (cssConfigFileInStream) {
			config.setConfig(key, cssConfigFileInStream);
		}

		// Sets a process-wide security property naming the JAAS login configuration provider class
		// before the service is initialized. It runs inside a privileged block so the call is not
		// limited by the caller's permissions.
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				Security.setProperty("login.configuration.provider", "com.bea.common.security.jdkutils.JAASConfiguration");
				return null;
			}

		});

		css = CSS.getInstance();

		css.initialize(config, null, null, new LoggerServiceImpl(false));

		authenticationService = (JAASAuthenticationService) css.getService("JAASAuthenticationService");

		return true;
	}

	public int auth(String provUserName, String password, boolean checkACL) throws LoginException {

		if (debug)
			System.out.println("request atn: " + provUserName + "/********" + ", acl " + checkACL);

		identity = null;

		if (authenticationService == null) {
			System.out.println("Authentication failed: " + provUserName + "/********" + " , not initialized!");
			return -1;
		}

		int uid = -1;
		int gid = -1;
		int appkey = -1;
		// A LoginException from authenticate is not caught here. It reaches the caller with
		// identity still null, and main counts it as -1.
		identity = authenticationService.authenticate(new CallbackHandlerImpl(provUserName, password), null);

		if (!checkACL)
			return 0;

		// check principal

		for (Principal princ : identity.getSubject().getPrincipals()) {
			// Only the first user principal and the first group principal that parse as numbers
			// are used, and the loop stops once both are found. An unparsable name leaves the
			// value at -1, so a later principal of the same kind can still supply it.
			if (uid >= 0 && gid >= 0)
				break;
			if (debug)
				System.out.println("debug: principal = " + princ);
			if (princ instanceof WLSUser && uid < 0) {
				String s = princ.getName();
				int off = 0;
				// A name may carry a uid= prefix or be the bare number, so uid=42 and 42 both give
				// 42, while a non-numeric name gives -1.
				if (s.startsWith("uid="))
					off = 4;
				try {
					uid = Integer.parseInt(s.substring(off));
				} catch (NumberFormatException e) {
					if (debug)
						System.out.println("debug: invalid uid principal: " + s);
					uid = -1;
				}
				if (debug)
					System.out.println("debug: uid=[" + s + "], " + uid);
			} else if (princ instanceof WLSGroup && gid < 0) {
				String s = princ.getName();
				int off = 0;
				if (s.startsWith("gid="))
					off = 4;
				try {
					gid = Integer.parseInt(s.substring(off));
				} catch (NumberFormatException e) {
					if (debug)
						System.out.println("debug: invalid gid principal: " + s);
					gid = -1;
				}
				if (debug)
					System.out.println("debug: gid=[" + s + "], " + gid);
			}
		}

		if (uid < 0) {

			if (debug)
				System.out.println("debug: can't find uid for ACL");
			return -1;
		}

		if (gid < 0) {

			if (debug)
				System.out.println("debug: can't find gid for ACL");
			return -1;
		}

		// Worked example: uid 100 and gid 5 give 100 + (5 << 17) = 100 + 655360 = 655460, which
		// prints as a0064. Bits above the masks are dropped, so uid 131072 packs as 0.
		appkey = (uid & UIDMASK) + ((gid & GIDMASK) << GIDSHIFT);

		if (debug)
			System.out.println("debug: appkey is " + Integer.toString(appkey, 16));

		return appkey;
	}

	public void shutdown() {

		if (debug)
			System.out.println("shutdown");
		if (css != null)
			css.shutdown();
	}

	public void dumpcm() {

		if (identity == null) {
			System.out.println("<no identity>");
			return;
		}
					
		System.out.println("Identity = " + identity);

		// loop through principals
		for (Principal pr : identity.getSubject().getPrincipals()) {
			if (pr instanceof WLSUser)
				System.out.println("uid=" + pr.getName());
			else if (pr instanceof WLSGroup)
				System.out.println("gid=" + pr.getName());
		}

	}

}
