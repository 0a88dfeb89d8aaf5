/*
 * Builds, signs, writes and parses an OCSP basic response laid out as the ResponseData and
 * BasicOCSPResponse structures in the class comment. The responder is named either by an X500Name
 * or by a SHA-1 hash of its encoded public key, and exactly one of the two must be set for
 * encoding. Two encodings are cached: tbs for ResponseData and bas for the whole response; changes
 * to signed fields call reset to drop both, while signing and adding certificates call
 * resetContents to drop only bas. The expected order is to add responses and extensions, sign,
 * optionally add certificates, then call output or length.
 */
package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import oracle.security.crypto.asn1.ASN1BitString;
import oracle.security.crypto.asn1.ASN1ConstructedInputStream;
import oracle.security.crypto.asn1.ASN1Date;
import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1GenericConstructed;
import oracle.security.crypto.asn1.ASN1Integer;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1OctetString;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.cert.X500Name;
import oracle.security.crypto.cert.X509;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.cert.X509ExtensionSet;
import oracle.security.crypto.core.AlgID;
import oracle.security.crypto.core.AlgorithmIdentifier;
import oracle.security.crypto.core.AlgorithmIdentifierException;
import oracle.security.crypto.core.AuthenticationException;
import oracle.security.crypto.core.InvalidKeyException;
import oracle.security.crypto.core.MessageDigest;
import oracle.security.crypto.core.PrivateKey;
import oracle.security.crypto.core.PublicKey;
import oracle.security.crypto.core.Signature;
import oracle.security.crypto.core.SignatureException;
import oracle.security.crypto.util.Utils;
import oracle.security.crypto.util.VersionException;

