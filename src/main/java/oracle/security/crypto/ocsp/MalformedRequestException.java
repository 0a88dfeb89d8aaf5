package oracle.security.crypto.ocsp;

import java.io.IOException;

/**
 * Thrown to indicate that an ocsp request has an invalid format or an OCSP
 * error code of "malformedRequest."
 *
 * @see      OCSPRequest 
 */
public class MalformedRequestException extends IOException {

/**
 * Constructs an MalformedRequestException with no detail message.
 */
public MalformedRequestException() {

}

/**
 * Constructs an MalformedRequestException with the specified detail message.
 * 
 * @param s   the detail message
 */
public MalformedRequestException(String s) {

    // As an IOException, it can leave methods that read requests from streams.
    super(s);

}

/**
 * Constructs an MalformedRequestException with the detail from another
 * Exception.
 * 
 * @param e   an Exception
 */
public MalformedRequestException(Exception e) {

    // The detail message is the other exception's toString, so it carries that exception's class
    // name and message.
    this(e.toString());

}

}
