package oracle.security.crypto.ocsp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import oracle.security.crypto.asn1.ASN1BitString;
import oracle.security.crypto.asn1.ASN1ConstructedInputStream;
import oracle.security.crypto.asn1.ASN1FormatException;
import oracle.security.crypto.asn1.ASN1GenericConstructed;
import oracle.security.crypto.asn1.ASN1Integer;
import oracle.security.crypto.asn1.ASN1Object;
import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.cert.GeneralName;
import oracle.security.crypto.cert.X509;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.cert.X509ExtensionSet;
import oracle.security.crypto.core.AlgorithmIdentifier;
import oracle.security.crypto.core.AlgorithmIdentifierException;
import oracle.security.crypto.core.AuthenticationException;
import oracle.security.crypto.core.InvalidKeyException;
import oracle.security.crypto.core.PrivateKey;
import oracle.security.crypto.core.PublicKey;
import oracle.security.crypto.core.Signature;
import oracle.security.crypto.core.SignatureException;
import oracle.security.crypto.util.Utils;
import oracle.security.crypto.util.VersionException;

/**
 * An OCSP request. A request consists of:
 * <ul>
 * <li> One or more SingleRequest objects, each containing
 * a certificate identifier.
 * <li> An optional signature.
 * </ul>
 * 
 * <p>The following example demonstrates how to create and format an
 * unsigned OCSP request for a single certificate.
 * 
 * <pre>
 *   X509 cert = ... // certificate to be checked
 *   X509 issuer = ... // certificate signing key for the specified certificate
 *   OCSPRequest req = new OCSPRequest(cert, issuer);
 *   // write request to file
 *   OutputStream reqFile = ...;
 *   req.output(reqFile);
 * </pre>
 *
 * <p>To sign an OCSP request, call the {@link #sign(PrivateKey)} method.
 * 
 * <p>The OCSP protocol also provides various options for generating
 * requests: a request can contain multiple certificate identifiers,
 * can optionally include a requester name, and can include extensions.
 * Here is an example of how these options are specified.
 *
 * <pre>
 *  OCSPRequest req = new OCSPRequest();
 *
 *  // requester name is defined using an X509 certificate subject name
 *  X500Name reqSubjectName = ...
 *  GeneralName reqName = new GeneralName(reqSubjectName);
 *  req.setRequestor(reqName);
 *
 *  // add multiple certificate identifiers
 *  X509 cert0 = ... // certificate to be checked
 *  X509 issuer0 = ... // certificate signing key for specified certificate
 *  AlgorithmIdentifier hashAlgID0 = ...
 *  req.addRequest(cert0, issuer0, hashAlgID0);
 *
 *  X509 cert1 = ...
 *  X509 issuer1 = ...
 *  req.addRequest(cert1, issuer1);
 *
 *  // add a request extension
 *  ASN1ObjectID testExtOID = ...
 *  boolean critical = ...
 *  byte[] extParams = ...
 *  X509Extension testExt = new X509Extension(testExtOID, critical, extParams);
 *  req.addReqExtension(testExt);
 *
 *  // write unsigned request to a file
 *  OutputStream reqFile = ...;
 *  req.output(reqFile);
 * </pre>
 *
 * A {@link ServiceLocatorExtension} can be added to a request as a
 * request extension.
 *
 * <p>The following is an example of reading an unsigned OCSP
 * request from a file and checking the status of the certificates.
 * <pre>
 *   // read request from file
 *   InputStream reqFile = ...;
 *   OCSPRequest req = new OCSPRequest(reqFile);
 *
 *   // get request enumeration
 *   Enumeration reqEnum = req.requests();
 *   while (reqEnum.hasMoreElements()) {
 *     SingleRequest singRequest = (SingleRequest)(reqEnum.nextElement());
 *     CertID certID = singRequest.getCertID();
 *     // get certificate serial number
 *     BigInteger certSerial = certID.getSerialNumber();
 *     // compare serial number of certificate returned in OCSP response
 *   }
 * </pre>
 * @see SingleRequest
 * @see CertID
 * @see ServiceLocatorExtension
 */
public class OCSPRequest implements ASN1Object
{
   /** OID registrar for extension objects */
   private static final OCSP.OIDRegistrar oidReg = new OCSP.OIDRegistrar();

