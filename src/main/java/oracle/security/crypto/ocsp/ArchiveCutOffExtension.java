/*
 * Wraps a single Date as the value of an X509Extension of type OCSP.id_pkix_ocsp_archive_cutoff,
 * encoding it with ASN1Date when built from a Date and decoding it lazily, guarded by the
 * inherited isDecoded flag, when an instance read from a stream is first asked for its time.
 */
package oracle.security.crypto.ocsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import oracle.security.crypto.asn1.ASN1Date;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.util.Utils;

public 
class ArchiveCutOffExtension
    extends
        X509Extension
{
    private static final ASN1ObjectID TYPE = OCSP.id_pkix_ocsp_archive_cutoff;

    /**
     * Null for an instance read from a stream until getArchiveCutOff decodes the value.
     */
    private Date archiveCutOff;

    public 
    ArchiveCutOffExtension()
    {
        super(TYPE);
    }

    public 
    ArchiveCutOffExtension(Date archiveCutOff)
    {
        this(archiveCutOff,false);
    }

    public 
    ArchiveCutOffExtension(Date archiveCutOff,boolean isCritical)
    {
        super(TYPE,isCritical);
        this.archiveCutOff = archiveCutOff;
        setValue(toByteArray());
    }

    public 
    ArchiveCutOffExtension(InputStream in)
        throws
            IOException
    {
        super(in);
    }

    public Date 
    getArchiveCutOff()
    {
        if (!isDecoded)
        {
            decodeValue();
        }

        return archiveCutOff;
    }

    private byte[] 
    toByteArray()
    {
        // Marks field and value as agreeing, so getArchiveCutOff will not parse again.
        byte[] bytes = Utils.toBytes(new ASN1Date(archiveCutOff,true));
        isDecoded = true;
        return bytes;
    }

    private void 
    decodeValue()
    {
        try
        {
            archiveCutOff = 
                ASN1Date.inputValue(new ByteArrayInputStream(getValue()));
        }
        catch (IOException e)
        {
            // The unchecked exception lets getArchiveCutOff and toString keep their exception-free
            // signatures.
            throw new IllegalStateException(e.toString());
        }
        isDecoded = true;
    }

    public String 
    toString()
    {
        // A value read from a stream is decoded first, so its time is printed.
        return "archive cut off extension = " + getArchiveCutOff();
    }
}
