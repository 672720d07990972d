/*
 * Reads signing data from Android packages and archives. getPublicKeys parses the certificates the
 * PackageManager reports for a package, while the archive methods scan META-INF entries with
 * case-insensitive name matching. Signature files (.SF) are hashed whole by
 * getSignatureFileDigests or searched for their manifest digest line by getManifestDigests;
 * signature blocks (.RSA, .DSA) yield public keys and a forged-chain check. Every method is static
 * and shares no state, and keys are returned as encoded public-key byte arrays.
 */
package com.lanretro.starmobile.engine.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanretro.starmobile.engine.internal.support.zip.ArchiveEntry;
import com.lanretro.starmobile.engine.internal.support.zip.ArchiveFile;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JarSignatures {

    /**
     * Gets all the public keys from a PackageInfo.
     */
    public static List getPublicKeys(PackageInfo packageInfo, Context context) throws CertificateException {
        Signature[] signatures;
        List keys;

        // A null PackageInfo yields an immutable empty list, as does a package that still has no
        // signatures after the lookup below.
        if (packageInfo == null) {
            keys = Collections.emptyList();
        } else {
            signatures = packageInfo.signatures;

            if (signatures == null) {
                // Without signatures, the package is queried again with GET_SIGNATURES, but only
                // if it has a data directory; the context is used only here.
                if (packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.dataDir != null) {

                    try {
                        // If the package is not found, the original PackageInfo is kept and its
                        // signatures stay null.
                        packageInfo = context.getPackageManager().getPackageInfo(packageInfo.packageName, PackageManager.GET_SIGNATURES);
                    } catch (PackageManager.NameNotFoundException e) {
                        // Silence is golden;
                    }
                }
            }

            signatures = packageInfo.signatures;

            if (signatures == null) {
                keys = Collections.emptyList();
            } else {
                keys = new ArrayList();
                for (Signature signature : signatures) {
                    ByteArrayInputStream bis = new ByteArrayInputStream(signature.toByteArray());
                    try {
                        // One Signature may hold several X.509 certificates, and each contributes
                        // its public key, so the list can be longer than the signatures array. A
                        // parse failure throws CertificateException to the caller.
                        Collection<? extends Certificate> certificates = CertificateFactory.getInstance("X.509").generateCertificates(bis);
                        for (Certificate certificate: certificates) {
                            X509Certificate x509Certificate = (X509Certificate)certificate;
                            keys.add(x509Certificate.getPublicKey().getEncoded());
                        }
                    } finally {
                        IoUtils.closeQuietly(bis);
                    }
                }
            }
        }

        return keys;
    }

    /**
     * Computes the digests of the signature files (.sf) under META-INF.
     */
    public static List getSignatureFileDigests(ArchiveFile file)
            throws IOException, NoSuchAlgorithmException {
        BufferedInputStream bufferedInputStream;
        InputStream is;
        List sf;
        List digestList;

        is = null;
        bufferedInputStream = null;

        // Only META-INF entries ending in .sf, in any case, are hashed; each list element is a
        // byte array, in the archive's enumeration order.
        sf = findEntries(file, "meta-inf/", ".sf");
        digestList = new ArrayList(sf.size());

        for (Iterator iterator = sf.iterator(); iterator.hasNext();) {
            ArchiveEntry entry = (ArchiveEntry) iterator.next();
            try {
                is = file.openStream(entry);
                bufferedInputStream = new BufferedInputStream(is);
                digestList.add(computeSha256(bufferedInputStream));
            } finally {
                IoUtils.closeQuietly(bufferedInputStream);
                IoUtils.closeQuietly(is);
            }
        }

        return digestList;
    }

    /**
     * Find entries based on the prefix and suffix
     * @param file archive file
     * @param prefix normalized to lower case
     * @param suffix normalized to lower case
     * @return the entries
     */
    private static List findEntries(ArchiveFile file, String prefix, String suffix) {
        ArchiveEntry entry;
        Enumeration enumeration;
        ArrayList entries;
        String entryName;

        enumeration = file.entries();
        entries = new ArrayList();

        while (enumeration.hasMoreElements()) {
            // Each enumerated entry may link further entries through getNext; the inner loop
            // follows that chain until null, so linked entries are matched too.
            for (entry = (ArchiveEntry) enumeration.nextElement(); entry != null; entry = entry.getNext()) {

                if (entry.isDirectory()) {
                    continue;
                }

                entryName = entry.getName();
                // Matching ignores case and checks only the prefix and suffix, so both
                // META-INF/CERT.SF and meta-inf/sub/x.sf match; directories were skipped above.
                if (entryName.regionMatches(true, 0, prefix, 0, prefix.length())
                        && entryName.length() > suffix.length()
                        && entryName.regionMatches(true, entryName.length() - suffix.length(), suffix, 0, suffix.length())) {
                    entries.add(entry);
                }
            }
        }

        return entries;
    }

    /**
     * Reads the certificate chains of the META-INF signature blocks, adds their public keys to the
     * keys list and checks the chains for forged identities.
     *
     * @param file archive file
     * @param keys list receiving the encoded public keys
     * @return whether a forged certificate chain was detected.
     */
    public static boolean checkSignatures(ArchiveFile file, List keys) throws IOException, CertificateException {
        ArchiveEntry entry;
        Enumeration enumeration;
        List ekeys;
        ArrayList singleJarVerifierList;
        String name;
        boolean fakeIdDetected;

        // Signature block suffixes. A name can end in only one of them, so each entry is collected
        // at most once.
        ekeys = Arrays.asList(new String [] { ".rsa", ".dsa" });
        enumeration = file.entries();
        singleJarVerifierList = new ArrayList();

        while (enumeration.hasMoreElements()) {
            for (entry = (ArchiveEntry) enumeration.nextElement(); entry != null; entry = entry.getNext()) {

                if (entry.isDirectory()) {
                    continue;
                }

                name = entry.getName();
                if (name.regionMatches(true, 0, "meta-inf/", 0, "meta-inf/".length())) {
                    for (Iterator iterator1 = ekeys.iterator(); iterator1.hasNext();) {
                        String keyName = (String) iterator1.next();
                        if (name.length() > keyName.length()
                                && name.regionMatches(true, name.length() - keyName.length(), keyName, 0, keyName
                                .length())) {
                            // Blocks are gathered first and parsed in the second pass below.
                            singleJarVerifierList.add(entry);
                        }
                    }
                }
            }
        }

        fakeIdDetected = false;
        Map subjectToIssuerSubjectMap;
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        Exception exception = null;
        CertificateException certificateException = null;

        for (Iterator iterator2 = singleJarVerifierList.iterator(); iterator2.hasNext();) {
            entry = (ArchiveEntry) iterator2.next();
            try {
                inputStream = file.openStream(entry);
                bufferedInputStream = new BufferedInputStream(inputStream);
                // Each block is parsed for every certificate it holds. The map is fresh per block,
                // so duplicate subjects are detected only within one chain.
                Collection chain = CertificateFactory.getInstance("X.509").generateCertificates(bufferedInputStream);
                subjectToIssuerSubjectMap = new HashMap();
                for (Iterator certIterator = chain.iterator(); certIterator.hasNext();) {
                    X509Certificate certificate = (X509Certificate) certIterator.next();
                    // Keys are appended to the caller's list for every certificate, even after a
                    // forged chain has been detected.
                    keys.add(certificate.getPublicKey().getEncoded());

                    if (!fakeIdDetected) {
                        Principal subject = certificate.getSubjectDN();
                        if (subjectToIssuerSubjectMap.containsKey(subject)) {
                            StarMobileLogger.getInstance().debug("Fake ID detected: two keys with the same subject in the same chain.");
                            fakeIdDetected = true;
                        } else {
                            // The map stores the certificate itself under its subject DN, for the
                            // issuer lookup below.
                            subjectToIssuerSubjectMap.put(subject, certificate);
                        }
                    }
                }

                // Every certificate must be signed by its issuer when the issuer is in the chain
                if (!fakeIdDetected && subjectToIssuerSubjectMap.size() > 1) {
                    Certificate cacert;
                    for (Iterator iterator4 = subjectToIssuerSubjectMap.values().iterator(); iterator4
                            .hasNext(); ) {
                        X509Certificate x509certificate = (X509Certificate) iterator4.next();
                        Principal issuerPrincipal = x509certificate.getIssuerDN();
                        if (issuerPrincipal != null) {

                            // Example: a leaf (subject A, issuer B) and an intermediate (subject
                            // B, issuer C) give the map {A, B}. The leaf is verified with B's key,
                            // while C is absent, so cacert is null and verifySignedBy returns
                            // true. A self-signed root maps to itself and has its own signature
                            // checked.
                            cacert = (Certificate) subjectToIssuerSubjectMap.get(issuerPrincipal);
                            if (!verifySignedBy(x509certificate, cacert)) {
                                StarMobileLogger.getInstance().debug("Fake ID detected: invalid issuer (typical case).");
                                fakeIdDetected = true;
                                // The break leaves only this chain's loop. fakeIdDetected stays
                                // true, so later blocks still add keys but skip both checks.
                                break;
                            }

                        }
                    }

                }
            } catch (CertificateException ce) {
                StarMobileLogger.getInstance().debug("CertificateException when reading certificates.", ce);
                // A failing block is remembered and the loop moves on; only the last exception of
                // each kind is kept.
                certificateException = ce;
            } catch (IOException ice) {
                StarMobileLogger.getInstance().debug("IOException when reading certificates.", ice);
                exception = ice;
            } finally {
                IoUtils.closeQuietly(bufferedInputStream);
                IoUtils.closeQuietly(inputStream);
            }
        }

        // Without any key, report the error that occurred while reading the certificates
        if (keys.isEmpty()){
            // Keys already in the list before the call also count, so nothing is thrown when the
            // caller passed a non-empty list. A CertificateException takes precedence over an
            // IOException.
            if (certificateException != null) {
                throw rethrow(certificateException);
            } else if (exception != null) {
                throw rethrow(exception);
            }
        }

        return fakeIdDetected;
    }

    /**
     * Verifies that a certificate is signed by the given issuer certificate.
     * @return whether the certificate is verified; true when the issuer certificate is null
     */
    private static boolean verifySignedBy(Certificate x509certificate, Certificate cacert) {
        try {
            if (cacert != null) {
                // verify throws when the signature does not match the issuer's key; every
                // exception, including runtime ones, maps to false.
                x509certificate.verify(cacert.getPublicKey());
            }
        } catch (CertificateException ce) {
            return false;
        } catch (GeneralSecurityException gse) {
            return false;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Computes the digest of the stream content.
     */
    private static byte[] computeSha256(InputStream is) throws IOException, NoSuchAlgorithmException {
        MessageDigest messagedigest;
        byte[] buf;
        int i;

        // The stream is read to its end but not closed; callers close it.
        messagedigest = IoUtils.sha256Digest();
        buf = new byte[8192];
        for (i = is.read(buf); i > 0; i = is.read(buf)) {
            messagedigest.update(buf, 0, i);
        }

        return messagedigest.digest();
    }

    /**
     * Same read loop as computeSha256, but with a caller-supplied digest. digest() resets it for
     * reuse, and an IOException escapes undeclared through rethrow.
     */
    public static byte[] computeDigest(InputStream is, MessageDigest messagedigest) {
        byte[] buf;
        int i;

        try {
            buf = new byte[8192];
            for (i = is.read(buf); i > 0; i = is.read(buf)) {
                messagedigest.update(buf, 0, i);
            }

            return messagedigest.digest();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    private static String readManifestDigest(InputStream is) throws IOException {
        BufferedReader bufferedReader;
        String s;

        bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // Returns at the first line that contains the header anywhere; for example
            // "SHA1-Digest-Manifest: abc=" gives "abc=" after trimming. Null means no line had it.
            for (s = bufferedReader.readLine(); s != null; s = bufferedReader.readLine()) {
                int i = s.indexOf("SHA1-Digest-Manifest: ");
                if (i >= 0) {
                    return s.substring("SHA1-Digest-Manifest: ".length() + i).trim();
                }
            }

        } finally {
            // Closing the reader also closes the stream passed in.
            IoUtils.closeQuietly(bufferedReader);
        }

        return null;
    }

    public static List getManifestDigests(ArchiveFile file) throws IOException {
        InputStream is;
        BufferedInputStream bufferedInputStream;
        String s1;
        List digestList;

        is = null;
        bufferedInputStream = null;
        // The .SF entries are scanned, and files without a manifest digest line add nothing, so
        // the result can be shorter than getSignatureFileDigests and need not align with it by
        // index.
        digestList = findEntries(file, "meta-inf/", ".sf");
        List digests = new ArrayList(digestList.size());

        for (Iterator iterator = digestList.iterator(); iterator.hasNext();) {
            ArchiveEntry entry = (ArchiveEntry) iterator.next();
            try {
                is = file.openStream(entry);
                bufferedInputStream = new BufferedInputStream(is);
                s1 = readManifestDigest(bufferedInputStream);
                if (s1 != null) {
                    digests.add(s1);
                }
            } finally {
                IoUtils.closeQuietly(bufferedInputStream);
                IoUtils.closeQuietly(is);
            }
        }

        return digests;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler demands no throws
        // clause; the cast is erased and the original exception is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(e), and the method never
        // actually returns.
        throw (T) thrown;
    }
}
