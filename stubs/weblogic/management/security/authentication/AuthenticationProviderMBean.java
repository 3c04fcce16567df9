// Stand-in for the security framework these sources are written against: an authentication provider, served to JAAS
// as the login module that it names, with its attributes as the module's options.
package weblogic.management.security.authentication;

import com.bea.common.management.configuration.ConfigBean;

public abstract class AuthenticationProviderMBean extends ConfigBean {
	public abstract String getLoginModuleClassName();
}
