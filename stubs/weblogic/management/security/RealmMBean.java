// Stand-in for the security framework these sources are written against: a realm and its authentication providers.
package weblogic.management.security;

import com.bea.common.management.configuration.ConfigBean;
import weblogic.management.security.authentication.AuthenticationProviderMBean;

public class RealmMBean extends ConfigBean {

	public void setName(String v) { set("Name", v); }

	public AuthenticationProviderMBean createAuthenticationProvider(Class type, String name) throws Exception {
		AuthenticationProviderMBean provider = add((AuthenticationProviderMBean) type.getDeclaredConstructor().newInstance());
		provider.set("Name", name);
		return provider;
	}

	public AuthenticationProviderMBean[] getAuthenticationProviders() {
		return children(AuthenticationProviderMBean.class).toArray(new AuthenticationProviderMBean[0]);
	}
}