   /** request contents */
   private GeneralName requestor;
   /**
    * Holds only SingleRequest objects; tbsRequest casts every element back to SingleRequest.
    */
   private Vector reqList;
   private X509ExtensionSet reqExts;
   /**
    * Only 0 is accepted on input. A non-zero value would be written as an explicit [0] field.
    */
   private int version;

   /** signature contents */
   private AlgorithmIdentifier sigAlgID;
   /**
    * A non-null sigBytes marks the request as signed; toASN1Sequence writes the signature section
    * only then.
    */
   private byte[] sigBytes;
   /**
    * Null when no certificates accompany the signature. An empty vector is also left out of the
    * encoding.
    */
   private Vector sigCerts;

   /** encoding of request components */
   private ASN1Sequence tbs, req;

   /**
    * Creates an empty OCSPRequest.
    */
   public OCSPRequest()
   {
      // All optional parts start absent and the request list starts empty. Until addRequest is
      // called this encodes an empty request list.
      requestor = null;
      reqList = new Vector();
      reqExts = null;
      version = 0;
      sigAlgID = null;
      sigBytes = null;
      sigCerts = null;

      tbs = null;
      req = null;
   }

   /**
    * Creates an OCSP request containing the specified single request.
    */
   public OCSPRequest(SingleRequest sReq)
   {
      this();
      addRequest(sReq);
   }

   /**
    * Creates an OCSP request containing the specified certificate.
    * @param cert the certificate to check
    * @param issuer the certificate signing key of the specified certificate
    * @throws AlgorithmIdentifierException if an algorithm identifier cannot be found
    * @throws IOException if an error occurs
    */
   public OCSPRequest(X509 cert, X509 issuer)
      throws AlgorithmIdentifierException, IOException
   {
      this();
      addRequest(cert, issuer);
   }

   /**
    * Creates an OCSP request containing the specified certificate
    * and algorithm identifier.
    * @param cert the certificate to check
    * @param issuer the certificate signing key of the specified certificate
    * @param hashAlgID the algorithm identifier to use for generating the serial number
    * @throws AlgorithmIdentifierException if the algorithm identifier cannot be found
    * @throws IOException if an error occurs
    */
   public OCSPRequest(X509 cert, X509 issuer, AlgorithmIdentifier hashAlgID)
      throws AlgorithmIdentifierException, IOException
   {
      this();
      addRequest(cert, issuer, hashAlgID);
   }

   /**
    * Creates a new OCSPRequest from the specified input stream
    * which must be in DER-encoded ASN.1 format.
    * @throws MalformedRequestException if the input is incorrectly formatted
    */
   public OCSPRequest(InputStream input) throws IOException
   {
      this();
      // input() clears the caches and replaces every field with what the stream holds.
      input(input);
   }

   /**
    * Gets an enumeration of the single requests in this request.
    * The elements of the enumeration are of type SingleRequest.
    */
   public Enumeration requests()
   {
      // The enumeration runs over the internal vector itself; no copy is made.
      return reqList.elements();
   }

   /**
    * Adds a single request to this request.
    */
   public void addRequest(SingleRequest reqInfo)
   {
      reqList.addElement(reqInfo);
      // Dropping both cached encodings makes the next sign, verify or output rebuild from the
      // current list.
      reset();
   }

   /**
    * Adds a single request to this request.
    */
   public void addRequest(X509 cert, X509 issuer)
      throws AlgorithmIdentifierException, IOException
   {
      reqList.addElement(new SingleRequest(issuer, cert));
      reset();
   }
   
   /**
    * Adds a single request to this request.
    * @param cert the certificate to check
    * @param issuer the certificate signing key of the specified certificate
    * @param hashAlgID the algorithm identifier to use in the certificate identifier
    * @throws AlgorithmIdentifierException if the algorithm identifier cannot be found
    * @throws IOException if an error occurs
    */
   public void addRequest(X509 cert, X509 issuer, AlgorithmIdentifier hashAlgID)
      throws AlgorithmIdentifierException, IOException
   {
      reqList.addElement(new SingleRequest(issuer, cert, hashAlgID));
      reset();
   }
   
