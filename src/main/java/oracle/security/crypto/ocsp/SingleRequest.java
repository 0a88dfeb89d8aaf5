package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.security.crypto.asn1.ASN1ConstructedInputStream;
import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1GenericConstructed;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.cert.X509;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.cert.X509ExtensionSet;
import oracle.security.crypto.core.AlgorithmIdentifier;
import oracle.security.crypto.core.AlgorithmIdentifierException;

/**
 * Represents the ASN.1 Request sequence as defined in IETF RFC 2560, 
 * section 4.1.1.
 * <pre>
 * Request ::= SEQUENCE 
 * {
 *  reqCert  CertID,
 *  singleRequestExtensions [0] IMPLICIT Extensions OPTIONAL 
 * } 
 * </pre>
 * An instance of this class can represent a SingleRequest sequence. A 
 * SingleRequest sequence requests information about the current status of 
 * a certificate.
 *
 * @see CertID
 * @see TBSRequest
 * @see OCSPRequest
 * @see oracle.security.crypto.cert.X509ExtensionSet
 * @see oracle.security.crypto.cert.X509Extension
 * @see oracle.security.crypto.cert.X509
 */
public class SingleRequest implements ASN1Object
{
  // the certificate identifier for certificate to be queried for status
  private CertID certID;

  // single request extensions 
  private X509ExtensionSet singleReqExts = null;

  // this sequence
  private ASN1Sequence req;

  /**
   * Creates a new SingleRequest object out of the issuing certificate and 
   * subject certificate.
   * @param issuerCert the certificate of the CA that issued the certificate 
   *        being queried for status.
   * @param subjectCert the certificate being queried for its status.
   * @exception AlgorithmIdentifierException if a problem occurs creating the 
   *            algorithm identifier.
   * @exception IOException on an I/O failure.
   */
  public SingleRequest(X509 issuerCert, X509 subjectCert)
    throws AlgorithmIdentifierException, IOException
  {
    // The CertID is derived from the issuer and subject certificates. No extensions are set, so
    // the encoding holds only the CertID.
    certID = new CertID(subjectCert, issuerCert);
  }

  /**
   * Creates a new SingleRequest object out of the issuing certificate, the 
   * subject certificate, and the algorithm identifier.
   * @param issuerCert the certificate of the CA that issued the certificate 
   *        being queried for status.
   * @param subjectCert the certificate being queried for its status.
   * @param certIDAlgID the algorithm identifier.
   * @exception AlgorithmIdentifierException if a problem occurs creating the 
   *            algorithm identifier.
   * @exception IOException on an I/O failure.
   */
  public SingleRequest(X509 issuerCert, X509 subjectCert,
                       AlgorithmIdentifier certIDAlgID)
    throws AlgorithmIdentifierException, IOException
  {
    // Same as above, with certIDAlgID passed on to CertID.
    certID = new CertID(subjectCert, issuerCert, certIDAlgID);
  }

  /**
   * Creates a new SingleRequest object based on data read from the input 
   * stream.
   * @param iStream where input originates.
   * @exception IOException on an I/O failure.
   */
  SingleRequest(InputStream iStream) throws IOException
  {
    // Only this package can build a request from a stream, and all fields come from input.
    input(iStream);
  }

  /**
   * Returns the certificate ID object.
   * @return the certificate ID object.
   */
  public CertID getCertID()
  {
    return certID;
  }

  /**
   * Adds an extension.
   * @param ext the X509Extension to add.
   */
  public void addSingleReqExtension(X509Extension ext)
  {
    // The set is created on first use, so a request without extensions encodes no [0] element.
    if (singleReqExts == null)
      singleReqExts = new X509ExtensionSet();
    singleReqExts.addExtension(ext);
    // Drop the cached sequence so the next output or length includes the new extension.
    reset();
  }

  /**
   * Sets singleReqExts.
   * @param singleReqExts the X509ExtensionSet object to set.
   */
  public void setSingleReqExtensions(X509ExtensionSet singleReqExts)
  {
    // Passing null removes the [0] element from the next encoding.
    this.singleReqExts = singleReqExts;
    reset();
  }

  /**
   * Returns the extension associated with id, if it exists.
   * @param id the object ID of the extension to return.
   * @return an X509Extension object representing the extension specified by 
   * id, or null if id does not exist in the X509ExtensionSet object.
   */
  public X509Extension getSingleReqExtension(ASN1ObjectID id)
  {
    if (singleReqExts != null)
      return singleReqExts.getExtension(id);
    return null;
  }

  /**
   * Returns singleRequestExtensions.
   * @return singleRequestExtensions.
   */
  public X509ExtensionSet getSingleReqExtensions()
  {
    return singleReqExts;
  }

  /**
   * Reads information for a SingleRequest sequence from the specified input 
   * stream.
   * @param iStream where input originates.
   * @exception IOException on an I/O failure.
   */
  public void input(InputStream iStream) throws IOException
  {
    // The cache is cleared before parsing, so even a failed read leaves no old encoding behind.
    reset();
    try
    {
      // get the outermost sequence identifier and length
      ASN1SequenceInputStream ds = new ASN1SequenceInputStream(iStream);

      // get the certID
      certID = new CertID(ds);

      // grab the singleRequstExtensions if they exist
      if (ds.hasMoreData())
      {
        // Anything after the CertID is taken as the optional [0] extensions wrapper, and its
        // contents are read as an Extensions sequence.
        ASN1ConstructedInputStream pds = 
          new ASN1ConstructedInputStream(ds, 0);
        singleReqExts = new X509ExtensionSet(pds);
        pds.terminate();
      }
      else
        singleReqExts = null;

      // clean up
      ds.terminate();
    }
    catch (ClassCastException cce)
    {
      // Cast and index errors from malformed input are reported as an ASN.1 format error.
      throw new ASN1FormatException(cce.toString());
    }
    catch (IndexOutOfBoundsException ioobe)
    {
      throw new ASN1FormatException(ioobe.toString());
    }
  }
 
  /**
   * Returns the SingleRequest sequence representing this object.
   * @return the SingleRequest sequence representing this object.
   */
  private ASN1Sequence toASN1Sequence()
  {
    // The sequence is cached until reset, so repeated length and output calls encode the same
    // bytes without rebuilding.
    if (req != null)
      return req;

    // create the Request sequence
    req = new ASN1Sequence();
    
    // add the CertID
    req.addElement(certID);

    // add the single request extensions if they exist
    if (singleReqExts != null)
      req.addElement(new ASN1GenericConstructed(singleReqExts, 0));

    return req;
  }

  /**
   * Writes the ASN.1 enconded data contained in this object onto the 
   * specified output stream.
   * @param oStream where output goes.
   * @exception IOException on an I/O failure.
   */
  public void output(OutputStream oStream) throws IOException
  {
    toASN1Sequence().output(oStream);
  }

  /**
   * Returns the number of bytes required to represent the SingleRequest as 
   * an ASN.1 basic encoding rules encoded sequence.
   * @return the number of bytes in the encoding.
   */
  public int length()
  {
    return toASN1Sequence().length();
  }

  /**
   * Discards the cached encoded sequence.
   */
  private void reset()
  {
    req = null;
  }

  /**
   * Returns a string representation of this object.
   * @return a string representation of this object.
   */
  public String toString()
  {
    // Extensions are printed even when null.
    return new StringBuffer().
      append("Single request: ").
      append("certID = ").append(certID).append("; ").
      append("singleRequestExtensions = ").append(singleReqExts).
      toString();
  }
}
