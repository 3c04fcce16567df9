// Stand-in for the security framework these sources are written against: a config and its file. The file is
// java.util.Properties' XML form: each bean stands under its path ("config", "config/0", ...) as its
// class name, and each attribute as path.name; every attribute whose name ends in "Credential" is
// encrypted with the key.
package com.bea.security.css;

import com.bea.common.management.configuration.CSSConfigMBean;
import com.bea.common.management.configuration.ConfigBean;
import com.bea.common.security.jdkutils.JAASConfiguration;
import com.bea.security.providers.authentication.tuxedo.TuxedoLDAPAuthenticatorMBean;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import weblogic.management.security.RealmMBean;

public class CSSConfig {

	private static final String ROOT = "config";

	private CSSLegacyEncryptionKey key;
	CSSConfigMBean mbean;

	public CSSConfigMBean createConfig(CSSLegacyEncryptionKey key) {
		this.key = key;
		return mbean = new CSSConfigMBean();
	}

	public CSSConfigMBean setConfig(CSSLegacyEncryptionKey key, InputStream in) throws Exception {
		return setConfig(key, in, false);
	}

	/**
	 * The flag tells that the caller will change the config; the config is read the same way either way.
	 */
	public CSSConfigMBean setConfig(CSSLegacyEncryptionKey key, InputStream in, boolean forUpdate) throws Exception {
		this.key = key;
		Properties file = new Properties();
		file.loadFromXML(in);
		if (file.getProperty(ROOT) == null)
			throw new Exception("Not a config file.");
		return mbean = (CSSConfigMBean) read(file, ROOT);
	}

	public void getConfig(OutputStream out) throws Exception {
		Properties file = new Properties();
		write(file, ROOT, mbean);
		file.storeToXML(out, null);
	}

	public void validateConfig() throws Exception {
		RealmMBean realm = mbean == null ? null : mbean.getRealm();
		if (realm == null)
			throw new Exception("The config has no realm.");
		if (realm.getAuthenticationProviders().length == 0)
			throw new Exception("The realm has no authentication provider.");
		for (TuxedoLDAPAuthenticatorMBean ldap : realm.children(TuxedoLDAPAuthenticatorMBean.class)) {
			String host = ldap.get("Host"), port = ldap.get("Port"), flag = ldap.get("ControlFlag");
			if (host == null || host.isBlank())
				throw new Exception("The LDAP authenticator has no Host.");
			if (port == null || Integer.parseInt(port) < 1 || Integer.parseInt(port) > 65535)
				throw new Exception("The LDAP authenticator's Port is not between 1 and 65535: " + port);
			if (JAASConfiguration.controlFlag(flag) == null)
				throw new Exception("The LDAP authenticator's ControlFlag is not one of REQUIRED, REQUISITE, SUFFICIENT, OPTIONAL: " + flag);
		}
	}

	private void write(Properties file, String path, ConfigBean bean) throws Exception {
		file.setProperty(path, bean.getClass().getName());
		for (Map.Entry<String, String> attribute : bean.attributes().entrySet()) {
			String value = attribute.getValue();
			file.setProperty(path + "." + attribute.getKey(), attribute.getKey().endsWith("Credential") ? key.encrypt(value) : value);
		}
		List<ConfigBean> children = bean.children(ConfigBean.class);
		for (int i = 0; i < children.size(); i++)
			write(file, path + "/" + i, children.get(i));
	}

	private ConfigBean read(Properties file, String path) throws Exception {
		ConfigBean bean = (ConfigBean) Class.forName(file.getProperty(path)).getDeclaredConstructor().newInstance();
		String prefix = path + ".";
		for (String name : file.stringPropertyNames()) {
			if (name.startsWith(prefix)) {
				String attribute = name.substring(prefix.length()), value = file.getProperty(name);
				bean.set(attribute, attribute.endsWith("Credential") ? key.decrypt(value) : value);
			}
		}
		for (int i = 0; file.getProperty(path + "/" + i) != null; i++)
			bean.add(read(file, path + "/" + i));
		return bean;
	}
}
