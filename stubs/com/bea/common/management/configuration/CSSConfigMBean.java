// Stand-in for the security framework these sources are written against: the root of a config.
package com.bea.common.management.configuration;

import weblogic.management.security.RealmMBean;

public class CSSConfigMBean extends ConfigBean {

	public LegacyDomainInfoMBean createLegacyDomainInfo() {
		return add(new LegacyDomainInfoMBean());
	}

	public RealmMBean createRealm() {
		return add(new RealmMBean());
	}

	public LDAPSSLSocketFactoryLookupServiceMBean createLDAPSSLSocketFactoryLookupService() {
		return add(new LDAPSSLSocketFactoryLookupServiceMBean());
	}

	public StoreServiceMBean createStoreService() {
		return add(new StoreServiceMBean());
	}

	public RealmMBean getRealm() {
		return children(RealmMBean.class).stream().findFirst().orElse(null);
	}
}