   /**
    * Sets the requestor name for this request.
    * @param requestor the requestor field specified as a GeneralName object
    */
   public void setRequestor(GeneralName requestor)
   {
      this.requestor = requestor;
      reset();
   }

   /**
    * Gets the requestor name for this request. Returns null if the field
    * is not specified.
    */
   public GeneralName getRequestor()
   {
      return requestor;
   }

   /**
    * Adds a request extension.
    */
   public void addReqExtension(X509Extension ext)
   {
      // The set is created only on first use, so a request without extensions encodes no [2]
      // field.
      if (reqExts == null)
	 reqExts= new X509ExtensionSet();
      reqExts.addExtension(ext);
      reset();
   }

   /**
    * A method that sets all the request extensions in a set.
    *
    * @param reqExts    the Extensions to be added to request
    */
   public void setReqExtensions(X509ExtensionSet reqExts)
   {
      // Passing null removes the extensions field from the encoding.
      this.reqExts = reqExts;
      reset();
   }
   
   /**
    * Gets a request extension given the OID.
    */
   public X509Extension getReqExtension(ASN1ObjectID oid)
   {
      X509Extension ext = null;
      
      // Null is returned both when no extensions are set and when the OID is not among them.
      if (reqExts != null) ext= reqExts.getExtension(oid);

      return ext;
   }
   
   /**
    * Returns the request extensions in a X509 Extensions object.
    */
   public X509ExtensionSet getReqExtensions()
   {
      return reqExts;
   }

   /**
    * Creates a signature value in this request using the specified private key.
    * @throws SignatureException if the signature could not be generated
    */
   public void sign(PrivateKey pKey)
      throws SignatureException
   {
      // The signature algorithm is picked from the key alone.
      Signature engine= Signature.getInstance(pKey);

      // generate signature
      engine.setDocument(Utils.toBytes(tbsRequest()));
      sigAlgID= engine.getAlgID();
      sigBytes= engine.sign();

      // Only the outer encoding is dropped; tbs stays valid because signing does not change the
      // request contents.
      resetContents();
   }

   /**
    * Creates a signature value in this request using the specific
    * private key and algorithm identifier.
    */
   public void sign(PrivateKey pKey, AlgorithmIdentifier algID)
      throws SignatureException
   {
      // Lookup and key errors are both rethrown as SignatureException, the only checked exception
      // this method declares.
      try
      {
	 Signature engine= Signature.getInstance(algID);
	 engine.setPrivateKey(pKey);

	 // generate signature
	 engine.setDocument(Utils.toBytes(tbsRequest()));
	 sigAlgID= engine.getAlgID();
	 sigBytes= engine.sign();
      }
      catch (AlgorithmIdentifierException ex)
      {
	 throw new SignatureException(ex.toString());
      }
      catch (InvalidKeyException ex)
      {
	 throw new SignatureException(ex.toString());
      }

      resetContents();
   }
   
   /**
    * Adds a certificate to the list of certificates that accompany
    * the signature value in this request.
    * @param cert the signature verifying certificate
    */
   public void addSigVerifyCert(X509 cert)
   {
      // Created on first use so getSigVerifyCerts returns null while no certificate has been
      // added.
      if (sigCerts == null)
	 sigCerts = new Vector();

      sigCerts.addElement(cert);
   }

   /**
    * Gets the certificates that accompany the signature
    * value in this request, or null if there are none.
    */
   public Vector getSigVerifyCerts()
   {
      return sigCerts;
   }

   /**
    * Gets the signature algorithm identifier for this request.
    * Returns null if this request is not signed.
    */
   public AlgorithmIdentifier getSigAlgID()
   {
      return sigAlgID;
   }

   /**
    * Gets the signature value.
    * Returns null if this request is not signed.
    */
   public byte[] getSigBytes()
   {
      return sigBytes;
   }
   
