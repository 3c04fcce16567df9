// Stand-in for the security framework these sources are written against: an authenticated identity.
package com.bea.common.security.service;

import javax.security.auth.Subject;

public class Identity {

	private final Subject subject;

	public Identity(Subject subject) {
		this.subject = subject;
	}

	public Subject getSubject() {
		return subject;
	}

	/**
	 * Names the user by the first principal, which the login module adds first.
	 */
	public String toString() {
		return "Identity(" + subject.getPrincipals().iterator().next().getName() + ")";
	}
}
