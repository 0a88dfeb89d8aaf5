package oracle.security.crypto.asn1;

/**
 * A universal SEQUENCE of the elements added to it.
 */
public class ASN1Sequence extends ASN1GenericConstructed {

/**
 * Constructs an empty SEQUENCE.
 */
public ASN1Sequence() {

    super(16, 0);

}

}
