package oracle.security.crypto.asn1;

import java.io.IOException;

/**
 * Thrown when DER input is malformed: a wrong tag, a premature end, a length that does not fit
 * or content left unread.
 */
public class ASN1FormatException extends IOException {

/**
 * Constructs an ASN1FormatException with the specified detail message.
 *
 * @param s   the detail message
 */
public ASN1FormatException(String s) {

    super(s);

}

}
