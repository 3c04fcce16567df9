// Stand-in for the security framework these sources are written against: the LDAP SSL socket-factory lookup service.
package com.bea.common.management.configuration;

public class LDAPSSLSocketFactoryLookupServiceMBean extends ConfigBean {
	public void setProtocol(String v) { set("Protocol", v); }
}
