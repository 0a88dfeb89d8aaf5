package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import oracle.security.crypto.asn1.ASN1ConstructedInputStream;
import oracle.security.crypto.asn1.ASN1Date;
import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1GenericConstructed;
import oracle.security.crypto.asn1.ASN1GenericPrimitive;
import oracle.security.crypto.asn1.ASN1Null;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.cert.CRLReason;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.cert.X509ExtensionSet;
import oracle.security.crypto.util.InvalidFormatException;
import oracle.security.crypto.util.InvalidInputException;

/**
 * Represents the ASN.1 SingleResponse sequence as defined in IETF RFC 2560, 
 * section 4.2.1.
 * <pre>
 * SingleResponse ::= SEQUENCE 
 * {
 *  certID CertID,
 *  certStatus CHOICE 
 *  {
 *   good[0] IMPLICIT NULL, 
 *   revoked[1] IMPLICIT RevokedInfo, 
 *   unknown[2] IMPLICIT NULL
 *  },  
 *  thisUpdate GeneralizedTime,  
 *  nextUpdate [0] IMPLICIT GeneralizedTime OPTIONAL,  
 *  singleExtensions [1] IMPLICIT Extensions OPTIONAL 
 * }

 * RevokedInfo ::= SEQUENCE 
 * {
 *  revocationTime GeneralizedTime, 
 *  revocationReason [0] EXPLICIT CRLReason OPTIONAL
 * }
 * </pre>
 * An instance of this class can represent a SingleResponse sequence. A 
 * SingleResponse sequence conveys information about the current status of a 
 * certificate that was specified in the corresponding SingleRequest sequence.
 * 
 * @see SingleRequest
 * @see CertID
 * @see ResponseBytes
 * @see BasicOCSPResponse
 * @see ResponseData
 * @see oracle.security.crypto.cert.CRLReason
 * @see oracle.security.crypto.cert.X509ExtensionSet
 * @see oracle.security.crypto.cert.X509Extension
 */
public class SingleBasicResponse implements ASN1Object
{
  // object ID registrar
  private static final OCSP.OIDRegistrar oidReg = new OCSP.OIDRegistrar();

  // the certID object identifying the certificate being represented by
  // this SingleResponse sequence
  private CertID certID;

  // the certificate status indicates whether the certificate is currently
  // valid, revoked or unknown
  private CertStatus status;

  // the date when the certificate was revoked, which is only populated if
  // the status object above is set to REVOKED
  private Date revTime = null;

  // the revocation reason indicating the reason why the certificate was
  // revoked which is only populated if the status object above is set
  // to REVOKED
  private CRLReason revReason = null;

  // the date when the latest status was known to be correct
  private Date thisUpdate;

  // the date when the next update of status will be available
  private Date nextUpdate = null;

  // response extensions
  private X509ExtensionSet respExts = null;

  // this sequence
  private ASN1Sequence resp;

  /**
   * Creates a new SingleBasicResponse object based on the certificate ID, 
   * status, and thisUpdate date. All other elements are initialized by the 
   * caller through their setXXX methods.
   * @param certID the certificate ID object identifying the certificate 
   * being represented by this single response.
   * @param status the certificate status.
   * @param thisUpdate the date when this status was known to be correct.
   */
  public SingleBasicResponse(CertID certID, CertStatus status, Date thisUpdate)
  {
    // Fields are stored as given, and resp is still null, so the first output or length call
    // builds the encoding from them. Revocation data, nextUpdate and extensions stay null until
    // their setters run.
    this.certID = certID;
    this.status = status;
    this.thisUpdate = thisUpdate;
  }

