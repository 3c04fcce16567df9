import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers the name and password callbacks of a login with the user name and password it was built
 * with.
 */
public class CallbackHandlerImpl implements CallbackHandler {

	private final String userName;
	private final String password;

	public CallbackHandlerImpl(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
		for (Callback callback : callbacks) {
			if (callback instanceof NameCallback)
				((NameCallback) callback).setName(userName);
			else if (callback instanceof PasswordCallback)
				((PasswordCallback) callback).setPassword(password.toCharArray());
			else
				throw new UnsupportedCallbackException(callback);
		}
	}
}