   /**
    * Verifies the signature of this request.
    * @param certSignKey the public key used to verify the signature
    * @return false if the signature is invalid.
    * @throws AuthenticationException if the verification parameters do not match this
    * signature object.
    */
   public boolean verifySignature(PublicKey certSignKey)
       throws AuthenticationException
   {
       try
       {
          // The TBSRequest bytes are rebuilt from the fields. For a parsed request, verification
          // relies on that DER re-encoding matching the bytes that were signed.
          Signature engine= Signature.getInstance(sigAlgID);
          engine.setPublicKey(certSignKey);
          engine.setDocument(Utils.toBytes(tbsRequest()));
          engine.setSigBytes(sigBytes);
          
          // A signature that does not match yields false. Algorithm or key problems surface as
          // AuthenticationException instead.
          return engine.verify();
       }
       catch (AlgorithmIdentifierException ex)
       {
           throw new AuthenticationException(ex.toString());
       }
       catch (InvalidKeyException ex)
       {
           throw new AuthenticationException(ex.toString());
       }
   }

   /*========================================================================
    * ASN1Object interface
    *======================================================================*/

   /**
    * Reads the ASN.1 encoding of this object from an input stream.
    */
   public void input(InputStream inStream)
      throws IOException
   {
      // Caches are cleared first so no encoding of the previous contents survives the parse.
      reset();

      try
      {
	 ASN1SequenceInputStream inReq= new ASN1SequenceInputStream(inStream);

	 // read TBSRequest section
	 inputTbsRequest(inReq);

	 // read (optional) signature section
	 if (inReq.getCurrentTag() == 0)
	 {
	    // The optional signature is the explicit [0] field after TBSRequest. It holds the
	    // algorithm, then a BIT STRING, then optional [0] certificates, in that fixed order.
	    ASN1ConstructedInputStream inSig=
	       new ASN1ConstructedInputStream(inReq, 0);
	    ASN1SequenceInputStream inSigSeq= new ASN1SequenceInputStream(inSig);

	    sigAlgID= new AlgorithmIdentifier(inSigSeq);
	    sigBytes= ASN1BitString.inputValue(inSigSeq);
	    
	    if (inSigSeq.getCurrentTag() == 0)
	    {
	       ASN1ConstructedInputStream inCerts=
		  new ASN1ConstructedInputStream(inSigSeq, 0);
	       ASN1SequenceInputStream inCertsSeq= new ASN1SequenceInputStream(inCerts);

	       // Certificates are read until the sequence is exhausted. An empty [0] sequence yields
	       // an empty vector, not null.
	       sigCerts= new Vector();
	       while (inCertsSeq.hasMoreData())
		  sigCerts.addElement(new X509(inCertsSeq));

	       // Inner streams are terminated before the streams that contain them.
	       inCertsSeq.terminate();
	       inCerts.terminate();
	    }
	    else
	       sigCerts= null;

	    inSigSeq.terminate();
	    inSig.terminate();
	 }
	 else
	 {
	    // Clearing these keeps a reused object from carrying an earlier signature into an unsigned
	    // request.
	    sigAlgID= null;
	    sigBytes= null;
	    sigCerts= null;
	 }

	 inReq.terminate();
      }
      catch (ASN1FormatException ex)
      {
	 // Only ASN.1 format errors become MalformedRequestException; other IOExceptions pass through
	 // unchanged.
	 throw new MalformedRequestException(ex.toString());
      }
   }

   /** 
    * Read the TBSRequest section of this Request
    */
   private void inputTbsRequest(InputStream inStream)
      throws IOException
   {
      // TBSRequest fields are read in order: [0] version, [1] requestor, the request list, then
      // [2] extensions. Each optional field is detected by its tag at that position.
      ASN1SequenceInputStream inTbs= new ASN1SequenceInputStream(inStream);

      // read (optional) version
      if (inTbs.getCurrentTag() == 0)
      {
	 ASN1ConstructedInputStream inVers=
	    new ASN1ConstructedInputStream(inTbs, 0);
	 version= ASN1Integer.inputValue(inVers).intValue();

	 // VersionException is thrown before inVers is terminated, so the stream position is left
	 // mid-field.
	 if (version != 0)  // force version number to be 0
	    throw new VersionException("Invalid version number");

	 inVers.terminate();
      }
      else
	version= 0;
      
      // read (optional) requestor name
      if (inTbs.getCurrentTag() == 1)
      {
	 ASN1ConstructedInputStream inReqName=
	    new ASN1ConstructedInputStream(inTbs, 1);
	 requestor= new GeneralName(inReqName);
	 inReqName.terminate();
      }
      else
	 requestor= null;

      // read required SingleRequests
      ASN1SequenceInputStream inReqs= new ASN1SequenceInputStream(inTbs);
      // A new vector replaces any requests added before input was called.
      reqList= new Vector();
      // An empty request list parses without error and yields no SingleRequests.
      while (inReqs.hasMoreData())
	 reqList.addElement(new SingleRequest(inReqs));

      inReqs.terminate();

      // read (optional) requestor extensions
      if (inTbs.getCurrentTag() == 2)
      { 
	 ASN1ConstructedInputStream inReqExts=
	    new ASN1ConstructedInputStream(inTbs, 2);
	 reqExts = new X509ExtensionSet(inReqExts);
	 inReqExts.terminate();
      }
      else
	 reqExts= null;

      inTbs.terminate();
   }

