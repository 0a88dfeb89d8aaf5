package oracle.security.crypto.util;

/**
 * Thrown where no checked exception is declared, when an object's fields cannot be encoded,
 * such as a revoked status without a revocation time.
 */
public class InvalidFormatException extends RuntimeException {

/**
 * Constructs an InvalidFormatException with the specified detail message.
 *
 * @param s   the detail message
 */
public InvalidFormatException(String s) {

    super(s);

}

}
