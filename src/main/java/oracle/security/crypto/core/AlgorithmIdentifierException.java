package oracle.security.crypto.core;

/**
 * Thrown when an algorithm identifier names an algorithm that is not supported.
 */
public class AlgorithmIdentifierException extends Exception {

/**
 * Constructs a AlgorithmIdentifierException with the specified detail message.
 *
 * @param s   the detail message
 */
public AlgorithmIdentifierException(String s) {

    super(s);

}

}
