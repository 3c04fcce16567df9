/*
 * Turns a properties file of LDAP authenticator settings into an encrypted security configuration
 * file and its key file, or applies those settings to an existing pair. main reads the -f, -o, -k
 * and -u flags and passes them to convert, which loads the properties and chooses create or
 * update. Both paths hand the authenticator bean and the properties to configTuxedoLdapAtnMbean,
 * which copies each non-blank setting onto the bean. Both then write through save, which validates
 * the whole configuration before writing it.
 */
import com.bea.common.management.configuration.CSSConfigMBean;
import com.bea.common.management.configuration.LegacyDomainInfoMBean;
import com.bea.security.css.CSSConfig;
import com.bea.security.css.CSSLegacyEncryptionKey;
import com.bea.security.providers.authentication.tuxedo.TuxedoLDAPAuthenticatorMBean;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import weblogic.management.security.RealmMBean;
import weblogic.management.security.authentication.AuthenticationProviderMBean;

public class CSSConfigUtility {

	/**
	 * These are the output names used in create mode when -o or -k is absent. They are the same
	 * names CSSAuth.main loads.
	 */
	private static final String DEFAULT_CONFIG = "gaconfig.xml";
	private static final String DEFAULT_KEY = "gakey.dat";

	/**
	 * These are the property keys read by configTuxedoLdapAtnMbean. Lookups in Properties are
	 * exact and case-sensitive.
	 */
	private static final String PROPERTY_HOST = "Host";
	private static final String PROPERTY_PORT = "Port";
	private static final String PROPERTY_PRINCIPAL = "Principal";
	private static final String PROPERTY_CREDENTIAL = "Credential";
	private static final String PROPERTY_SSLENABLED = "SSLEnabled";
	private static final String PROPERTY_CACHEENABLED = "CacheEnabled";
	private static final String PROPERTY_CACHESIZE = "CacheSize";
	private static final String PROPERTY_CACHETTL = "CacheTTL";
	private static final String PROPERTY_FOLLOWREFERRALS = "FollowReferrals";
	private static final String PROPERTY_BINDANONYMOUSLYONREFERRALS = "BindAnonymouslyOnReferrals";
	private static final String PROPERTY_RESULTSTIMELIMIT = "ResultsTimeLimit";
	private static final String PROPERTY_CONNECTTIMEOUT = "ConnectTimeout";
	private static final String PROPERTY_PARALLELCONNECTDELAY = "ParallelConnectDelay";
	private static final String PROPERTY_CONNECTIONRETRYLIMIT = "ConnectionRetryLimit";
	private static final String PROPERTY_USEROBJECTCLASS = "UserObjectClass";
	private static final String PROPERTY_USERBASEDN = "UserBaseDN";
	private static final String PROPERTY_USERFROMNAMEFILTER = "UserFromNameFilter";
	private static final String PROPERTY_USERUIDATTRNAME = "UserUIDAttrName";
	private static final String PROPERTY_USERGROUPATTRNAMES = "UserGroupAttrNames";
	private static final String PROPERTY_USERSEARCHSCOPE = "UserSearchScope";
	private static final String PROPERTY_STATICGROUPOBJECTCLASS = "StaticGroupObjectClass";
	private static final String PROPERTY_GROUPBASEDN = "GroupBaseDN";
	private static final String PROPERTY_GROUPFROMNAMEFILTER = "GroupFromNameFilter";
	private static final String PROPERTY_GROUPGIDATTRNAME = "GroupGIDAttrName";
	private static final String PROPERTY_GROUPSEARCHSCOPE = "GroupSearchScope";
	private static final String PROPERTY_KEEPALIVEENABLED = "KeepAliveEnabled";
	private static final String PROPERTY_CONTROLFLAG = "ControlFlag";
	private static final String PROPERTY_UIDATTRVALUETYPE = "UIDAttrValueType";
	private static final String PROPERTY_GROUPATTRVALUETYPE = "GroupAttrValueType";
	private static final String PROPERTY_RETRIEVEUIDANDGID = "RetrieveUIDAndGID";
	private static final String PROPERTY_TUXEDOUIDKEY = "TuxedoUIDKey";
	private static final String PROPERTY_TUXEDOGIDKEY = "TuxedoGIDKey";
	private static final String PROPERTY_USEZOSRACF = "UseZOSRACF";

	
	
