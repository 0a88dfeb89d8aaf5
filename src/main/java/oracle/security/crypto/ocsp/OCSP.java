/*
 * Defines the object identifiers under the PKIX OCSP arc, plus a nested registrar that maps six of
 * them to the extension classes that parse them. The mapping work happens once, in the registrar's
 * static initializer, when that class is first initialized. The initializer copies the installed
 * OID manager, adds the six "extension" mappings and then installs the copy globally. Class
 * objects are loaded by name through ClassCache and stored in its static fields.
 */
package oracle.security.crypto.ocsp;

import oracle.security.crypto.asn1.ASN1ObjectID;
import oracle.security.crypto.cert.PKIX;
import oracle.security.crypto.util.OIDManager;

/**
 * OCSP contains OIDs for OCSP-related extensions and contains a registrar
 * object that can register these OID-to-class type mappings.
 *
 * @see      OIDManager
 * @see      OIDRegistrar 
 */
public interface OCSP {

/**
 * Each OCSP identifier below extends this arc by one number, from 1 to 7. For example, the nonce
 * OID is the OCSP arc followed by 2.
 */
public static final ASN1ObjectID id_pkix_ocsp                   = PKIX.id_ad_ocsp; 
public static final ASN1ObjectID id_pkix_ocsp_basic             = new ASN1ObjectID(id_pkix_ocsp, 1); 
public static final ASN1ObjectID id_pkix_ocsp_nonce             = new ASN1ObjectID(id_pkix_ocsp, 2); 
public static final ASN1ObjectID id_pkix_ocsp_crl               = new ASN1ObjectID(id_pkix_ocsp, 3); 
public static final ASN1ObjectID id_pkix_ocsp_response          = new ASN1ObjectID(id_pkix_ocsp, 4); 
public static final ASN1ObjectID id_pkix_ocsp_nocheck           = new ASN1ObjectID(id_pkix_ocsp, 5); 
public static final ASN1ObjectID id_pkix_ocsp_archive_cutoff    = new ASN1ObjectID(id_pkix_ocsp, 6);
public static final ASN1ObjectID id_pkix_ocsp_service_locator   = new ASN1ObjectID(id_pkix_ocsp, 7);

/**
 * This identifier hangs under PKIX.id_kp with arc 9, not under the OCSP arc.
 */
public static final ASN1ObjectID id_kp_OCSPSigning     = new ASN1ObjectID(PKIX.id_kp, 9);

public static class OIDRegistrar {

    /**
     * The constructor is package-private, so outside code cannot create an instance. Creating one,
     * or otherwise initializing the class, runs the static block once per class loader.
     */
    OIDRegistrar() {}

    static {
        // Each ClassCache field is loaded only while it is null. loadClass turns
        // ClassNotFoundException into NoClassDefFoundError, which propagates from this initializer
        // unwrapped and stops it before the manager is installed.
        OIDManager registrar = new OIDManager(OIDManager.getOIDManager());

        // nonce extension
        registrar.setMapping(OCSP.id_pkix_ocsp_nonce, "extension",
                              ClassCache.nonceExtensionClass==null ?
                              ClassCache.nonceExtensionClass =
                                       ClassCache.loadClass("oracle.security.crypto.ocsp.NonceExtension") :
                              ClassCache.nonceExtensionClass);

        // CRL reference extension
        registrar.setMapping(OCSP.id_pkix_ocsp_crl, "extension",
                              ClassCache.crlReferenceExtensionClass==null ?
                              ClassCache.crlReferenceExtensionClass =
                              ClassCache.loadClass("oracle.security.crypto.ocsp.CRLReferenceExtension") :
                              ClassCache.crlReferenceExtensionClass);

        // acceptable response type extension
        registrar.setMapping(OCSP.id_pkix_ocsp_response, "extension",
                              ClassCache.acceptableResponseTypeExtensionClass==null ?
                              ClassCache.acceptableResponseTypeExtensionClass =
                              ClassCache.loadClass("oracle.security.crypto.ocsp.AcceptableResponseTypeExtension") :
                              ClassCache.acceptableResponseTypeExtensionClass);

        // no-check extension
        registrar.setMapping(OCSP.id_pkix_ocsp_nocheck, "extension",
                              ClassCache.noCheckExtensionClass==null ?
                              ClassCache.noCheckExtensionClass =
                              ClassCache.loadClass("oracle.security.crypto.ocsp.NoCheckExtension") :
                              ClassCache.noCheckExtensionClass);

        // archive cutoff extension
        registrar.setMapping(OCSP.id_pkix_ocsp_archive_cutoff, "extension",
                              ClassCache.archiveCutOffExtensionClass==null ?
                              ClassCache.archiveCutOffExtensionClass =
                              ClassCache.loadClass("oracle.security.crypto.ocsp.ArchiveCutOffExtension") :
                              ClassCache.archiveCutOffExtensionClass);

        // service locator extension
        registrar.setMapping(OCSP.id_pkix_ocsp_service_locator, "extension",
                              ClassCache.serviceLocatorExtensionClass==null ?
                              ClassCache.serviceLocatorExtensionClass =
                              ClassCache.loadClass("oracle.security.crypto.ocsp.ServiceLocatorExtension") :
                              ClassCache.serviceLocatorExtensionClass);

        // The new manager is installed only after all six mappings succeed. Until then, lookups
        // keep using the previously installed manager.
        OIDManager.setOIDManager(registrar);
    }


}

}
