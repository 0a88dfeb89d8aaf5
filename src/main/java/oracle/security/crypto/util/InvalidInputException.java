package oracle.security.crypto.util;

import java.io.IOException;

/**
 * Thrown when input is well formed but not recognized, such as an unknown response type.
 */
public class InvalidInputException extends IOException {

/**
 * Constructs a InvalidInputException with the specified detail message.
 *
 * @param s   the detail message
 */
public InvalidInputException(String s) {

    super(s);

}

}
