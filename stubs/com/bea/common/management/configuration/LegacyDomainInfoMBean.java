// Stand-in for the security framework these sources are written against: the domain info of a config.
package com.bea.common.management.configuration;

public class LegacyDomainInfoMBean extends ConfigBean {
	public void setDomainName(String v) { set("DomainName", v); }
	public void setRootDirectory(String v) { set("RootDirectory", v); }
	public void setDomainCredential(String v) { set("DomainCredential", v); }
}