  /**
   * Creates a new SingleBasicResponse object based on data read from the 
   * input stream. 
   * @param iStream where input originates.
   * @exception IOException on an I/O failure.
   */
  public SingleBasicResponse(InputStream iStream) throws IOException
  {
    // All fields come from the stream, and the encoding is rebuilt from them on the first output
    // or length call.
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
   * Returns the certificate status.
   * @return the certificate status.
   */
  public CertStatus getCertStatus()
  {
    return status;
  }

  /**
   * Returns thisUpdate.
   * @return thisUpdate.
   */
  public Date getThisUpdate()
  {
    return thisUpdate;
  }

  /**
   * Sets nextUpdate.
   * @param nextUpdate the date when the next status upate will be available.
   */
  public void setNextUpdate(Date nextUpdate)
  {
    // Every setter that changes an encoded field calls reset so the cached sequence is rebuilt.
    // Without it, output and length would keep producing the old bytes.
    this.nextUpdate = nextUpdate;
    reset();
  }

  /**
   * Returns nextUpdate.
   * @return nextUpdate.
   */
  public Date getNextUpdate()
  {
    return nextUpdate;
  }

  /**
   * Adds a extension.
   * @param ext the X509Extension to add.
   */
  public void addSingleRespExtension(X509Extension ext)
  {
    // The set is created on first use, so a response without extensions encodes no [1] element at
    // all.
    if (respExts == null)
      respExts = new X509ExtensionSet();
    respExts.addExtension(ext);
    reset();
  }

  /**
   * Sets singleRespExts.
   * @param respExts the X509ExtensionSet object to set.
   */
  public void setSingleRespExtensions(X509ExtensionSet respExts)
  {
    // Passing null removes the [1] extensions element from the next encoding.
    this.respExts = respExts;
    reset();
  }

  /**
   * Returns the extension associated with id, if it exists.
   * @param id the object ID of the extension to return.
   * @return an X509Extension object representing the extension specified by 
   * id, or null if id does not exist in the X509ExtensionSet object.
   */
  public X509Extension getSingleRespExtension(ASN1ObjectID id)
  {
    if (respExts != null)
      return respExts.getExtension(id);
    return null;
  }

  /**
   * Returns singleRespExts.
   * @return singleRespExts.
   */
  public X509ExtensionSet getSingleRespExtensions()
  {
    return respExts;
  }

  /**
   * Sets the revocation time. The revocation time can be set whenever the 
   * certificate status object is set to CertStatus.REVOKED.
   * @param revTime the date when the certificate was revoked.
   */
  public void setRevocationTime(Date revTime)
  {
    // This is ignored, without error, unless the status is REVOKED. The comparison is by value, so
    // any CertStatus holding 1 qualifies.
    if (status.getValue() == CertStatus.REVOKED.getValue())
    {
      this.revTime = revTime;
      reset();
    }
  }

  /**
   * Returns the revocation time for a certificate whose certificate status 
   * object is CertStatus.REVOKED.
   * @return the revocation time.
   */
  public Date getRevocationTime()
  {
    return revTime;
  }

  /**
   * Sets the revocation reason. The revocation reason can be specified for a 
   * certificate whose certificate status object is CertStatus.REVOKED.
   * @param revReason the CRLReason object which explicitly specifies the 
   * reason why the corresponding certificate was revoked.
   * @see oracle.security.crypto.cert.CRLReason
   */
  public void setRevocationReason(CRLReason revReason)
  {
    // Same rule as setRevocationTime: the reason is only kept for REVOKED. A null reason drops the
    // explicit [0] reason from the next encoding.
    if (status.getValue() == CertStatus.REVOKED.getValue())
    {
      this.revReason = revReason;
      reset();
    }
  }

  /**
   * Returns the revocation reason for a revoked certificate.
   * @return the revocation reason.
   * @see oracle.security.crypto.cert.CRLReason
   */
  public CRLReason getRevocationReason()
  {
    return revReason;
  }

  /**
   * A class representing a certificate status. The status can be:
   * <ul>
   * <li>GOOD indicates a positive response to an inquiry.</li>
   * <li>REVOKED indicates that the certificate has been revoked, either 
   *     permanently or temporarily (on hold).</li> 
   * <li>UNKNOWN indicates that the responder does not know about the 
   *     certificate being inquired about.</li>
   * </ul>
   */
  public static class CertStatus
  {
    /**
     * The values 0, 1 and 2 double as the context tags of the certStatus CHOICE. Input maps tags
     * to these constants and toASN1Sequence writes status.getValue() as the tag, so changing them
     * changes the encoding.
     */
    public static final CertStatus GOOD = new CertStatus(0);
    public static final CertStatus REVOKED = new CertStatus(1);
    public static final CertStatus UNKNOWN = new CertStatus(2);

    private int value;

    /** 
     * Creates a CertStatus object.
     * @param value the value of the cert status
     */
    CertStatus(int value)
    {
      this.value = value;
    }

    /**
     * Returns an integer representation of the cert status.
     * @return an integer representation of the cert status.
     */
    public int getValue()
    {
      return value;
    }

    /**
     * Returns a string representation of the cert status.
     * @return a string representation of the cert status.
     */
    public String toString()
    {
      // Values other than the three constants give null. Only code in this package can create such
      // an instance.
      if (value == GOOD.getValue())
        return "GOOD";
      else if (value == REVOKED.getValue())
        return "REVOKED";
      else if (value == UNKNOWN.getValue())
        return "UNKNOWN";
      else
        return null;
    }
  }

  /**
   * Reads information for a SingleResponse sequence from the specified input 
   * stream.
   * @param iStream where input originates.
   * @exception IOException on an I/O failure.
   */
  public void input(InputStream iStream) throws IOException
  {
    try
    {
      // Drop the cached encoding first, since every field below is replaced by what is read.
      reset();
      // get the outermost sequence identifier and length
      ASN1SequenceInputStream ds = new ASN1SequenceInputStream(iStream);

      // get the certID
      certID = new CertID(ds);

      // Revocation data is kept only for REVOKED, so none from an earlier input survives.
      revTime = null;
      revReason = null;

      // the certStatus is implemented as a CHOICE
      switch (ds.getCurrentTag())
      {
        // good certificate ([0] IMPLICIT NULL) 
        case 0: 
          status = CertStatus.GOOD;
          // The element carries the implicit context tag. Setting the universal NULL tag (5) lets
          // the ASN1Null reader accept it and consume its empty content.
          ds.setCurrentTag(5);   // universal NULL tag
          new ASN1Null(ds);   // skip the ASN.1 NULL symbol
          break;
        // revoked certificate ([1] IMPLICIT RevokedInfo) 
        case 1:
          status = CertStatus.REVOKED;
          // Same approach with the universal SEQUENCE tag (16), so RevokedInfo can be read as an
          // ordinary sequence.
          ds.setCurrentTag(16);   // universal SEQUENCE tag
          ASN1SequenceInputStream rds = new ASN1SequenceInputStream(ds);
          revTime = ASN1Date.inputValue(rds);
          // revocationReason is optional. When it is absent the reason is set to null, so no value
          // from an earlier input survives.
          if (rds.hasMoreData())
          {
            // The reason sits inside an explicit [0] wrapper, which is opened before CRLReason
            // reads its own encoding.
            ASN1ConstructedInputStream rrds = 
              new ASN1ConstructedInputStream(rds);
            revReason = new CRLReason(rrds);
          }
          else
            revReason = null;
          // Close RevokedInfo so the outer stream continues at thisUpdate.
          rds.terminate();
          break;
        // unknown certificate ([2] IMPLICIT NULL) 
        case 2: 
          status = CertStatus.UNKNOWN;
          ds.setCurrentTag(5);   // universal NULL tag
          new ASN1Null(ds);   // skip the ASN.1 NULL symbol
          break;
        default:
          // Tags other than 0, 1 and 2 match no certStatus alternative and are rejected.
          throw new InvalidInputException("unknown CHOICE tag");
      }

      // get thisUpdate
      thisUpdate = ASN1Date.inputValue(ds);

      // set nextUpdate if available
      if (ds.getCurrentTag() == 0)
      {
        // nextUpdate is read as a constructed [0] wrapping a GeneralizedTime, the same shape
        // toASN1Sequence writes. It is checked before the [1] extensions because that is their
        // order in the sequence.
        ASN1ConstructedInputStream pds = new ASN1ConstructedInputStream(ds, 0);
        nextUpdate = ASN1Date.inputValue(pds);
        pds.terminate();
      }
      else 
        nextUpdate = null;

      // setup extensions if available
      if (ds.getCurrentTag() == 1)
      {
        // Extensions come last as a constructed [1]. When absent, respExts becomes null so earlier
        // extensions do not linger.
        ASN1ConstructedInputStream pds = new ASN1ConstructedInputStream(ds, 1);
        respExts = new X509ExtensionSet(pds);
        pds.terminate();
      }
      else
        respExts = null;

      // clean up
      ds.terminate();
    }
    catch (ClassCastException cce)
    {
      // Malformed input that makes the ASN.1 readers fail with a cast or index error is reported
      // as a format error instead.
      throw new ASN1FormatException(cce.toString());
    }
    catch (IndexOutOfBoundsException ioobe)
    {
      throw new ASN1FormatException(ioobe.toString());
    }
  }
 
  /**
   * Returns the SingleResponse sequence representing this object.
   * @return the SingleResponse sequence representing this object.
   */
  private ASN1Sequence toASN1Sequence()
  {
    // The built sequence is cached until a setter or input calls reset, so output and length see
    // the same encoding. For example, length() followed by output() builds it only once.
    if (resp != null)
      return resp;

    // create the SingleResponse sequence
    resp = new ASN1Sequence();
    
    // add the CertID sequence
    resp.addElement(certID);

    // add the certificate status
    if ((status.getValue() == CertStatus.GOOD.getValue()) ||
        (status.getValue() == CertStatus.UNKNOWN.getValue()))
      resp.addElement(new ASN1GenericPrimitive(new ASN1Null(), status.getValue()));
    else if (status.getValue() == CertStatus.REVOKED.getValue())
    {
      // REVOKED is written as a constructed [1] holding RevokedInfo. GOOD and UNKNOWN above are
      // [0] and [2] around an empty NULL.
      ASN1GenericConstructed ds = new ASN1GenericConstructed(status.getValue());
      // revTime is required for REVOKED, so output and length throw InvalidFormatException until
      // setRevocationTime has supplied it; the half-built sequence is not kept.
      if (revTime == null)
      {
        reset();
        throw new InvalidFormatException("The revocation date is missing");
      }
      else
        ds.addElement(new ASN1Date(revTime, true));
      // The reason is wrapped in an explicit [0], matching how input unwraps it.
      if (revReason != null)
        ds.addElement(new ASN1GenericConstructed(revReason, 0));
      resp.addElement(ds);
    }

    // add thisUpdate
    resp.addElement(new ASN1Date(thisUpdate, true));

    // add nextUpdate if it exists
    if (nextUpdate != null)
      resp.addElement(new ASN1GenericConstructed(new ASN1Date(nextUpdate, true), 0));

    // setup extensions if they exist
    if (respExts != null)
      resp.addElement(new ASN1GenericConstructed(respExts, 1));

    return resp;
  }

  /**
   * Writes the ASN.1 enconded data contained in this object onto the 
   * specified output stream.
   * @param oStream where output goes.
   * @exception IOException on an I/O failure.
   */
  public void output(OutputStream oStream) throws IOException
  {
    // Encodes the cached sequence, building it first if a setter or input has reset it.
    toASN1Sequence().output(oStream);
  }

  /**
   * Returns the number of bytes required to represent the SingleResponse as 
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
    resp = null;
  }

  /**
   * Returns a string representation of this object.
   * @return a string representation of this object.
   * @see java.lang.Object#toString
   */
  public String toString()
  {
    // Revocation time and reason are printed only for REVOKED, the reason only when present.
    // respExts is printed even when null.
    return new StringBuffer().
      append("Single basic response: ").
      append("certID = ").append(certID).append("; ").
      append("status = ").append(status).
      append(status.getValue() == CertStatus.REVOKED.getValue() ?
        "; revocation time = " + revTime : "").
      append(status.getValue() == CertStatus.REVOKED.getValue() &&
        revReason != null ? "; revocation reason = " + revReason : "").
      append("; thisUpdate = ").append(thisUpdate).
      append(nextUpdate != null ? "; nextUpdate = " + nextUpdate : "").
      append("; responseExtensions = ").append(respExts).
      toString();
  }
}
