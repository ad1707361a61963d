/*
 * Wraps socket creation so that a TimingListener hears the phases of a connection.
 * TimingSocketFactory hands out plain sockets whose connect call is bracketed by connect start and
 * end events, and every overload that takes an address goes through the unconnected createSocket,
 * so each one gets the timed connect. TimingSslSocketFactory delegates to the platform default
 * factory and times only the overload that layers TLS over an already connected socket; its other
 * overloads pass straight through with no events.
 */
package com.ixvirex.sdk.core.priv;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factories that tell a listener when the TCP connect and the TLS handshake start and end.
 */
class NetworkTimingHooks {

    interface TimingListener {
        void onConnectStart();

        void onConnectEnd();

        void onSslHandshakeStart();

        void onSslHandshakeEnd();
    }

    static class TimingSocketFactory extends SocketFactory {
        private final TimingListener listener;

        TimingSocketFactory(TimingListener listener) {
            this.listener = listener;
        }

        @Override
        public Socket createSocket() {
            return new Socket() {
                @Override
                public void connect(SocketAddress endpoint, int timeout) throws IOException {
                    listener.onConnectStart();
                    super.connect(endpoint, timeout);
                    // Not reached when connect throws, so a failed or timed-out connect reports a
                    // start with no end.
                    listener.onConnectEnd();
                }
            };
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            // The host is resolved here, before the timed connect, so DNS lookup time is not
            // counted in the connect phase.
            return createSocket(InetAddress.getByName(host), port, null, 0);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return createSocket(InetAddress.getByName(host), port, localHost, localPort);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return createSocket(host, port, null, 0);
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            Socket socket = createSocket();
            // A null local address with port 0 binds to the wildcard address and an ephemeral
            // port.
            socket.bind(new InetSocketAddress(localAddress, localPort));
            // This connect has no timeout argument; Socket forwards it to the overridden connect
            // with timeout 0, which waits without limit and still fires the listener.
            socket.connect(new InetSocketAddress(address, port));
            return socket;
        }
    }

    /**
     * OkHttp layers TLS over its connected socket and starts the handshake right away, so the
     * handshake is timed from that moment to the socket's handshake-completed event.
     */
    static class TimingSslSocketFactory extends SSLSocketFactory {
        private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        private final TimingListener listener;

        TimingSslSocketFactory(TimingListener listener) {
            this.listener = listener;
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            // Fired before the wrapping socket is created, so building it counts toward the
            // handshake phase.
            listener.onSslHandshakeStart();
            SSLSocket socket = (SSLSocket) factory.createSocket(s, host, port, autoClose);
            // The event comes only from a completed handshake, so a failed handshake reports a
            // start with no end.
            socket.addHandshakeCompletedListener(event -> listener.onSslHandshakeEnd());
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return factory.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return factory.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return factory.createSocket(host, port);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return factory.createSocket(host, port, localHost, localPort);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return factory.createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return factory.createSocket(address, port, localAddress, localPort);
        }
    }
}
