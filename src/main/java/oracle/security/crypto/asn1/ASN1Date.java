package oracle.security.crypto.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Date;

/**
 * A GeneralizedTime or UTCTime, in UTC and without fractions of a second.
 */
public class ASN1Date extends ASN1GenericPrimitive {

private static final DateTimeFormatter GENERALIZED_TIME =
    DateTimeFormatter.ofPattern("uuuuMMddHHmmss'Z'")
                     .withZone(ZoneOffset.UTC)
                     .withResolverStyle(ResolverStyle.STRICT);

private static final DateTimeFormatter UTC_TIME =
    DateTimeFormatter.ofPattern("uuMMddHHmmss'Z'").withZone(ZoneOffset.UTC);

/**
 * Constructs a time; the milliseconds of the date are dropped.
 *
 * @param   date        the time
 * @param   generalized true for GeneralizedTime (yyyyMMddHHmmssZ), false for UTCTime
 *                      (yyMMddHHmmssZ)
 */
public ASN1Date(Date date, boolean generalized) {

    super(generalized ? 24 : 23,
          (generalized ? GENERALIZED_TIME : UTC_TIME).format(date.toInstant())
                                                      .getBytes(StandardCharsets.US_ASCII));

}

/**
 * Reads a GeneralizedTime or a UTCTime and returns its value.
 *
 * @param   in the stream from which to input.
 * @exception ASN1FormatException if another element is found or the time is malformed
 * @exception IOException if an I/O error occurs
 */
public static Date inputValue(InputStream in) throws IOException {

    ASN1Header header = new ASN1Header(in);
    int tag = header.getIdentifier();
    if (tag != 23 && tag != 24)
        throw new ASN1FormatException("Time expected, found identifier " + tag);

    String text = new String(header.inputContents(in), StandardCharsets.US_ASCII);
    // A UTCTime year of 50 to 99 is 19xx, below 50 it is 20xx (RFC 5280).
    if (tag == 23)
        text = (text.compareTo("50") < 0 ? "20" : "19") + text;
    try {
        return Date.from(ZonedDateTime.parse(text, GENERALIZED_TIME).toInstant());
    } catch (DateTimeParseException e) {
        throw new ASN1FormatException("Malformed time " + text);
    }

}

}
