/*
 * Decides whether callers and packages belong to an approved set by hashing their signing
 * certificates with SHA-1 and comparing the hex result against fixed fingerprint lists, or by
 * comparing signer arrays against another package's signers. getFrameworkClientPackage and
 * getCdmPackage locate the approved client packages and cache a result in object-level fields. The
 * caller checks map a uid to its package names and test those names or signers against these
 * results. isCallerPrivileged falls through from a client-signer match to a fingerprint match and
 * then to a platform-signer match. processUsageStorageStats2 builds per-package storage records,
 * gated by isPackageInstalled2 and installedByVendor2.
 */
package com.evdaro.ms.smf.internal.util

import android.Manifest
import android.app.AppOpsManager
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.os.Process
import android.os.storage.StorageManager
import android.telephony.TelephonyManager
import appstats.StorageRecord
import config.StreamUtil
import reporting.ErrorReporter
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import logging.Logger2

/**
 * Helper object for dealing with checking and matching package signatures.
 **/
object PackageSignatureUtil {

    /**
     * Log tag prefix, also passed as the source tag to ErrorReporter when the SHA-1 digest cannot
     * be created or isCallerPrivileged fails.
     */
    private val TAG = "SMF_${PackageSignatureUtil::class.java.simpleName}"

    /** Cached version of the package to avoid extra querying */
    private var preloadedClientPackage: String? = null

    /**
     * Cache for getCdmPackage, written only after the fixed package passes its enabled and
     * fingerprint checks and never reset here, so it lives as long as the process does.
     */
    private var cdmPackage: String? = null

    /**
     * Check if we have the desired permission, or whether the caller has carrier privileges
     * granted via TelephonyManager.hasCarrierPrivileges().
     */
    fun hasPermission(context: Context, permission: String, hasCarrierPrivilege: Boolean): Boolean {
        // A directly granted runtime permission wins; carrier privilege is consulted only as a
        // fallback when the caller opts in.
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        if (hasCarrierPrivilege) {
            // A missing TelephonyManager counts as no carrier privilege, so the result is false.
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            return telephonyManager?.hasCarrierPrivileges() ?: false
        }
        return false
    }

    /**
     * Compare all signatures of two apps (passed in as signature arrays)
     * Returns true if every signature in appA maps to one in appB
     */
    fun compareSignatures2(a: Array<Signature>?, b: Array<Signature>?): Boolean {
        // Starts true and is ANDed with each per-signature result, so one unmatched signature in a
        // makes the whole comparison false, while b may hold extra signatures that a lacks.
        var returnValue = true

        // A null array on either side is never a match.
        if (a == null || b == null) {
            return false
        }
        for (aSig in a) {
            var match = false
            for (bSig in b) {
                val bSigValue = bSig.toCharsString()
                Logger2.tree.debug("compareSignatures(): sigA=%s", aSig.toCharsString())
                Logger2.tree.debug("compareSignatures(): sigB=%s", bSigValue)

                // Compares the hex character forms ignoring case; the inner loop stops at the
                // first signature of b equal to aSig.
                if (bSigValue != null && bSigValue.equals(aSig.toCharsString(), true)) {
                    match = true
                    break
                }
            }
            returnValue = returnValue && match
        }

        return returnValue
    }

    /**
     * Default-argument form of [getFrameworkClientPackage]: bit 2 of [defaults] means
     * [includeDisabled] takes its default (false).
     */
    @JvmStatic
    fun getFrameworkClientPackageDefault(context: Context, includeDisabled: Boolean = false, defaults: Int = 2): String? =
        getFrameworkClientPackage(context, includeDisabled && defaults and 2 == 0)