   /**
    * Returns a structured ASN1Sequence object of the TBSRequest section
    * of the this request. The result is cached until the request
    * contents change.
    */
   private ASN1Sequence tbsRequest()
   {
      // The cached TBSRequest is reused until reset() clears it.
      if (tbs != null)
	 return tbs;

      tbs= new ASN1Sequence();

      // Version 0 is omitted as the default, so a request parsed without an explicit version
      // re-encodes the same way.
      if (version != 0)
	 tbs.addElement(new ASN1GenericConstructed(new ASN1Integer(version), 0));

      if (requestor != null)
	 tbs.addElement(new ASN1GenericConstructed(requestor, 1));

      ASN1Sequence reqs= new ASN1Sequence();
      Enumeration reqEnum = reqList.elements();
      while (reqEnum.hasMoreElements())
	 reqs.addElement((SingleRequest)(reqEnum.nextElement()));
      tbs.addElement(reqs);

      // Extensions go into an explicit [2] field after the request list.
      if (reqExts != null)
	 tbs.addElement(new ASN1GenericConstructed(reqExts, 2));
      
      return tbs;
   }

   /**
    * Returns a structured ASN1Sequence object of this OCSPRequest
    * object.
    */
   private ASN1Sequence toASN1Sequence()
   {
      if (req != null)
	 return req;

      ASN1Sequence r= new ASN1Sequence();
      r.addElement(tbsRequest());

      // The signature section is written only when sigBytes is set; sigAlgID is expected to be set
      // alongside it.
      if (sigBytes != null)
      {
	 ASN1Sequence s= new ASN1Sequence();
	 s.addElement(sigAlgID);
	 s.addElement(new ASN1BitString(sigBytes));

	 // An empty certificate list is omitted entirely rather than written as an empty [0] sequence.
	 if (sigCerts != null && sigCerts.size() > 0)
	 {
	    ASN1Sequence certSeq= new ASN1Sequence();
	    Enumeration certs = sigCerts.elements();
	    while (certs.hasMoreElements())
	       certSeq.addElement((X509)(certs.nextElement()));
	    s.addElement(new ASN1GenericConstructed(certSeq, 0));
	 }

 	 r.addElement(new ASN1GenericConstructed(s, 0));
     }

      return r;
   }

   /**
    * Writes DER-encoding of this object to an outputstream.
    */
   public void output(OutputStream outStream)
      throws IOException
   {
      toASN1Sequence().output(outStream);
   }

   /**
    * Returns length in bytes of the entire OCSPRequest object in
    * its encoded form.
    */
   public int length()
   {
      return toASN1Sequence().length();
   }

   /*========================================================================
    * utilities
    *======================================================================*/

   /**
    * Method to reset all the internal caches.
    */
   private void reset()
   {
      // Both caches are dropped. resetContents alone keeps tbs.
      tbs= null;
      resetContents();
   }

   /**
    * Method invoked when a contents of a field is changed
    */
   private void resetContents()
   {
      // tbs stays cached because only the outer part, such as the signature, changed.
      req= null;
   }

   public String toString()
   {
      StringBuffer sb= new StringBuffer("OCSP Request: ");

      Enumeration reqEnum = reqList.elements();
      while (reqEnum.hasMoreElements())
      {
	 sb.append(reqEnum.nextElement());
	 sb.append("; ");
      }
      if (requestor != null)
	 sb.append("requestor = " + requestor + ";");

      if (reqExts != null)
	 sb.append("request extensions : " + reqExts);
      
      return sb.toString();
   }

}
