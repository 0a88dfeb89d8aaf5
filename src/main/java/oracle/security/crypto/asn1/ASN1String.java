package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A character string of one of the string types.
 */
public class ASN1String extends ASN1GenericPrimitive {

/**
 * Constructs a string of a string type, such as IA5String, 22.
 *
 * @param   value   the string
 * @param   tag     the universal tag of the string type
 */
public ASN1String(String value, int tag) {

    super(tag, value.getBytes(charset(tag)));

}

/**
 * Reads a string of any string type and returns its value.
 *
 * @param   in the stream from which to input.
 * @exception ASN1FormatException if the element is not a string
 * @exception IOException if an I/O error occurs
 */
public static String inputValue(InputStream in) throws IOException {

    ASN1Header header = new ASN1Header(in);
    Charset charset = charset(header.getIdentifier());
    if (charset == null)
        throw new ASN1FormatException("String expected, found identifier "
                                      + header.getIdentifier());
    return new String(header.inputContents(in), charset);

}

/**
 * Returns the character set of a string type, or null for a tag that is no string type.
 */
private static Charset charset(int tag) {

    switch (tag) {
    case 12:                // UTF8String
        return StandardCharsets.UTF_8;
    case 18:                // NumericString
    case 19:                // PrintableString
    case 20:                // TeletexString
    case 22:                // IA5String
    case 26:                // VisibleString
        return StandardCharsets.ISO_8859_1;
    case 28:                // UniversalString
        return Charset.forName("UTF-32BE");
    case 30:                // BMPString
        return StandardCharsets.UTF_16BE;
    default:
        return null;
    }

}

}
