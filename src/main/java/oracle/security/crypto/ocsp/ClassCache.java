package oracle.security.crypto.ocsp;

/**
 * Caches extension classes that are loaded by name for the OID registrar.
 */
class ClassCache {

private ClassCache() {}

static Class nonceExtensionClass;
static Class crlReferenceExtensionClass;
static Class acceptableResponseTypeExtensionClass;
static Class noCheckExtensionClass;
static Class archiveCutOffExtensionClass;
static Class serviceLocatorExtensionClass;

static Class loadClass(String className) {
    try {
        // Loads and initializes the class by its fully qualified name.
        return Class.forName(className);
    } catch (ClassNotFoundException e) {
        // Rethrown as an unchecked error, so the static initializer can call this without
        // catching.
        throw new NoClassDefFoundError(e.getMessage());
    }
}

}
