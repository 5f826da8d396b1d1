/*
 * Makes the JVM's default TLS context trust its built-in anchors plus filtered anchors from the
 * macOS or Windows certificate store. installOsTrust picks the store type from the OS name and
 * wraps the JVM trust manager and a deferred OS-store loader in a FallbackTrustManager. It then
 * installs that manager as the default SSLContext. The loader copies the certificate entries that
 * pass isTlsTrust into an empty in-memory key store and builds a trust manager over it.
 */
package com.veltanix.manager.features.server_http_client

import com.veltanix.logger.Logger
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.util.Collections
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedTrustManager

/**
 * Additively trusts the operating system's certificate store on the JVM.
 *
 * Policy (additive, not replacing):
 *
 * - The JVM trust list is the primary trust manager; the OS store is only the fallback.
 * - The OS store supplies anchors the JVM does not carry (internal/self-signed CAs).
 * - Only anchors accepted by [isTlsTrust] are taken from the OS store.
 */
internal fun installOsTrust() {
    // OS stores: macOS "KeychainStore", "Windows-ROOT".
    val storeType = osTrustStoreType() ?: return // unsupported OS: JVM trust list only

    // A GeneralSecurityException from building the JVM manager or the context leaves the existing
    // default SSLContext in place.
    try {
        // The OS store is passed as a lambda, so it is read only when FallbackTrustManager invokes
        // it. It yields null when no anchor passes the filter.
        val manager = FallbackTrustManager(
            primary = trustManagerOf(keyStore = null),
            loadFallback = { loadOsTrustManager(storeType) },
            onFallbackAccepted = { OsTrustUsage.recordAcceptedBy(storeType) },
        )
        SSLContext.getInstance("TLS").apply {
            init(null, arrayOf<TrustManager>(manager), null)
            // setDefault replaces what SSLContext.getDefault returns for the whole JVM, so only
            // contexts obtained after this call use the combined trust.
            SSLContext.setDefault(this)
        }
    } catch (e: GeneralSecurityException) {
        // The JVM-only trust stays in effect.
        Logger.warn("OS certificate store not installed, only the JVM list is trusted: $e")
    }
}

private fun osTrustStoreType(): String? {
    // A missing os.name becomes an empty string, which matches neither prefix and so turns off OS
    // trust.
    val osName = System.getProperty("os.name") ?: ""
    return when {
        osName.startsWith("Mac") -> "KeychainStore"
        osName.startsWith("Windows") -> "Windows-ROOT"
        else -> null
    }
}

/**
 * A trust manager over the operating system's certificate store, or null when the store holds no
 * TLS-verifying anchors.
 */
private fun loadOsTrustManager(storeType: String): X509ExtendedTrustManager? {
    val osKeyStore = KeyStore.getInstance(storeType).apply { load(null, null) }
    val trustOnly = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }

    // forEach returns Unit, so the following let ignores its result and checks the filled store
    // instead. If every OS alias is rejected, no trust manager is built.
    return Collections.list(osKeyStore.aliases())
        .filter { osKeyStore.isCertificateEntry(it) }
        .forEach { alias ->
            val entry = osKeyStore.getEntry(alias, null) as? KeyStore.TrustedCertificateEntry
                ?: return@forEach
            // A missing attribute leaves usage null, which isTlsTrust accepts.
            val usage = entry.attributes.firstOrNull { it.name == EXTENDED_KEY_USAGE_OID }?.value
            val trustSettings = entry.attributes.firstOrNull { it.name == TRUST_SETTINGS }?.value
            if (isTlsTrust(usage, trustSettings)) {
                trustOnly.setCertificateEntry(alias, entry.trustedCertificate)
            }
        }
        .let { trustOnly.takeIf { it.size() != 0 } }
        ?.let { trustManagerOf(it) }
}

/**
 * Whether an OS anchor may verify TLS server certificates. A null trusted key usage means the
 * anchor carries no purpose restriction. Anchors whose trust settings name a
 * `kSecTrustSettingsPolicyString` are rejected. Otherwise the usage list must contain
 * 2.5.29.37.0 (anyExtendedKeyUsage) or 1.2.840.113635.100.1.3 (Apple ssl server).
 */
internal fun isTlsTrust(trustedKeyUsage: String?, trustSettings: String?): Boolean {
    if (trustedKeyUsage == null) return true
    // The null-usage check runs first, so an anchor with no usage attribute is accepted whatever
    // its trust settings say.
    if (trustSettings != null && "kSecTrustSettingsPolicyString" in trustSettings) return false
    // For "[2.5.29.37.0, 1.2.840.113635.100.1.3]" this gives both OIDs as separate strings, and
    // the test below matches whole elements, not substrings.
    val oids = trustedKeyUsage.removeSurrounding("[", "]").split(",").map { it.trim() }
    return "2.5.29.37.0" in oids || "1.2.840.113635.100.1.3" in oids
}

/** Builds the default trust manager over [keyStore] (null = the JVM default). */
private fun trustManagerOf(keyStore: KeyStore?): X509ExtendedTrustManager {
    val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(keyStore) }
    // first() throws NoSuchElementException if the factory offers no X509ExtendedTrustManager.
    return factory.trustManagers.filterIsInstance<X509ExtendedTrustManager>().first()
}

/**
 * Attribute name under which an OS entry's trusted key usage list is read.
 */
private const val EXTENDED_KEY_USAGE_OID = "2.16.840.1.113894.746875.1.1"
private const val TRUST_SETTINGS = "trustSettings"