	public static void main(String[] args) {

		String propertyFile = null;
		String outputFile = null;
		String keyFile = null;
		// Create mode is the default, and -u alone switches to update.
		boolean create = true;

		// Flags match case-insensitively, and each value flag consumes the next argument. Unknown
		// arguments are ignored, and a repeated flag keeps its last value.
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.equalsIgnoreCase("-f")) {
				//property file
				i++;
				// A value flag given as the last argument reports an error and returns without
				// converting anything.
				if (i >= args.length) {
					error("Property file name not found.");
					return;
				}
				propertyFile = args[i];
			} else if (arg.equalsIgnoreCase("-o")) {
				//out file
				i++;
				if (i >= args.length) {
					error("Cnfig file name not found.");
					return;
				}
				outputFile = args[i];
			} else if (arg.equalsIgnoreCase("-k")) {
				//key file
				i++;
				if (i >= args.length) {
					error("Key file name not found.");
					return;
				}
				keyFile = args[i];
			}else if (arg.equalsIgnoreCase("-u")) {
				//update config file
				create = false;
			}
		}

		try {
			//convert
			convert(propertyFile, outputFile, keyFile, create);
		} catch (Exception e) {
			// Any failure, including a non-numeric value in the properties, is only reported on
			// standard error and is not rethrown from main.
			error("Error to convert config file.\n" + e.getMessage());
		}
	}

	public static void convert(String propertyFile, String configFile, String keyFile, boolean create)
			throws Exception {
		// The property file is required in both modes. A blank or whitespace-only name is rejected
		// before any file is opened.
		if (propertyFile == null || propertyFile.trim().length() == 0) {
			throw new Exception("Property file must be supplied.");
		}

		Properties property = new Properties();
		try (FileInputStream proStream = new FileInputStream(propertyFile)) {
			property.load(proStream);
		}
		
		// Create mode fills in default names only when an option was not given at all. Update mode
		// also rejects names that are blank after trimming.
		if (create) {
			if (keyFile == null) {
				keyFile = DEFAULT_KEY;
			}
			
			if (configFile == null) {
				configFile = DEFAULT_CONFIG;
			}
			create(configFile, keyFile, property);
		} else {
			if (keyFile == null || keyFile.trim().length() == 0) {
				throw new Exception("Key file must be supplied for updating config file.");
			}
			if (configFile == null || configFile.trim().length() == 0) {
				throw new Exception("Config file must be supplied for updating config file.");
			}
			update(configFile, keyFile, property);
		}

}

	/**
	 * Writes the config, then its newly generated key to keyFile, so a refused config writes
	 * neither. Later updates and CSSAuth.init must use this same key file to read the config.
	 */
	private static void create(String configFile, String keyFile, Properties property) throws Exception {
		// A fresh key is generated on every create, so an existing file at keyFile is overwritten
		// with the new key.
		CSSLegacyEncryptionKey key = new CSSLegacyEncryptionKey();
		key.generateKeyData();
		
		CSSConfig config = new CSSConfig();
		CSSConfigMBean cssconfig =  config.createConfig(key);
		LegacyDomainInfoMBean legacy = cssconfig.createLegacyDomainInfo();
		// The domain name, domain credential, realm name and provider name are fixed literals. The
		// properties only reach the authenticator bean.
		legacy.setDomainName("my-domain-name");
		legacy.setRootDirectory(".");
		legacy.setDomainCredential("my-domain-credential");
		RealmMBean realm = cssconfig.createRealm();
		realm.setName("my-realm");
		TuxedoLDAPAuthenticatorMBean auth = (TuxedoLDAPAuthenticatorMBean) realm.createAuthenticationProvider(TuxedoLDAPAuthenticatorMBean.class, "test-ldap-authenticator");
		
		// Settings are applied before validation, so the UID and GID key check sees the values
		// from the property file.
		configTuxedoLdapAtnMbean(auth, property);
		
		if (!validateTuxedoLdapAtnMbean(auth)) {
			throw new Exception("invalid setting");
		}
		
		cssconfig.createLDAPSSLSocketFactoryLookupService().setProtocol("TLS");
		cssconfig.createStoreService();
		
		//save config
		save(config, configFile);
		try (FileOutputStream keyStream = new FileOutputStream(keyFile)) {
			key.getKeyData(keyStream);
		}
	}

	private static void update(String configFile, String keyFile, Properties property) throws Exception {
		CSSConfig config = null;

		//read key
		FileInputStream keyStream = new FileInputStream(keyFile);		
		CSSLegacyEncryptionKey key = new CSSLegacyEncryptionKey();
		try (keyStream) {
			key.setKeyData(keyStream);
		}
			
		//read cofnig
		config = new CSSConfig();
		CSSConfigMBean cssconfig;
		try (FileInputStream configStream = new FileInputStream(configFile)) {
			cssconfig = config.setConfig(key, configStream, true);
		}
			
		RealmMBean realm = cssconfig.getRealm();
		AuthenticationProviderMBean[] authers = realm.getAuthenticationProviders();
		// A realm with no authentication providers is rejected, and so is one with no provider of
		// the TuxedoLDAPAuthenticatorMBean type.
		if (authers == null || authers.length == 0) {
			throw new Exception("Invalid config file, no ATN provider find.");
		}

		// Only the first matching provider in array order is updated and saved. Keys that are
		// absent or blank in the property file leave that provider's current values unchanged.
		for (int i = 0; i < authers.length; i++) {
			if (authers[i] instanceof TuxedoLDAPAuthenticatorMBean) {
				configTuxedoLdapAtnMbean((TuxedoLDAPAuthenticatorMBean) authers[i], property);
				//save config
				save(config, configFile);
				return;
			}
		}

		// This is reached only when no provider has the wanted type, so the config file is left
		// unwritten.
		throw new Exception("Invalid config file, no Tuxedo ATN provider find.");
	}

	/**
	 * validateConfig runs before the output stream is opened, because FileOutputStream truncates
	 * its target immediately. If validation throws, an existing config file stays intact.
	 */
	private static void save(CSSConfig config, String configFile) throws Exception {
		config.validateConfig();
		try (FileOutputStream configStream = new FileOutputStream(configFile)) {
			config.getConfig(configStream);
		}
	}

	private static void usage(String message) {
		if (message != null) {
			System.out.println(message);
		}
		System.out.println("Usage: Java CSSConfigUtility [-u] [-f tpgauth] [-o gaconfig.xml] [-k gakey.dat]");
	}

	private static void error(String message) {
		System.err.println(message);
	}

	private static boolean validateTuxedoLdapAtnMbean(TuxedoLDAPAuthenticatorMBean bean) {
		// The keys are compared after the properties have been applied. Equal values fail the
		// check whether they come from the file or were already on the bean when the file omits
		// them.
		if (bean.getTuxedoGIDKey().equals(bean.getTuxedoUIDKey())) {
			error("TuxedoUIDKey and TuxedoGIDKey should not be the same");
			return false;
		}
		return true;
	}
	
	
	/**
	 * Each setter runs only when its key holds a non-blank value, so missing keys keep the bean's
	 * current value. Integer fields use Integer.parseInt, so a value like 389x throws
	 * NumberFormatException and aborts before anything is saved. Boolean fields use
	 * Boolean.valueOf, so only true in any letter case gives true, and yes gives false.
	 */
	private static void configTuxedoLdapAtnMbean(TuxedoLDAPAuthenticatorMBean bean, Properties property) throws Exception {
		
		String temp = null;
		
		temp = getStringValue(property, PROPERTY_HOST);
		if (temp != null) {
			bean.setHost(temp);
		}
		
		temp = getStringValue(property, PROPERTY_PORT);
		if (temp != null) {
			bean.setPort(Integer.parseInt(temp));
		}
		
		temp = getStringValue(property, PROPERTY_PRINCIPAL);
		if (temp != null) {
			bean.setPrincipal(temp);
		}
		temp = getStringValue(property, PROPERTY_CREDENTIAL);
		if (temp != null) {
			bean.setCredential(temp);
		}
		temp = getStringValue(property, PROPERTY_SSLENABLED);
		if (temp != null) {
			bean.setSSLEnabled(Boolean.valueOf(temp));
		}
		temp = getStringValue(property, PROPERTY_CACHEENABLED);
		if (temp != null) {
			bean.setCacheEnabled(Boolean.valueOf(temp));
		}
		temp = getStringValue(property, PROPERTY_CACHESIZE);
		if (temp != null) {
			bean.setCacheSize(Integer.parseInt(temp));
		}
		temp = getStringValue(property, PROPERTY_CACHETTL);
		if (temp != null) {
			bean.setCacheTTL(Integer.parseInt(temp));
		}
		temp = getStringValue(property, PROPERTY_FOLLOWREFERRALS);
		if (temp != null) {
			bean.setFollowReferrals(Boolean.valueOf(temp));
		}
		temp = getStringValue(property, PROPERTY_BINDANONYMOUSLYONREFERRALS);
		if (temp != null) {
			bean.setBindAnonymouslyOnReferrals(Boolean.valueOf(temp));
		}
		temp = getStringValue(property, PROPERTY_RESULTSTIMELIMIT);
		if (temp != null) {
			bean.setResultsTimeLimit(Integer.parseInt(temp));
		}
		temp = getStringValue(property, PROPERTY_CONNECTTIMEOUT);
		if (temp != null) {
			bean.setConnectTimeout(Integer.parseInt(temp));
		}
		temp = getStringValue(property, PROPERTY_PARALLELCONNECTDELAY);
		if (temp != null) {
			bean.setParallelConnectDelay(Integer.parseInt(temp));
		}
		temp = getStringValue(property, PROPERTY_CONNECTIONRETRYLIMIT);
		if (temp != null) {
			bean.setConnectionRetryLimit(Integer.parseInt(temp));
		}
		temp = getStringValue(property, PROPERTY_USEROBJECTCLASS);
		if (temp != null) {
			bean.setUserObjectClass(temp);
		}
		temp = getStringValue(property, PROPERTY_USERBASEDN);
		if (temp != null) {
			bean.setUserBaseDN(temp);
		}
		temp = getStringValue(property, PROPERTY_USERFROMNAMEFILTER);
		if (temp != null) {
			bean.setUserFromNameFilter(temp);
		}
		temp = getStringValue(property, PROPERTY_USERUIDATTRNAME);
		if (temp != null) {
			bean.setUserUIDAttrName(temp);
		}
		temp = getStringValue(property, PROPERTY_USERGROUPATTRNAMES);
		if (temp != null) {
			bean.setUserGroupAttrNames(temp);
		}
		temp = getStringValue(property, PROPERTY_USERSEARCHSCOPE);
		if (temp != null) {
			bean.setUserSearchScope(temp);
		}
		temp = getStringValue(property, PROPERTY_STATICGROUPOBJECTCLASS);
		if (temp != null) {
			bean.setStaticGroupObjectClass(temp);
		}
		temp = getStringValue(property, PROPERTY_GROUPBASEDN);
		if (temp != null) {
			bean.setGroupBaseDN(temp);
		}
		temp = getStringValue(property, PROPERTY_GROUPFROMNAMEFILTER);
		if (temp != null) {
			bean.setGroupFromNameFilter(temp);
		}
		temp = getStringValue(property, PROPERTY_GROUPGIDATTRNAME);
		if (temp != null) {
			bean.setGroupGIDAttrName(temp);
		}
		temp = getStringValue(property, PROPERTY_GROUPSEARCHSCOPE);
		if (temp != null) {
			bean.setGroupSearchScope(temp);
		}
		temp = getStringValue(property, PROPERTY_UIDATTRVALUETYPE);
		if (temp != null) {
			bean.setUIDAttrValueType(temp);
		}
		temp = getStringValue(property, PROPERTY_GROUPATTRVALUETYPE);
		if (temp != null) {
			bean.setGroupAttrValueType(temp);
		}
		temp = getStringValue(property, PROPERTY_TUXEDOUIDKEY);
		if (temp != null) {
			bean.setTuxedoUIDKey(temp);
		}
		temp = getStringValue(property, PROPERTY_TUXEDOGIDKEY);
		if (temp != null) {
			bean.setTuxedoGIDKey(temp);
		}
		temp = getStringValue(property, PROPERTY_RETRIEVEUIDANDGID);
		if (temp != null) {
			bean.setRetrieveUIDAndGID(Boolean.valueOf(temp));
		}
		temp = getStringValue(property, PROPERTY_USEZOSRACF);
		if (temp != null) {
			bean.setUseZOSRACF(Boolean.valueOf(temp));
		}
		temp = getStringValue(property, PROPERTY_CONTROLFLAG);
		if (temp != null) {
			bean.setControlFlag(temp);
		}
		temp = getStringValue(property, PROPERTY_KEEPALIVEENABLED);
		if (temp != null) {
			bean.setKeepAliveEnabled(Boolean.valueOf(temp));
		}
	}
	
	/**
	 * Returns null for a missing key or one holding only whitespace, and otherwise the trimmed
	 * value. For example, 389 followed by spaces yields 389.
	 */
	private static String getStringValue(Properties property, String name) {
		String value = property.getProperty(name);
		if (value == null || value.trim().length() <= 0) {
			return null;
		} else {
			return value.trim();
		}
	}
		
}
