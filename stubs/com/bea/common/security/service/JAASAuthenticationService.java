// Stand-in for the security framework these sources are written against: the authentication service, which runs a
// JAAS login through the configuration named by the security property login.configuration.provider.
package com.bea.common.security.service;

import com.bea.common.logger.spi.LoggerSpi;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class JAASAuthenticationService {

	private final LoggerSpi logger;

	public JAASAuthenticationService(LoggerSpi logger) {
		this.logger = logger;
	}

	public Identity authenticate(CallbackHandler handler, Object contextHandler) throws LoginException {
		try {
			LoginContext login = new LoginContext("CSS", handler);
			login.login();
			return new Identity(login.getSubject());
		} catch (LoginException e) {
			logger.error("authentication failed", e);
			throw e;
		}
	}
}
