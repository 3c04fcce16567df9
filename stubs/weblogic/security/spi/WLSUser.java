// Stand-in for the security framework these sources are written against: a user principal.
package weblogic.security.spi;

public class WLSUser extends NamedPrincipal {
	public WLSUser(String name) { super(name); }
}
