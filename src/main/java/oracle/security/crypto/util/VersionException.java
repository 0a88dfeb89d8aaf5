package oracle.security.crypto.util;

import java.io.IOException;

/**
 * Thrown when an encoding carries a version number that is not supported.
 */
public class VersionException extends IOException {

/**
 * Constructs a VersionException with the specified detail message.
 *
 * @param s   the detail message
 */
public VersionException(String s) {

    super(s);

}

}
