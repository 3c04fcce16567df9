// Stand-in for the security framework these sources are written against: the one CSS instance, which takes the
// realm of a config and serves the JAAS authentication service over it.
package com.bea.security.css;

import com.bea.common.logger.service.LoggerService;
import com.bea.common.security.service.JAASAuthenticationService;

import weblogic.management.security.RealmMBean;

public class CSS {

	private static final CSS INSTANCE = new CSS();

	private RealmMBean realm;
	private JAASAuthenticationService authenticationService;

	public static CSS getInstance() {
		return INSTANCE;
	}

	public void initialize(CSSConfig config, Object environment, Object callback, LoggerService loggerService) throws Exception {
		realm = config.mbean.getRealm();
		authenticationService = new JAASAuthenticationService(loggerService.getLogger("CSS"));
	}

	public Object getService(String name) {
		return "JAASAuthenticationService".equals(name) ? authenticationService : null;
	}

	/**
	 * The realm whose providers the JAAS configuration serves; null before initialize and after
	 * shutdown.
	 */
	public RealmMBean getRealm() {
		return realm;
	}

	public void shutdown() {
		realm = null;
		authenticationService = null;
	}
}
