package oracle.security.crypto.ocsp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.asn1.ASN1Sequence;
import oracle.security.crypto.asn1.ASN1SequenceInputStream;
import oracle.security.crypto.cert.AuthorityInfoAccess;
import oracle.security.crypto.cert.X500Name;
import oracle.security.crypto.cert.X509Extension;
import oracle.security.crypto.util.Utils;

/**
 * The ServiceLocator X509 certificate extension which is
 * intended for use as an OCSP request extension.
 * The extension value holds an issuer name and optional
 * Authority Information Access data.
 *
 * @see OCSPRequest
 */
public class ServiceLocatorExtension extends X509Extension
{
   /** OID for this extension */
   private static final ASN1ObjectID TYPE = OCSP.id_pkix_ocsp_service_locator;

   /** issuerDN of a previous certificate in the certificate chain */
   private X500Name issuer;

   /** X.509 attribute extending AuthorityInfoAccess */
   private AuthorityInfoAccess access;

   /**
    * Creates an uninitialized ServiceLocatorExtension.
    */
   public ServiceLocatorExtension()
   {
      super(TYPE);
      access= null;
   }

   /**
    * Creates a noncritical ServiceLocatorExtension with
    * the specified issuerDN value.
    * @param issuerDN the X500Name issuerDN of a previous certificate in the
    * certificate chain which uniquely identifies the certificate
    */
   public ServiceLocatorExtension(X500Name issuerDN)
   {
      this(issuerDN, false);
   }

   /**
    * Creates a ServiceLocatorExtension with the specified issuerDN
    * value and the criticality value.
    * @param issuerDN the X500Name issuerDN of a previous certificate in the
    * certificate chain which uniquely identifies the certificate
    * @param critical the boolean value to be used as the criticality flag
    */
   public ServiceLocatorExtension(X500Name issuerDN, boolean critical)
   {
      super(TYPE, critical);
      issuer= issuerDN;
      access= null;
      // The value is encoded at once so the extension value matches the fields; toByteArray also
      // marks them decoded.
      setValue(toByteArray());
   }

   /**
    * Creates a noncritical ServiceLocatorExtension with the
    * specified issuerDN value and the Authority Information Access attribute.
    * @param issuerDN the X500Name issuerDN of a previous certificate in the
    * certificate chain which uniquely identifies the certificate
    * @param accessInfo the Authority Information Access attribute
    */
   public ServiceLocatorExtension(X500Name issuerDN,
				  AuthorityInfoAccess accessInfo)
   {
      this(issuerDN, accessInfo, false);
   }

   /**
    * Creates a ServiceLocatorExtension with the specified issuerDN
    * value, Authority Information Access attribute value, and criticality value.
    * @param issuerDN the X500Name issuerDN of a previous certificate in the
    * certificate chain which uniquely identifies the certificate
    * @param accessInfo the Authority Information Access attribute
    * @param critical the boolean value to be used as the criticality flag
    */
   public ServiceLocatorExtension(X500Name issuerDN,
				  AuthorityInfoAccess accessInfo,
				  boolean critical)
   {
      super(TYPE, critical);
      access= null;
      // issuer must be set before setLocatorAccessInfo, which re-encodes the value using it.
      issuer= issuerDN;
      setLocatorAccessInfo(accessInfo);
   }

   /**
    * Creates a ServiceLocatorExtension from an
    * InputStream containing this object in DER-encoded ASN.1 format.
    * @throws IOException if the input cannot be read or is incorrectly formatted
    */
   public ServiceLocatorExtension(InputStream in)
      throws IOException
   {
      // Fields are filled only when they are first used, by decodeValue.
      super(in);
   }

   /**
    * Gets the issuerDN.
    */
   public X500Name getIssuer()
   {
      // Decoding happens on first access from the stored extension value.
      if (!isDecoded)
         decodeValue();

      return issuer;
   }

   /**
    * Sets the locator access information for this extension.
    */
   public void setLocatorAccessInfo(AuthorityInfoAccess accessInfo)
   {
      // A value read from a stream is decoded first, so its issuer is kept.
      if (!isDecoded)
         decodeValue();
      access= accessInfo;
      // Every change re-encodes the value so the extension bytes stay in step with the fields.
      setValue(toByteArray());
   }

   /**
    * Gets the Authority Information Access attribute value
    * for this extension.
    * Returns null if the access info field is not present.
    */
   public AuthorityInfoAccess getLocatorAccessInfo()
   {
      if (!isDecoded)
         decodeValue();

      return access;
   }

   /**
    * Format contents to a byte array to be used as the extension value.
    */
   private byte[] toByteArray()
   {
      // The value is SEQUENCE { issuer, optional access }, and access is omitted when null.
      ASN1Sequence seq= new ASN1Sequence();
      seq.addElement(issuer);
      if (access != null)
	 seq.addElement(access); 

      byte[] value= Utils.toBytes(seq);
      // Marking the fields decoded keeps the getters from re-parsing the value just built from
      // them.
      isDecoded = true;
      return value;
   }

   /**
    * Retrieve contents from the extension value
    * and interpret.
    */
   private void decodeValue()
   {
      try
      {
         ByteArrayInputStream in= new ByteArrayInputStream(getValue());
         ASN1SequenceInputStream inSeq= new ASN1SequenceInputStream(in);

         issuer= new X500Name(inSeq);
         // Anything after the issuer name is read as the Authority Information Access data.
         if (inSeq.hasMoreData())
         {
            access= new AuthorityInfoAccess(inSeq);
         }
         else
            access = null;
         inSeq.terminate();
      }
      catch (IOException ioex)
      {
         // The IOException is turned into an unchecked exception because the getters declare none.
         throw new IllegalStateException(ioex.toString());
      }
      isDecoded = true;
   }

   public String toString()
   {
      // A value read from a stream is decoded first, so its fields are printed.
      if (!isDecoded)
         decodeValue();
      return "Service Locator Extension: issuer = " + issuer +
	 ((access != null) ? ("; AuthorityInfoAccess = " + access) : "");
   }

}
