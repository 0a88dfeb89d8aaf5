/*
 * Keeps a list of object identifiers and stores it, DER-encoded as an ASN.1 SEQUENCE, as the value
 * of an X509Extension of type OCSP.id_pkix_ocsp_response. When the list is built in memory, every
 * change re-encodes the whole list through toByteArray and setValue. A value read from a stream is
 * parsed lazily by decodeValue the first time addAcceptableResponse, acceptableResponses or
 * toString runs, with the inherited isDecoded flag telling whether list and value agree.
 * decodeValue refills the list through addAcceptableResponse, so an identifier repeated in a read
 * value is kept once.
 */
package oracle.security.crypto.ocsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.util.Utils;

public 
class AcceptableResponseTypeExtension
    extends
        X509Extension
{
    private static final ASN1ObjectID TYPE = OCSP.id_pkix_ocsp_response;

    /**
     * Empty for an instance read from a stream until its first use decodes the value.
     */
    private Vector acceptableRespTab = new Vector();

    /**
     * Sets only the extension type; no value is encoded here.
     */
    public 
    AcceptableResponseTypeExtension()
    {
        super(TYPE);
    }

    public 
    AcceptableResponseTypeExtension(ASN1ObjectID acceptableResp)
    {
        this(acceptableResp,false);
    }

    public 
    AcceptableResponseTypeExtension(ASN1ObjectID acceptableResp,boolean isCritical)
    {
        super(TYPE,isCritical);
        acceptableRespTab.addElement(acceptableResp);
        // toByteArray also marks the instance decoded, so readers use the list instead of parsing
        // the value.
        setValue(toByteArray());
    }

    public 
    AcceptableResponseTypeExtension(InputStream in)
        throws
            IOException
    {
        // The superclass reads the encoded extension; the list stays empty until decodeValue fills
        // it.
        super(in);
    }

    // Duplicate response types are not added twice

    public void 
    addAcceptableResponse(ASN1ObjectID acceptableResp)
    {
        // A value read from a stream is decoded first, so the types it holds are kept.
        if (!isDecoded)
        {
            decodeValue();
        }
        if (!acceptableRespTab.contains(acceptableResp))
        {
            acceptableRespTab.addElement(acceptableResp);
        }
        // The value is re-encoded on every call, even when the identifier was already present.
        setValue(toByteArray());
    }

    public Enumeration 
    acceptableResponses()
    {
        if (!isDecoded)
        {
            decodeValue();
        }

        return acceptableRespTab.elements();
    }

    private byte[] 
    toByteArray()
    {
        ASN1Sequence acceptableResponseList = new ASN1Sequence();
        for (Enumeration e = acceptableRespTab.elements();
             e.hasMoreElements();)
        {
            acceptableResponseList.addElement((ASN1ObjectID)e.nextElement());
        }
        byte[] bytes = Utils.toBytes(acceptableResponseList);
        // List and encoded value now agree, so later reads skip decodeValue.
        isDecoded = true;
        return bytes;
    }

    private void 
    decodeValue()
    {
        try
        {
            ByteArrayInputStream bytes = new ByteArrayInputStream(getValue());
            ASN1SequenceInputStream acceptableRespLst = 
                new ASN1SequenceInputStream(bytes);
            
            // A fresh list replaces the current one before parsing.
            acceptableRespTab = new Vector();
            // Marked decoded before the loop, so addAcceptableResponse does not decode again.
            isDecoded = true;
            while (acceptableRespLst.hasMoreData())
            {
                // Example: a value holding A, B, A ends as the list [A, B], and the value is
                // re-encoded after each identifier.
                addAcceptableResponse(new ASN1ObjectID(acceptableRespLst));
            }
            acceptableRespLst.terminate();
        }
        catch (IOException e)
        {
            // Parse errors become unchecked, since the public callers declare no exceptions.
            throw new IllegalStateException(e.toString());
        }
        isDecoded = true;
    }

    public String 
    toString()
    {
        StringBuffer sb = 
            new StringBuffer("Acceptable response type extension: ");

        // Decodes a value read from a stream first, so its types are printed.
        for (Enumeration e = acceptableResponses();
             e.hasMoreElements();)
        {
            sb.append(e.nextElement());
            sb.append("; ");
        }
        return sb.toString();
    }
}
