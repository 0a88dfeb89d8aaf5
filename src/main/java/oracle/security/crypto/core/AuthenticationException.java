package oracle.security.crypto.core;

/**
 * Thrown when a signature cannot be checked, such as when no public key is set.
 */
public class AuthenticationException extends Exception {

/**
 * Constructs a AuthenticationException with the specified detail message.
 *
 * @param s   the detail message
 */
public AuthenticationException(String s) {

    super(s);

}

}