    /**
     * Walks StreamUtil.clientPackages in order and returns the first installed package whose every
     * signer's SHA-1 fingerprint is in a fixed set of four, skipping disabled packages unless
     * includeDisabled is true. Only a match flagged FLAG_SYSTEM is cached in
     * preloadedClientPackage; a matching non-system package is returned but searched for again on
     * the next call. Returns null when nothing matches or SHA-1 is unavailable.
     */
    @JvmStatic
    fun getFrameworkClientPackage(context: Context, includeDisabled: Boolean = false): String? {
        // Return the cached preloaded client if one was found before
        if (preloadedClientPackage != null) {
            // Once cached, the value is returned even when includeDisabled differs from the call
            // that found it.
            return preloadedClientPackage
        }

        val pm = context.packageManager
        var md: MessageDigest? = null
        try {
            // One digest instance serves every signature below; MessageDigest.digest resets its
            // state after each call, so reuse does not mix inputs.
            md = MessageDigest.getInstance("SHA-1")
        } catch (e: NoSuchAlgorithmException) {
            Logger2.tree.error(e, "getFrameworkClientPackage(): Error: %s Failed to get SHA-1 MD", "1112")
            ErrorReporter.report(TAG, e, "1112")
            return null
        }

        for (clientPackage in StreamUtil.clientPackages) {
            try {
                // API 28 and later read signers through GET_SIGNING_CERTIFICATES and signingInfo,
                // while older releases use GET_SIGNATURES and PackageInfo.signatures; the same
                // split repeats in every package lookup in this object.
                val pi = if (Build.VERSION.SDK_INT >= 28) {
                    pm.getPackageInfo(clientPackage, PackageManager.GET_SIGNING_CERTIFICATES)
                } else {
                    pm.getPackageInfo(clientPackage, PackageManager.GET_SIGNATURES)
                }
                // Kotlin binds && before ||, so this reads: skip when the info is missing, or when
                // disabled packages are excluded and this one is disabled.
                if (pi == null || pi.applicationInfo == null || !includeDisabled && !pi.applicationInfo.enabled) {
                    continue
                }
                Logger2.tree.debug("getFrameworkClientPackage(): Found potential client match (%s), checking signature", clientPackage)

                val signatures = if (Build.VERSION.SDK_INT >= 28) {
                    pi.signingInfo.apkContentsSigners
                } else {
                    pi.signatures
                }

                if (signatures == null) {
                    Logger2.tree.warn("getFrameworkClientPackage(): No signatures found?")
                    continue
                }
                // Every signer must hit the set: with two signers where only the first matches,
                // match turns false at the second and the package is skipped.
                var match = true
                for (sig in signatures) {
                    val currentSignature = sig.toByteArray()
                    val keyHash = EncryptionUtils.toHex(md!!.digest(currentSignature))
                    Logger2.tree.debug("Evaluating fingerprint: %s", keyHash)

                    match = match && (keyHash == "f86014539f4897a81f264f411cea45eeedd98594" || keyHash == "3cb73c29104206dc8429559272aedd18dee65dca" || keyHash == "9af4b2d17f62a23508200a1e70a0b67d737be6df" || keyHash == "9ae458ba20699dc13c64cf31b51d5808bd36f55b")
                }

                if (match) {
                    Logger2.tree.debug("getFrameworkClientPackage(): Found a client " +
                            "with a matching signature=%s", clientPackage)
                    // Infix and binds tighter than !=, so this tests the FLAG_SYSTEM bit of the
                    // flags.
                    if (pi.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                        Logger2.tree.debug("getFrameworkClientPackage(): client is preloaded")
                        // Client is a preloaded version so we just save the first one found
                        preloadedClientPackage = clientPackage
                    }
                    return clientPackage
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // An absent package is expected; the loop moves on to the next candidate.
                Logger2.tree.debug("getFrameworkClientPackage(): Package did not exist: %s", clientPackage)
            } catch (e: Exception) {
                // Any other failure, such as a null signingInfo, also skips only this candidate.
                Logger2.tree.debug("getFrameworkClientPackage(): Failed to check this package: %s", clientPackage)
            }
        }

        Logger2.tree.debug("getFrameworkClientPackage(): SMF does not exist on the device")
        return null
    }

    /**
     * Returns one StorageRecord per input id, in input order, with a status in the second field: 1
     * for a positive total, -1 when all volumes sum to zero, -2 when not installed, -3 when the
     * installer check fails, and -4 before API 26 (O), where StorageStatsManager is absent.
     * Duplicate ids yield duplicate records.
     */
    fun processUsageStorageStats2(context: Context, applicationIds: ArrayList<String>, batchCall: Boolean): List<StorageRecord> {
        val applicationsStats = ArrayList<StorageRecord>()
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val storageStatsManager: StorageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val storageManager: StorageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val storageVolumes = storageManager.storageVolumes
            // Stats are queried only for the calling process's own user.
            val handle = Process.myUserHandle()

            for (applicationId in applicationIds ) {
                if (!isPackageInstalled2(context, applicationId)) {
                    Logger2.tree.warn("processUsageStorageStats(): Not installed on the device for package: %s", applicationId)
                    applicationsStats.add(StorageRecord(applicationId, -2, 0,0,0,0))
                } else if (!batchCall && !installedByVendor2(context, applicationId)) {
                    Logger2.tree.warn("processUsageStorageStats(): Not authorized for Package: %s", applicationId)
                    applicationsStats.add(StorageRecord(applicationId, -3, 0,0,0,0))
                } else {

                    var totalSize = 0L
                    var totalCache = 0L
                    var totalData =  0L
                    for (volume in storageVolumes) {
                        val uuidString = volume.uuid
                        var uuid: UUID
                        // A null volume uuid denotes primary storage, which StorageStatsManager
                        // addresses as StorageManager.UUID_DEFAULT.
                        uuid = if (uuidString == null) {
                            StorageManager.UUID_DEFAULT
                        } else {
                            try {
                                UUID.fromString(uuidString)
                            } catch (e: IllegalArgumentException) {
                                Logger2.tree.error(e, "processUsageStorageStats(): " +
                                        "Unusable volume id for package: %s ", applicationId)
                                // A volume whose id cannot be parsed is left out of the totals and
                                // the next volume is tried.
                                continue
                            }
                        }

                        try {
                            // A failed query on one volume is logged and that volume adds nothing;
                            // the other volumes still count.
                            val stats: StorageStats = storageStatsManager.queryStatsForPackage(uuid, applicationId, handle)
                            totalSize += stats.appBytes
                            totalCache += stats.cacheBytes
                            totalData += stats.dataBytes

                        } catch (e : Exception) {
                            Logger2.tree.error(e, "processUsageStorageStats(): " +
                                    "Issue attempting to retrieve storage stats for a given package: %s ", applicationId)
                        }
                    }
                    // Example: appBytes 10, cacheBytes 5 and dataBytes 0 summed over all volumes
                    // give packageSize 15, stored with status 1 alongside the three parts.
                    val packageSize = totalSize + totalCache + totalData
                    Logger2.tree.debug("processUsageStorageStats(): Total Package size: %s ", packageSize)

                    if(0 < packageSize) {
                        applicationsStats.add(StorageRecord(applicationId, 1, totalSize, totalCache, totalData, packageSize))
                    } else {
                        applicationsStats.add(StorageRecord(applicationId, -1, 0,0,0,0))
                    }
                }
            }
        } else {
            Logger2.tree.debug("processUsageStorageStats(): OS not supported for Usage Storage Request.")
            for (applicationId in applicationIds ) {
                applicationsStats.add(StorageRecord(applicationId, -4, 0, 0, 0, 0))
            }
        }

        return applicationsStats
    }

