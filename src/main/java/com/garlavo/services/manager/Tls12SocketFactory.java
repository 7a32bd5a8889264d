/*
 * SSL socket factory that forwards every call to the delegate factory and limits each SSL socket
 * it returns to the TLSv1.1 and TLSv1.2 protocols. The delegate field has to be set before any
 * method is called, because every override dereferences it.
 */
package com.garlavo.services.manager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Tls12SocketFactory extends SSLSocketFactory {
    private static final String[] enabledProtocols = {"TLSv1.1", "TLSv1.2"};
    SSLSocketFactory delegate;

    /**
     * Sockets that are not SSLSocket instances are returned unchanged. setEnabledProtocols throws
     * IllegalArgumentException if the socket does not support a listed protocol.
     */
    private Socket enableTls12(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
        return enableTls12(delegate.createSocket(socket, s, i, b));
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException {
        return enableTls12(delegate.createSocket(s, i));
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException {
        return enableTls12(delegate.createSocket(s, i, inetAddress, i1));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        return enableTls12(delegate.createSocket(inetAddress, i));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) throws IOException {
        return enableTls12(delegate.createSocket(inetAddress, i, inetAddress1, i1));
    }
}
