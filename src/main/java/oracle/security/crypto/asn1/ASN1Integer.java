package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * An INTEGER.
 */
public class ASN1Integer extends ASN1GenericPrimitive {

/**
 * Constructs an INTEGER.
 *
 * @param   value the value
 */
public ASN1Integer(int value) {

    this(BigInteger.valueOf(value));

}

/**
 * Constructs an INTEGER.
 *
 * @param   value the value
 */
public ASN1Integer(BigInteger value) {

    // toByteArray gives the shortest two's complement form, as DER requires.
    super(2, value.toByteArray());

}

/**
 * Returns the value as an int.
 */
public int intValue() {

    return new BigInteger(contents).intValue();

}

/**
 * Reads an INTEGER and returns its value.
 *
 * @param   in the stream from which to input.
 * @exception ASN1FormatException if another element is found or it is empty
 * @exception IOException if an I/O error occurs
 */
public static BigInteger inputValue(InputStream in) throws IOException {

    byte[] contents = ASN1Header.inputContents(in, 2);
    if (contents.length == 0)
        throw new ASN1FormatException("Empty INTEGER");
    return new BigInteger(contents);

}

}
