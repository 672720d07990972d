/*
 * Builds one shared SSLSocketFactory from a new "TLS" SSLContext. On every socket it hands out, it
 * narrows the enabled protocols to those whose names don't start with "ssl". getInstance creates
 * the instance lazily under the class lock and caches even a failed attempt, so a null result
 * repeats for the life of the process. Each createSocket overload forwards to the delegate, casts
 * the result to SSLSocket and runs enableTls before returning it, while cipher-suite queries go
 * straight to the delegate.
 */
package com.lanretro.starmobile.engine.http;

import com.lanretro.starmobile.engine.support.StarMobileLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

//
// Wrapper for a socket factory which enables TLS on all created sockets.
//
public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Does all socket creation; this class only adjusts protocols on what it returns.
     */
    private final SSLSocketFactory delegate;
    private static boolean initialized = false;
    private static SSLSocketFactory instance = null;

    // Initialize the delegate with an instance of the default TLS socket factory.
    private TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null arguments make the context use the default key managers, trust managers and random
        // source.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    // Sets up a singleton instance of this wrapper; returns null if TLS is not available.
    public static synchronized SSLSocketFactory getInstance() {
        if (!initialized) {
            // Set before construction is tried, so an exception leaves instance null and later
            // calls return null without retrying.
            initialized = true;

            try {
                instance = new TlsSocketFactory();
            } catch (Exception ex) {
                // Already defaulted to null
            }
        }

        return instance;
    }

    // Enables TLS for this socket without enabling SSL.
    // This does nothing if the socket supports no protocol other than SSL.
    private static void enableTls(SSLSocket socket) {

        // Logged once for each socket created through any overload.
        StarMobileLogger.getInstance().debug("Created new socket.");

        // Remove SSL from the list and set the new list of supported protocols in descending order
        // so that the latest supported version is used.
        List<String> protocols = new ArrayList<String>();
        for (String protocol : socket.getSupportedProtocols()) {
            // Locale.US makes case conversion independent of the default locale; the prefix test
            // drops "SSLv3" and "SSLv2Hello" but keeps "TLSv1".
            if (!protocol.toLowerCase(Locale.US).startsWith("ssl")) {
                protocols.add(protocol);
            }
        }

        if (!protocols.isEmpty()) {
            // Example: supported {"SSLv3","TLSv1","TLSv1.1","TLSv1.2"} become enabled
            // ["TLSv1.2","TLSv1.1","TLSv1"]. Every supported non-SSL protocol is enabled,
            // including any the delegate left off by default.
            Collections.sort(protocols, new ReverseStringComparator());
            socket.setEnabledProtocols(
                protocols.toArray(new String[protocols.size()]));
        }
    }

    // Exposed SSLSocketFactory methods. In all cases, the delegate creates a new socket
    // and this factory enables TLS before returning.
    @Override
    public final Socket createSocket() throws IOException {
        // The cast holds because the delegate comes from an SSLContext; the unconnected socket
        // gets its protocols before it connects.
        SSLSocket socket = (SSLSocket) delegate.createSocket();
        enableTls(socket);

        return socket;
    }


    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        SSLSocket socket = (SSLSocket) delegate.createSocket(host, port);
        enableTls(socket);

        return socket;
    }


    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int
        localPort) throws IOException {
        SSLSocket socket = (SSLSocket) delegate.createSocket(host, port, localHost, localPort);
        enableTls(socket);

        return socket;
    }


    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {

        SSLSocket socket = (SSLSocket) delegate.createSocket(host, port);
        enableTls(socket);

        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port,
                                     InetAddress localAddress, int localPort) throws IOException {

        SSLSocket socket = (SSLSocket) delegate.createSocket(address, port,
            localAddress,
            localPort);
        enableTls(socket);

        return socket;
    }


    @Override
    public final Socket createSocket(Socket s, String host,
                                     int port, boolean autoClose)
        throws IOException {

        // Layers TLS over the existing socket s; autoClose decides whether closing the returned
        // socket also closes s.
        SSLSocket socket = (SSLSocket) delegate.createSocket(s, host, port, autoClose);
        enableTls(socket);

        return socket;
    }


    @Override
    public final String[] getDefaultCipherSuites() {
        // Cipher suites pass through unchanged; only protocols are altered by this wrapper.
        return delegate.getDefaultCipherSuites();
    }


    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }


}