    /**
     * Check the read USAGE_STATS permission (package usage stats)
     */
    fun hasUsagePermissionGranted2(context: Context): Boolean {
        // Any exception, including a missing own package, ends with false.
        try {
            val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager?
            if (appOpsManager != null) {
                var mode: Int
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // API 29 (Q) and later use unsafeCheckOpNoThrow; checkOpNoThrow is the pre-Q
                    // form of the same query.
                    mode = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            applicationInfo.uid, applicationInfo.packageName)
                } else {
                    mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            applicationInfo.uid, applicationInfo.packageName)
                }
                Logger2.tree.debug("hasUsagePermissionGranted(): Mode Value: %s", mode)
                // MODE_DEFAULT means the app op defers to the manifest permission, so the granted
                // state of PACKAGE_USAGE_STATS decides instead, without the carrier fallback.
                if (mode == AppOpsManager.MODE_DEFAULT) {
                    return hasPermission(context, Manifest.permission.PACKAGE_USAGE_STATS, false)
                }
                // Any other mode, such as MODE_IGNORED or MODE_ERRORED, yields false, as does a
                // null AppOpsManager.
                return (mode == AppOpsManager.MODE_ALLOWED)
            }
        } catch (e: Exception) {
            Logger2.tree.error(e, "hasUsagePermissionGranted(): Not found for package: %s", context.packageName)
        }
        return false
    }

    /**
     * Returns true as soon as any single signer's SHA-1 hex fingerprint is in a fixed set of
     * three. Unlike getFrameworkClientPackage, it does not need every signer to match, and its set
     * holds three of that method's four values. Null input or a missing SHA-1 provider gives
     * false.
     */
    fun isPrivilegedSignature(sigArray: Array<Signature>?): Boolean {
        if (sigArray == null) return false

        var md: MessageDigest? = null
        try {
            md = MessageDigest.getInstance("SHA-1")
        } catch (e: NoSuchAlgorithmException) {
            Logger2.tree.error(e, "privilegedSignature(): Error: %s Failed to get SHA-1 MD", "1112")
            ErrorReporter.report(TAG, e, "1112")
            return false
        }

        for (sig in sigArray) {
            val currentSignature = sig.toByteArray()
            val keyHash = EncryptionUtils.toHex(md!!.digest(currentSignature))
            Logger2.tree.debug("privilegedSignature(): Evaluating fingerprint: %s", keyHash)

            if (keyHash == "f86014539f4897a81f264f411cea45eeedd98594" || keyHash == "3cb73c29104206dc8429559272aedd18dee65dca" || keyHash == "9ae458ba20699dc13c64cf31b51d5808bd36f55b") {
                return true
            }
        }

        return false
    }


    /**
     * Check if caller matches a signature of the SMF client,
     * doesn't check if it's an installed app
     */
    fun isCallerFrameworkClient(context: Context, uid: Int): Boolean {
        // Negative uids cannot belong to a package and are rejected before any lookup.
        if (uid < 0) {
            return false
        }

        // The signature check happens inside getFrameworkClientPackage; here only package names
        // are compared, so this check inherits that method's caching and its default of ignoring
        // disabled packages.
        val clientPackage = getFrameworkClientPackage(context) ?: return false

        // A uid can map to several packages when they share a user id; any one of them equal to
        // the client name is enough.
        val packages = context.packageManager.getPackagesForUid(uid) ?: return false
        for (pkgName in packages) {
            if (pkgName == clientPackage) {
                return true
            }
        }

        return false
    }

    /**
     * True when some package of the uid has every signer also present among the signers of the
     * platform package named android, as judged by compareSignatures2. Negative uids and any
     * lookup failure give false.
     */
    fun isSignedBySystem(context: Context, uid: Int): Boolean {
        if (uid < 0) {
            return false
        }

        val pm = context.getPackageManager()
        try {
            val systemSig = if (Build.VERSION.SDK_INT >= 28) {
                // The platform package's signers are fetched once and serve as the reference set
                // for each caller package.
                pm.getPackageInfo("android", PackageManager.GET_SIGNING_CERTIFICATES)
            } else {
                pm.getPackageInfo("android", PackageManager.GET_SIGNATURES)
            }
            val packages = pm.getPackagesForUid(uid) ?: return false
            for (pkgName in packages) {
                val pi = if (Build.VERSION.SDK_INT >= 28) {
                    pm.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES)
                } else {
                    pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES)
                }
                val sigA = if (Build.VERSION.SDK_INT >= 28) {
                    pi.signingInfo.apkContentsSigners
                } else {
                    pi.signatures
                }
                val sigB = if (Build.VERSION.SDK_INT >= 28) {
                    systemSig.signingInfo.apkContentsSigners
                } else {
                    systemSig.signatures
                }
                if (compareSignatures2(sigA, sigB)) {
                    return true
                }
            }
        } catch (e: Exception) {
            Logger2.tree.error(e, "isPrivilegedApplication(): Couldn't get our signature")
            return false
        }

        return false
    }

    /**
     * Check if the caller matches a signature of the SMF client, or a privileged platform
     * signature. Doesn't check if it's an installed app
     */
    fun isCallerPrivileged(context: Context, uid: Int): Boolean {
        if (uid < 0) {
            return false
        }
        val pm = context.packageManager
        try {
            // With no framework client found the method returns false at once, without the
            // platform check; any exception in this block is reported under code 1177 and then
            // falls through to isSignedBySystem instead.
            val clientPackage = getFrameworkClientPackage(context) ?: return false
            val clientPi = if (Build.VERSION.SDK_INT >= 28) {
                pm.getPackageInfo(clientPackage, PackageManager.GET_SIGNING_CERTIFICATES)
            } else {
                pm.getPackageInfo(clientPackage, PackageManager.GET_SIGNATURES)
            }
            Logger2.tree.debug("isCallerPrivileged(): uid=%s", uid)
            val packages = pm.getPackagesForUid(uid) ?: return false
            for (pkgName in packages) {
                Logger2.tree.debug("isCallerPrivileged(): package=%s", pkgName)
                val pi = if (Build.VERSION.SDK_INT >= 28) {
                    pm.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES)
                } else {
                    pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES)
                }
                val sigA = if (Build.VERSION.SDK_INT >= 28) {
                    pi.signingInfo.apkContentsSigners
                } else {
                    pi.signatures
                }
                val sigB = if (Build.VERSION.SDK_INT >= 28) {
                    clientPi.signingInfo.apkContentsSigners
                } else {
                    clientPi.signatures
                }
                // First test: every caller signer appears among the client's signers.
                if (compareSignatures2(sigA, sigB)) {
                    return true
                }
                // Second test: any caller signer is in the fixed privileged fingerprint set.
                if (isPrivilegedSignature(sigA)) {
                    return true
                }
            }
        } catch (e: Exception) {
            Logger2.tree.error(e, "isPrivilegedApplication(): Required: %s Couldn't get our signature", "1177")
            ErrorReporter.report(TAG, e, "1177")
        }

        // Last resort, reached when no package matched or the block above threw: signers shared
        // with the platform package.
        return isSignedBySystem(context, uid)
    }

    /** True for the system uid of any user. */
    fun isSystemUid(context: Context, uid: Int): Boolean = uid % 100000 == Process.SYSTEM_UID

    /** Usage data of a package may be shared unless it is a system package (the private group). */
    fun isPackageAuthorized(context: Context, packageName: String?): Boolean = try {
        // Null names, uninstalled packages and packages with FLAG_SYSTEM set all give false; only
        // installed non-system packages pass.
        packageName != null &&
            context.packageManager.getApplicationInfo(packageName, 0).flags and ApplicationInfo.FLAG_SYSTEM == 0
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Verify if the provided application id is installed on the device
     */
    fun isPackageInstalled2(context: Context, applicationId: String?): Boolean {
        // Null and empty ids are rejected before PackageManager is asked.
        if (applicationId == null || applicationId.isEmpty()) {
            return false
        }

        try {
            // Flags 0 fetch only basic info; the call succeeding is the whole test, and its result
            // is discarded.
            context.packageManager.getPackageInfo(applicationId, 0)
            Logger2.tree.debug("isPackageInstalled(): Found package: %s", applicationId)
            return true

        } catch (e: Exception) {
            // Any failure, including NameNotFoundException for an absent package, counts as not
            // installed.
            Logger2.tree.error(e, "isPackageInstalled(): Not found for package:%s", applicationId)
        }
        return false
    }

    /**
     * Check if the caller matches the CDM package
     */
    fun isCallerCdmClient2(context: Context, uid: Int): Boolean {
        if (uid < 0) {
            Logger2.tree.debug("isCallerCdmClient(): Uid issue: %s", uid)
            return false
        }

        // Reads the cache directly and calls getCdmPackage only when it is empty; a null from that
        // call rejects the caller.
        val clientPackage = cdmPackage ?: getCdmPackage(context) ?: return false

        // As in isCallerFrameworkClient, a match on any package name of the uid is enough.
        val packages = context.packageManager.getPackagesForUid(uid) ?: return false
        for (pkgName in packages) {
            if (pkgName == clientPackage) {
                Logger2.tree.debug("isCallerCdmClient(): Success, package match")
                return true
            } else {
                Logger2.tree.debug("isCallerCdmClient(): No package match for: %s", pkgName)
            }
        }

        return false
    }

    /**
     * Find the enabled CDM package with a matching signature and cache it
     */
    fun getCdmPackage(context: Context): String? {
        // Return the cached package if one was found before
        if (cdmPackage != null) {
            return cdmPackage
        }

        val pm = context.packageManager
        var md: MessageDigest? = null
        try {
            md = MessageDigest.getInstance("SHA-1")
        } catch (e: NoSuchAlgorithmException) {
            Logger2.tree.error(e, "getFrameworkClientPackage(): Error: %s Failed to get SHA-1 MD", "1113")
            ErrorReporter.report(TAG, e, "1113")
            return null
        }
        // Unlike the framework client search, this one fixed package name is the only one ever
        // examined.
        val clientPackage = "com.evdaro.ms.cdm"
        try {
            val pi = if (Build.VERSION.SDK_INT >= 28) {
                pm.getPackageInfo(clientPackage, PackageManager.GET_SIGNING_CERTIFICATES)
            } else {
                pm.getPackageInfo(clientPackage, PackageManager.GET_SIGNATURES)
            }
            // Disabled packages are always refused here; there is no includeDisabled option.
            if (pi == null || pi.applicationInfo == null || !pi.applicationInfo.enabled) {
                return null
            }
            Logger2.tree.debug("getFrameworkClientPackage(): Found potential client match (%s), checking signature", clientPackage)

            val signatures = if (Build.VERSION.SDK_INT >= 28) {
                pi.signingInfo.apkContentsSigners
            } else {
                pi.signatures
            }

            if (signatures == null) {
                Logger2.tree.warn("getFrameworkClientPackage(): No signatures found?")
                return null
            }
            // Every signer must equal the one accepted fingerprint for match to stay true.
            var match = true
            for (sig in signatures) {
                val currentSignature = sig.toByteArray()
                val keyHash = EncryptionUtils.toHex(md!!.digest(currentSignature))
                Logger2.tree.debug("Evaluating fingerprint: %s", keyHash)
                // Only a single fingerprint is accepted for CDM
                match = match && (keyHash == "f86014539f4897a81f264f411cea45eeedd98594")
            }

            if (match) {
                Logger2.tree.debug("getFrameworkClientPackage(): Found a client " +
                        "with a matching signature")
                // The result is cached whether or not the package is a system app, unlike
                // preloadedClientPackage.
                cdmPackage = clientPackage
                return cdmPackage
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Logger2.tree.debug("getFrameworkClientPackage(): Package did not exist: %s", clientPackage)
        } catch (e: Exception) {
            Logger2.tree.debug("getFrameworkClientPackage(): Failed to check this package: %s", clientPackage)
        }

        Logger2.tree.debug("getFrameworkClientPackage(): CDM does not exist on the device")
        return null
    }

    /**
     * Verify if the provided application id was installed by the trusted updater package
     */
    fun installedByVendor2(context: Context, applicationId: String?): Boolean {
        // Null or empty ids are rejected first.
        if (applicationId == null || applicationId.isEmpty()) {
            return false
        }

        try {
            // Look up which package installed it
            val installedBy = context.packageManager.getInstallerPackageName(applicationId)

            // No recorded installer means false.
            if (installedBy == null || installedBy.isEmpty()) {
                Logger2.tree.debug("installedByVendor(): Installed By is null or empty ")
                return false
            } else {
                Logger2.tree.debug("installedByVendor(): Installed By: %s", installedBy)
                // The installer name is compared, ignoring case, against one fixed updater
                // package.
                return installedBy.equals("com.evdaro.ce.updater", true)
            }

        } catch ( e: Exception) {
            // Exceptions, such as the IllegalArgumentException getInstallerPackageName throws for
            // an unknown package, are logged and give false.
            Logger2.tree.error(e, "installedByVendor(): Exception while retrieving the package installer of %s", applicationId)
        }
        return false
    }

    /**
     * Builds a comma-separated list of SHA-1 hex fingerprints, one per signer in signer order, so
     * two signers give "h1,h2". A null name gives an empty string, and on any failure the text
     * built so far is returned, which is empty if the package lookup itself failed.
     */
    fun getFingerprints(pm: PackageManager, pkgName: String?) : String {
        if (pkgName == null)  return ""

        val builder = StringBuilder()
        try {
            val pi = if (Build.VERSION.SDK_INT >= 28) {
                pm.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES)
            } else {
                pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES)
            }
            val sigs = if (Build.VERSION.SDK_INT >= 28) {
                pi.signingInfo.apkContentsSigners
            } else {
                pi.signatures
            }
            // A single digest serves all signers because digest() resets the instance after each
            // call.
            val md = MessageDigest.getInstance("SHA-1")
            for (i in sigs.indices) {
                if (i > 0) builder.append(",")
                builder.append(EncryptionUtils.toHex(md.digest(sigs[i].toByteArray())))
            }
        } catch (e: Exception) {
            Logger2.tree.error(e, "Failed to get fingerprints")
        }
        return builder.toString()
    }

}
