package oracle.security.crypto.ocsp;

import java.io.IOException;

/**
 * Thrown to indicate that an HTTP request object has an invalid format.
 *
 * @see      HttpOCSPRequest 
 */
public class InvalidHttpRequestException extends IOException {

/**
 * Constructs an InvalidHttpRequestException with no detail message.
 */
public InvalidHttpRequestException() {

}

/**
 * Constructs an InvalidHttpRequestException with the specified detail message.
 * 
 * @param s   the detail message
 */
public InvalidHttpRequestException(String s) {

    // As an IOException, it can leave methods that read requests from streams.
    super(s);

}

/**
 * Constructs an InvalidHttpRequestException with the detail from another
 * Exception.
 * 
 * @param e   an Exception
 */
public InvalidHttpRequestException(Exception e) {

    // The detail message is the other exception's toString, so it carries that exception's class
    // name and message.
    this(e.toString());

}

}
