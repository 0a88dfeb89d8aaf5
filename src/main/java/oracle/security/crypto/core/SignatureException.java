package oracle.security.crypto.core;

/**
 * Thrown when a signature cannot be made.
 */
public class SignatureException extends Exception {

/**
 * Constructs a SignatureException with the specified detail message.
 *
 * @param s   the detail message
 */
public SignatureException(String s) {

    super(s);

}

}
