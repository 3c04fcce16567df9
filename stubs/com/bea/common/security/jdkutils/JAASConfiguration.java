// Stand-in for the security framework these sources are written against: the JAAS configuration that serves the
// authentication providers of the current CSS realm as login modules.
package com.bea.common.security.jdkutils;

import com.bea.security.css.CSS;

import java.util.Arrays;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;

import weblogic.management.security.RealmMBean;

public class JAASConfiguration extends Configuration {

	public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
		RealmMBean realm = CSS.getInstance().getRealm();
		if (realm == null)
			return null;
		return Arrays.stream(realm.getAuthenticationProviders())
				.map(p -> new AppConfigurationEntry(p.getLoginModuleClassName(), controlFlag(p.get("ControlFlag")), p.attributes()))
				.toArray(AppConfigurationEntry[]::new);
	}

	/**
	 * The JAAS flag of a provider's ControlFlag: REQUIRED when unset, null when it names none.
	 */
	public static LoginModuleControlFlag controlFlag(String flag) {
		switch (flag == null ? "REQUIRED" : flag.toUpperCase()) {
		case "REQUIRED":
			return LoginModuleControlFlag.REQUIRED;
		case "REQUISITE":
			return LoginModuleControlFlag.REQUISITE;
		case "SUFFICIENT":
			return LoginModuleControlFlag.SUFFICIENT;
		case "OPTIONAL":
			return LoginModuleControlFlag.OPTIONAL;
		default:
			return null;
		}
	}
}
