// Stand-in for the security framework these sources are written against: a group principal.
package weblogic.security.spi;

public class WLSGroup extends NamedPrincipal {
	public WLSGroup(String name) { super(name); }
}
