package oracle.security.crypto.util;

import java.util.Hashtable;

import oracle.security.crypto.asn1.ASN1ObjectID;

/**
 * Maps object identifiers to the classes that stand for them, by kind (such as "extension").
 * A manager without a mapping asks its parent; the global manager is the one readers use.
 */
public class OIDManager {

private static OIDManager global = new OIDManager(null);

private OIDManager parent;
/**
 * kind to a Hashtable of ASN1ObjectID to Class
 */
private Hashtable kinds = new Hashtable();

/**
 * Constructs a manager that asks the given parent for mappings it does not hold.
 *
 * @param   parent the parent manager, or null
 */
public OIDManager(OIDManager parent) {

    this.parent = parent;

}

/**
 * Returns the global manager.
 */
public static synchronized OIDManager getOIDManager() {

    return global;

}

/**
 * Installs the global manager.
 *
 * @param   manager the new global manager
 */
public static synchronized void setOIDManager(OIDManager manager) {

    global = manager;

}

/**
 * Maps an object identifier of a kind to a class.
 *
 * @param   oid     the object identifier
 * @param   kind    the kind of object, such as "extension"
 * @param   c       the class
 */
public synchronized void setMapping(ASN1ObjectID oid, String kind, Class c) {

    Hashtable classes = (Hashtable)kinds.get(kind);
    if (classes == null) {
        classes = new Hashtable();
        kinds.put(kind, classes);
    }
    classes.put(oid, c);

}

/**
 * Returns the class an object identifier of a kind is mapped to, here or in a parent.
 *
 * @param   oid     the object identifier
 * @param   kind    the kind of object, such as "extension"
 * @return  the class, or null if there is no mapping
 */
public synchronized Class getMapping(ASN1ObjectID oid, String kind) {

    Hashtable classes = (Hashtable)kinds.get(kind);
    if (classes != null && classes.containsKey(oid))
        return (Class)classes.get(oid);
    return parent == null ? null : parent.getMapping(oid, kind);

}

}
