// Stand-in for the security framework these sources are written against: the LDAP login module. It binds to the
// directory as Principal, finds the user with UserFromNameFilter (%u is the name, passed as a filter
// argument), binds as the user's entry with the password, and finds the user's static groups.
package com.bea.security.providers.authentication.tuxedo;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import weblogic.security.spi.WLSGroup;
import weblogic.security.spi.WLSUser;

public class LDAPLoginModule implements LoginModule {

	private Subject subject;
	private CallbackHandler handler;
	private Map<String, ?> options;
	private final List<Principal> principals = new ArrayList<>();

	public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options) {
		this.subject = subject;
		this.handler = handler;
		this.options = options;
	}

	public boolean login() throws LoginException {
		NameCallback name = new NameCallback("user: ");
		PasswordCallback password = new PasswordCallback("password: ", false);
		try {
			handler.handle(new Callback[] { name, password });
		} catch (Exception e) {
			throw (LoginException) new LoginException("callback failed: " + e).initCause(e);
		}
		String user = name.getName();
		char[] secret = password.getPassword();
		if (user == null || secret == null || secret.length == 0)
			throw new FailedLoginException("no user name or password");
		principals.clear();
		boolean ids = Boolean.parseBoolean(option("RetrieveUIDAndGID"));
		try {
			DirContext directory = connect(option("Principal"), option("Credential"));
			try {
				NamingEnumeration<SearchResult> users = directory.search(option("UserBaseDN"),
						option("UserFromNameFilter").replace("%u", "{0}"), new Object[] { user }, scope("UserSearchScope"));
				if (!users.hasMore())
					throw new FailedLoginException("unknown user: " + user);
				SearchResult entry = users.next();
				try {
					connect(entry.getNameInNamespace(), new String(secret)).close();
				} catch (AuthenticationException e) {
					throw new FailedLoginException("wrong password for user: " + user);
				}
				principals.add(new WLSUser(user));
				Attribute uid = entry.getAttributes().get(option("UserUIDAttrName"));
				if (ids && uid != null)
					principals.add(new WLSUser(uid.get().toString()));
				NamingEnumeration<SearchResult> groups = directory.search(option("GroupBaseDN"),
						"(&(objectClass={0})(|(member={1})(uniqueMember={1})))",
						new Object[] { option("StaticGroupObjectClass"), entry.getNameInNamespace() }, scope("GroupSearchScope"));
				while (groups.hasMore()) {
					SearchResult group = groups.next();
					principals.add(new WLSGroup(group.getAttributes().get("cn").get().toString()));
					Attribute gid = group.getAttributes().get(option("GroupGIDAttrName"));
					if (ids && gid != null)
						principals.add(new WLSGroup(gid.get().toString()));
				}
			} finally {
				directory.close();
			}
		} catch (NamingException e) {
			throw (LoginException) new LoginException("directory error: " + e).initCause(e);
		}
		return true;
	}

	public boolean commit() {
		subject.getPrincipals().addAll(principals);
		return true;
	}

	public boolean abort() {
		principals.clear();
		return true;
	}

	public boolean logout() {
		subject.getPrincipals().removeAll(principals);
		return true;
	}

	private String option(String name) {
		return (String) options.get(name);
	}

	private SearchControls scope(String name) {
		SearchControls controls = new SearchControls();
		controls.setSearchScope("onelevel".equalsIgnoreCase(option(name)) ? SearchControls.ONELEVEL_SCOPE : SearchControls.SUBTREE_SCOPE);
		return controls;
	}

	private DirContext connect(String dn, String password) throws NamingException {
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, (Boolean.parseBoolean(option("SSLEnabled")) ? "ldaps://" : "ldap://") + option("Host") + ":" + option("Port"));
		env.put(Context.SECURITY_AUTHENTICATION, "simple");
		env.put(Context.SECURITY_PRINCIPAL, dn);
		env.put(Context.SECURITY_CREDENTIALS, password);
		return new InitialDirContext(env);
	}
}
