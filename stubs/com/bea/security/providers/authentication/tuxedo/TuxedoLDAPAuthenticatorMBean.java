// Stand-in for the security framework these sources are written against: the LDAP authenticator's settings.
package com.bea.security.providers.authentication.tuxedo;

import weblogic.management.security.authentication.AuthenticationProviderMBean;

public class TuxedoLDAPAuthenticatorMBean extends AuthenticationProviderMBean {

	public TuxedoLDAPAuthenticatorMBean() {
		setTuxedoUIDKey("uid");
		setTuxedoGIDKey("gid");
	}

	public String getLoginModuleClassName() { return LDAPLoginModule.class.getName(); }
	public String getTuxedoUIDKey() { return get("TuxedoUIDKey"); }
	public String getTuxedoGIDKey() { return get("TuxedoGIDKey"); }

	public void setHost(String v) { set("Host", v); }
	public void setPort(int v) { set("Port", v); }
	public void setPrincipal(String v) { set("Principal", v); }
	public void setCredential(String v) { set("Credential", v); }
	public void setSSLEnabled(boolean v) { set("SSLEnabled", v); }
	public void setCacheEnabled(boolean v) { set("CacheEnabled", v); }
	public void setCacheSize(int v) { set("CacheSize", v); }
	public void setCacheTTL(int v) { set("CacheTTL", v); }
	public void setFollowReferrals(boolean v) { set("FollowReferrals", v); }
	public void setBindAnonymouslyOnReferrals(boolean v) { set("BindAnonymouslyOnReferrals", v); }
	public void setResultsTimeLimit(int v) { set("ResultsTimeLimit", v); }
	public void setConnectTimeout(int v) { set("ConnectTimeout", v); }
	public void setParallelConnectDelay(int v) { set("ParallelConnectDelay", v); }
	public void setConnectionRetryLimit(int v) { set("ConnectionRetryLimit", v); }
	public void setUserObjectClass(String v) { set("UserObjectClass", v); }
	public void setUserBaseDN(String v) { set("UserBaseDN", v); }
	public void setUserFromNameFilter(String v) { set("UserFromNameFilter", v); }
	public void setUserUIDAttrName(String v) { set("UserUIDAttrName", v); }
	public void setUserGroupAttrNames(String v) { set("UserGroupAttrNames", v); }
	public void setUserSearchScope(String v) { set("UserSearchScope", v); }
	public void setStaticGroupObjectClass(String v) { set("StaticGroupObjectClass", v); }
	public void setGroupBaseDN(String v) { set("GroupBaseDN", v); }
	public void setGroupFromNameFilter(String v) { set("GroupFromNameFilter", v); }
	public void setGroupGIDAttrName(String v) { set("GroupGIDAttrName", v); }
	public void setGroupSearchScope(String v) { set("GroupSearchScope", v); }
	public void setUIDAttrValueType(String v) { set("UIDAttrValueType", v); }
	public void setGroupAttrValueType(String v) { set("GroupAttrValueType", v); }
	public void setTuxedoUIDKey(String v) { set("TuxedoUIDKey", v); }
	public void setTuxedoGIDKey(String v) { set("TuxedoGIDKey", v); }
	public void setRetrieveUIDAndGID(boolean v) { set("RetrieveUIDAndGID", v); }
	public void setUseZOSRACF(boolean v) { set("UseZOSRACF", v); }
	public void setControlFlag(String v) { set("ControlFlag", v); }
	public void setKeepAliveEnabled(boolean v) { set("KeepAliveEnabled", v); }
}
