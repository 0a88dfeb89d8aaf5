/*
 * Encodes and decodes a CRL reference as the value of an X509Extension of type
 * OCSP.id_pkix_ocsp_crl: a SEQUENCE of up to three optional, explicitly tagged fields, [0] URL,
 * [1] CRL number and [2] CRL time. Each setter and each value-taking constructor rebuilds the
 * whole value through toByteArray. An instance read from a stream is parsed by decodeValue on its
 * first getter, setter or toString call, guarded by the inherited isDecoded flag.
 */
package oracle.security.crypto.ocsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Date;

import oracle.security.crypto.asn1.ASN1ConstructedInputStream;
import oracle.security.crypto.asn1.ASN1Date;
import oracle.security.crypto.asn1.ASN1GenericConstructed;
import oracle.security.crypto.asn1.ASN1Integer;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.asn1.ASN1String;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.util.Utils;

public 
class CRLReferenceExtension
    extends
        X509Extension
{
    private static final 
    ASN1ObjectID TYPE = OCSP.id_pkix_ocsp_crl;

    /**
     * A null field is omitted from the encoded sequence.
     */
    private String crlUrl = null;
    private BigInteger crlNum = null;
    private Date crlTime = null;

    public 
    CRLReferenceExtension()
    {
        // Sets only the extension type; no value is encoded.
        super(TYPE);
    }

    public 
    CRLReferenceExtension(boolean isCritical)
    {
        super(TYPE,isCritical);
        // All fields are null, so the value is an empty sequence.
        setValue(toByteArray());
    }

    public 
    CRLReferenceExtension(String crlUrl)
    {
        super(TYPE);
        this.crlUrl = crlUrl;
        // Each single-field constructor encodes a one-element sequence, e.g. a URL alone gives
        // just the [0] element.
        setValue(toByteArray());
    }

    public 
    CRLReferenceExtension(BigInteger crlNum)
    {
        super(TYPE);
        this.crlNum = crlNum;
        setValue(toByteArray());
    }

    public 
    CRLReferenceExtension(Date crlTime)
    {
        super(TYPE);
        this.crlTime = crlTime;
        setValue(toByteArray());
    }

    public 
    CRLReferenceExtension(InputStream in)
        throws
            IOException
    {
        super(in);
    }

    public void 
    setCrlUrl(String url)
    {
        // A value read from a stream is decoded first, so the fields not set here are kept.
        if (!isDecoded)
        {
            decodeValue();
        }
        // Passing null drops the field from the re-encoded value.
        crlUrl = url;
        setValue(toByteArray());
    }

    public String 
    getCrlUrl()
    {
        // Values read from a stream are parsed on first use of any field.
        if (!isDecoded)
        {
            decodeValue();
        }
        return crlUrl;
    }

    public void 
    setCrlNum(BigInteger crlNum)
    {
        // Decoding first keeps the URL and time of a stream value.
        if (!isDecoded)
        {
            decodeValue();
        }
        this.crlNum = crlNum;
        setValue(toByteArray());
    }

    public BigInteger 
    getCrlNum()
    {
        if (!isDecoded)
        {
            decodeValue();
        }
        return crlNum;
    }

    public void 
    setCrlTime(Date crlTime)
    {
        // Decoding first keeps the URL and number of a stream value.
        if (!isDecoded)
        {
            decodeValue();
        }
        this.crlTime = crlTime;
        setValue(toByteArray());
    }

    public Date 
    getCrlTime()
    {
        if (!isDecoded)
        {
            decodeValue();
        }
        return crlTime;
    }

    private byte[] 
    toByteArray()
    {
        ASN1Sequence crlIdSeq = new ASN1Sequence();

        // Fields are written in tag order 0, 1, 2, which decodeValue relies on since it checks the
        // tags only in that order.
        if (crlUrl != null)
        {
            // 22 is the IA5String tag
            crlIdSeq.addElement(new ASN1GenericConstructed(new ASN1String(crlUrl,22),0));
        }

        if (crlNum != null)
        {
            crlIdSeq.addElement(new ASN1GenericConstructed(new ASN1Integer(crlNum),1));
        }

        if (crlTime != null)
        {
            crlIdSeq.addElement(new ASN1GenericConstructed(new ASN1Date(crlTime,true),2));
        }

        byte[] bytes = Utils.toBytes(crlIdSeq);
        // Fields and value now agree, so getters skip decodeValue.
        isDecoded = true;
        return bytes;
    }

    private void 
    decodeValue()
    {
        try
        {
            ASN1SequenceInputStream seq = 
                new ASN1SequenceInputStream(new ByteArrayInputStream(getValue()));

            // Each field is read only if the current tag matches; otherwise it is set to null, so
            // a value holding only [2] yields a null URL and number.
            if (seq.getCurrentTag() == 0)
            {
                ASN1ConstructedInputStream eseq =
                    new ASN1ConstructedInputStream(seq,0);
                crlUrl = ASN1String.inputValue(eseq);
                eseq.terminate();
            }
            else
            {
                crlUrl = null;
            }
            
            if (seq.getCurrentTag() == 1)
            {
                ASN1ConstructedInputStream eseq =
                    new ASN1ConstructedInputStream(seq,1);
                crlNum = ASN1Integer.inputValue(eseq);
                eseq.terminate();
            }
            else
            {
                crlNum = null;
            }
            if (seq.getCurrentTag() == 2)
            {
                ASN1ConstructedInputStream eseq =
                    new ASN1ConstructedInputStream(seq,2);
                crlTime = ASN1Date.inputValue(eseq);
                eseq.terminate();
            }
            else
            {
                crlTime = null;
            }

            seq.terminate();
        }
        catch (IOException e)
        {
            // Parse errors become unchecked, since getters and setters declare no exceptions.
            throw new IllegalStateException(e.toString());
        }
        isDecoded = true;
    }

    public String 
    toString()
    {
        // A value read from a stream is decoded first, so its fields are printed.
        if (!isDecoded)
        {
            decodeValue();
        }
        // Present fields are concatenated with no separator between them.
        return "CRL reference extension: " + 
            ((crlUrl != null) ? "crlURL = "+ crlUrl: "") +
            ((crlNum != null) ? "crlNum = "+ crlNum : "") +
            ((crlTime != null) ? "crlTime = "+ crlTime : "");
    }
}
