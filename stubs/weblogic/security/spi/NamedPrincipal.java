// Stand-in for the security framework these sources are written against: the base of its user and group principals.
package weblogic.security.spi;

import java.security.Principal;

public abstract class NamedPrincipal implements Principal {

	private final String name;

	protected NamedPrincipal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return getClass().getSimpleName() + "(" + name + ")";
	}
}