public
class BasicOCSPResponse 
    extends
        ResponseInfo
{
    // This class encodes/decodes the type identified by id-pkix-ocsp-basic

    // BasicOCSPResponse ::= SEQUENCE {
    //     tbsResponseData      ResponseData,
    //     signatureAlgorithm   AlgorithmIdentifier,
    //     signature            BIT STRING,
    //     certs                [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL}
    //
    // tbsResponseData is the (to-be-signed) SEQUENCE of:
    //
    // ResponseData ::= SEQUENCE {
    //     version              [0] EXPLICIT Version DEFAULT v1,
    //     responderID          ResponderID,
    //     producedAt           GeneralizedTime,
    //     responses            SEQUENCE OF SingleResponse,
    //     responseExtensions   [1] EXPLICIT Extensions OPTIONAL }

    private static final ASN1ObjectID respType = OCSP.id_pkix_ocsp_basic;

    // ResponseData
    private int version = 0;
    /**
     * By-name ResponderID; exactly one of responder and keyHash may be non-null when tbsResponse
     * encodes.
     */
    private X500Name responder = null;
    /**
     * SHA-1 hash of the responder key, the by-key alternative to responder.
     */
    private byte[] keyHash = null;
    private Date producedAt;
    /**
     * SingleBasicResponse entries, encoded in the order they were added.
     */
    private Vector respList = new Vector();
    /**
     * Null means the [1] responseExtensions field is left out.
     */
    private X509ExtensionSet respExts = null;

    // Signature ASN.1 fields
    private AlgorithmIdentifier sigAlgID;
    /**
     * Null until sign or input runs; toASN1Sequence refuses to encode without it.
     */
    private byte[] sigBytes;
    /**
     * Null or empty means the [0] certs field is left out.
     */
    private Vector sigCerts = null;

    // ASN.1 sequences that maintain encodings
    private ASN1Sequence tbs;
    /**
     * Cached encoding of the whole response, rebuilt from tbs and the signature fields when null.
     */
    private ASN1Sequence bas;

    // Constructors

    public 
    BasicOCSPResponse(X500Name responder)
    {
        // keyHash stays null, so the name is the ResponderID that gets encoded.
        this.responder = responder;
    }

    public 
    BasicOCSPResponse(PublicKey responderPubKey)
        throws
            AlgorithmIdentifierException
    {
        // The declared exception can come from obtaining the SHA-1 digest; responder stays null,
        // so the hash is the ResponderID.
        keyHash = 
            MessageDigest.getInstance(AlgID.sha_1).computeDigest(
                                                Utils.toBytes(responderPubKey.getContents()));
    }

    public 
    BasicOCSPResponse(InputStream in)
        throws
            IOException
    {
        // Everything, including signature and certificates, comes from the stream.
        input(in);
    }

    // Data retrieval methods

    public ASN1ObjectID 
    getResponseType()
    {
        return respType;
    }

    public X500Name 
    getResponder()
    {
        return responder;
    }

    public byte[] 
    getResponderKeyHash()
    {
        return keyHash;
    }

    public Date 
    getProducedAt()
    {
        return producedAt;
    }

    public Enumeration 
    responses()
    {
        return respList.elements();
    }

    public void 
    addResponse(SingleBasicResponse response)
    {
        respList.addElement(response);
        // Responses lie inside the signed ResponseData, so both cached encodings are dropped;
        // sigBytes is left as is, so sign has to run again for the signature to cover the new
        // list.
        reset();
    }

    // Method to add single extension

    public void 
    addRespExtension(X509Extension ext)
    {
        // The set is created on first use, so respExts stays null, and the field absent, until an
        // extension is added.
        if (respExts == null)
        {
            respExts = new X509ExtensionSet();
        }
        respExts.addExtension(ext);
        reset();
    }

    // Method to add or modify extension collection

    public void 
    setRespExtensions(X509ExtensionSet extSet)
    {
        // Passing null removes the responseExtensions field from the next encoding.
        respExts = extSet;
        reset();
    }

    public X509Extension 
    getRespExtension(ASN1ObjectID oid)
    {
        X509Extension ext = null;
        // Null when no extension set exists or none matches oid.
        if (respExts != null)
        {
            ext = respExts.getExtension(oid);
        }
        return ext;
    }

    public X509ExtensionSet 
    getRespExtensions()
    {
        return respExts;
    }

    // Signs the to-be-signed response data with the given key; the
    // signature algorithm is chosen from the key.

    public void 
    sign(PrivateKey key)
        throws
            SignatureException
    {
        // Set production time of this response; the cached tbs is dropped so it carries this time.
        producedAt = new Date();
        reset();

        Signature sig = Signature.getInstance(key);
        // Signs the DER encoding of ResponseData.
        sig.setDocument(Utils.toBytes(tbsResponse()));
        // Taking the identifier from the Signature keeps the encoded algorithm and the one
        // verifySignature uses in step.
        sigAlgID = sig.getAlgID();
        sigBytes = sig.sign();
        // The tbs built above stays cached, since it is what was signed; only the outer encoding
        // is dropped so it picks up the new signature.
        resetContents();
    }

    // Method to force specific response signature algid

    public void
    sign(PrivateKey key, 
         AlgorithmIdentifier sigAlgID)
        throws 
            SignatureException
    {
        // Set production time of this response; the cached tbs is dropped so it carries this time.
        producedAt = new Date();
        reset();
        
        try
        {
            // The algorithm comes from the given identifier rather than the key; an unknown
            // identifier or unsuitable key surfaces as SignatureException.
            Signature sig = Signature.getInstance(sigAlgID);
            sig.setPrivateKey(key);
            sig.setDocument(Utils.toBytes(tbsResponse()));
            this.sigAlgID = sig.getAlgID();
            sigBytes = sig.sign();
        }
        catch (AlgorithmIdentifierException e)
        {
            throw new SignatureException(e.toString());
        }
        catch (InvalidKeyException e)
        {
            throw new SignatureException(e.toString());
        }
        resetContents();
    }

    // Method for adding cert(s) to be included in signature verification
    // data. 

    public void 
    addSigVerifyCert(X509 cert)
    {
        if (sigCerts == null)
        {
            sigCerts = new Vector();
        }
        sigCerts.addElement(cert);
        // The certs lie outside the signed part, so only the outer encoding is rebuilt.
        resetContents();
    }

    public Vector 
    getSigVerifyCerts()
    {
        return sigCerts;
    }

    public AlgorithmIdentifier 
    getSigAlgID()
    {
        return sigAlgID;
    }

    public byte[] 
    getSigBytes()
    {
        return sigBytes;
    }
            
    public boolean 
    verifySignature(PublicKey pubKey)
        throws
            AuthenticationException
    {
        try
        {
            // ResponseData is re-encoded from the fields, since input clears tbs, so a match
            // relies on that encoding equalling the bytes that were signed.
            Signature sig = Signature.getInstance(sigAlgID);
            sig.setPublicKey(pubKey);
            sig.setDocument(Utils.toBytes(tbsResponse()));
            sig.setSigBytes(sigBytes);
            return sig.verify();
        }

        // Just convert exceptions into an AuthenticationException, which would
        // be expected from signature operations.

        catch (AlgorithmIdentifierException e)
        {
            // Unknown algorithm or unusable key becomes an AuthenticationException, while a
            // mismatch is reported by the boolean from verify.
            throw new AuthenticationException(e.toString());
        }
        catch (InvalidKeyException e)
        {
            throw new AuthenticationException(e.toString());
        }
    }

    // Method to input the response from an InputStream.

    public void  
    input(InputStream in)
        throws
            IOException
    {
	try
	{
            // Drops cached encodings before the fields they were built from are replaced.
            reset();
            ASN1SequenceInputStream sin = new ASN1SequenceInputStream(in);

            // Input the to-be-signed part of this basic response
            inputTbsResponse(sin);

            // Get the signature elements
            sigAlgID = new AlgorithmIdentifier(sin);
            // The BIT STRING content is the raw signature.
            sigBytes = ASN1BitString.inputValue(sin);

            // Get the certificates for signature verification, if present

            if (sin.hasMoreData())
            {
                // Certificates sit in [0] EXPLICIT SEQUENCE OF Certificate, so the explicit tag is
                // opened before the inner sequence.
                ASN1ConstructedInputStream cis = 
                    new ASN1ConstructedInputStream(sin,0);
                ASN1SequenceInputStream csin = new ASN1SequenceInputStream(cis);
                sigCerts = new Vector();

                while (csin.hasMoreData()) 
                {
                    sigCerts.addElement(new X509(csin));
                }
                csin.terminate();
                cis.terminate();
            }
            else
            {
                // Clears certificates from an earlier parse so they are not written back out.
                sigCerts = null;
            }
            sin.terminate();
        }
	catch (ClassCastException e)
	{
	    // Malformed data can surface as cast or index errors inside the ASN.1 readers; both are
	    // rethrown as ASN1FormatException.
	    throw new ASN1FormatException(e.toString());
	}
        catch (IndexOutOfBoundsException e)
        {
            throw new ASN1FormatException(e.toString());
        }
    }

    // Method to input the to-be-signed part of this response data

    private void
    inputTbsResponse(InputStream in)
        throws
            IOException
    {
	try
	{
            reset();
            ASN1SequenceInputStream sin = new ASN1SequenceInputStream(in);
            // The [0] version is optional; when absent, version keeps its value, which is 0 on a
            // fresh object.
            if (sin.getCurrentTag() == 0)
            {
                ASN1ConstructedInputStream tsin =
                    new ASN1ConstructedInputStream(sin,0);
                version = ASN1Integer.inputValue(tsin).intValue();
                if (version != 0)
                {
                    // Only v1, encoded as 0, is accepted.
                    throw new VersionException("Invalid version number");
                }
                tsin.terminate();
            }

            // Input the responderID: will be tag [1] or [2]

            if (sin.getCurrentTag() == 1)
            {
                ASN1ConstructedInputStream tsin =
                    new ASN1ConstructedInputStream(sin,1);
                responder = new X500Name(tsin);
                tsin.terminate();
                keyHash = null;
            }
            else if (sin.getCurrentTag() == 2)
            {
                ASN1ConstructedInputStream tsin =
                    new ASN1ConstructedInputStream(sin,2);
                keyHash = ASN1OctetString.inputValue(tsin);
                tsin.terminate();
                responder = null;
            }

            producedAt = ASN1Date.inputValue(sin);

            // responses is a SEQUENCE OF SingleResponse, read element by element into a new list.
            ASN1SequenceInputStream rin = new ASN1SequenceInputStream(sin);
            respList = new Vector();
            while (rin.hasMoreData()) 
            {
                respList.addElement(new SingleBasicResponse(rin));
            }
            rin.terminate();

            // Do optional extensions

            if (sin.getCurrentTag() == 1)
            {
                ASN1ConstructedInputStream rsin =
                    new ASN1ConstructedInputStream(sin,1);
                respExts = new X509ExtensionSet(rsin);
                rsin.terminate();
            }
            else
            {
                // Absence clears extensions from an earlier parse.
                respExts = null;
            }

            sin.terminate();
        }
	catch (ClassCastException e)
	{
	    throw new ASN1FormatException(e.toString());
	}
        catch (IndexOutOfBoundsException e)
        {
            throw new ASN1FormatException(e.toString());
        }
    }

    // Methods to get byte encoding data

    // Get ASN.1 encoding of to-be-signed part of this response

    private ASN1Sequence
    tbsResponse()
    {
        // The cached encoding is reused until reset clears it.
        if (tbs != null)
        {
            return tbs;
        }
            
        tbs = new ASN1Sequence();

        // Version is default, so only output if non-default

        if (version != 0)
        {
            tbs.addElement(new ASN1Integer(version));
        }

        if (responder != null && keyHash == null)
        {
            tbs.addElement(new ASN1GenericConstructed(responder,1));
        }
        else if (keyHash != null && responder == null)
        {
            tbs.addElement(new ASN1GenericConstructed(new ASN1OctetString(keyHash),2));
        }
        else
        {
            // Also thrown when neither field is set.
            throw new IllegalStateException("Both responder name and public key hash may not be present");
        }

        // producedAt is the time set by sign or read by input.
        tbs.addElement(new ASN1Date(producedAt,true));

        ASN1Sequence responseList = new ASN1Sequence();
        for (Enumeration e = respList.elements(); e.hasMoreElements();)
        {
            responseList.addElement((SingleBasicResponse)e.nextElement());
        }
        tbs.addElement(responseList);

        if (respExts != null)
        {
            tbs.addElement(new ASN1GenericConstructed(respExts,1));
        }

        return tbs;
    }

    private ASN1Sequence
    toASN1Sequence()
    {
        if (bas != null)
        {
            return bas;
        }

        if (sigBytes == null)
        {
            // Because of this check, output and length throw IllegalStateException until sign or
            // input has supplied sigBytes.
            throw new IllegalStateException("OCSP response must be signed");
        }

        bas = new ASN1Sequence();
        bas.addElement(tbsResponse());
        bas.addElement(sigAlgID);
        bas.addElement(new ASN1BitString(sigBytes));
        // An empty certificate list is left out the same as a null one.
        if (sigCerts != null && sigCerts.size() > 0)
        {
            ASN1Sequence certList = new ASN1Sequence();
            for (Enumeration e = sigCerts.elements(); e.hasMoreElements();)
            {
                certList.addElement((X509)e.nextElement());
            }
            bas.addElement(new ASN1GenericConstructed(certList,0));
        }

        return bas;
    }
        
    // Method to output the response to an OutputStream.

    public void
    output(OutputStream out)
        throws
            IOException
    {
        // Writes the cached encoding, building it first if needed.
        toASN1Sequence().output(out);
    }

    // Method to return length of output data.

    public int
    length()
    {
        return toASN1Sequence().length();
    }

    // Method to reset this object.

    private void
    reset()
    {
        // Used when signed fields change; resetContents alone serves changes outside ResponseData.
        tbs = null;
        resetContents();
    }

    private void
    resetContents()
    {
        bas = null;
    }

    public String 
    toString()
    {
        StringBuffer sb = new StringBuffer("Basic OCSP Response: ");
        for (Enumeration e = respList.elements(); e.hasMoreElements();)
        {
            sb.append(e.nextElement());
            sb.append("; ");
        }

        // Only one form is printed: the key hash whenever responder is null.
        if (responder != null)
        {
            sb.append("responder = " + responder + ";");
        }
        else
        {
            sb.append("key hash = " + Utils.toHexString(keyHash));
        }

        sb.append("produced at = " + producedAt + ";");

        if (respExts != null)
        {
            sb.append("basic response extensions = " + respExts);
        }

        return sb.toString();
    }
}
