package oracle.security.crypto.core;

/**
 * Thrown when a key is malformed or of the wrong kind for an algorithm.
 */
public class InvalidKeyException extends Exception {

/**
 * Constructs a InvalidKeyException with the specified detail message.
 *
 * @param s   the detail message
 */
public InvalidKeyException(String s) {

    super(s);

}

}
