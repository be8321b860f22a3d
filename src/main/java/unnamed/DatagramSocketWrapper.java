/*
 * Adapts a java.net DatagramSocket to the SocketBase type by passing close, send, receive and
 * local address queries straight to the wrapped socket, so code written against SocketBase can
 * drive a plain UDP socket.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class DatagramSocketWrapper extends SocketBase {

    /**
     * The wrapped socket; this wrapper never opens or binds it, it only forwards calls to it.
     */
    private final DatagramSocket socket;

    public DatagramSocketWrapper(DatagramSocket socket) {
        this.socket = socket;
    }

    @Override
    public void close() {
        socket.close();
    }

    @Override
    public void send(DatagramPacket packet) throws IOException {
        socket.send(packet);
    }

    @Override
    public InetAddress getLocalAddress() {
        return socket.getLocalAddress();
    }

    @Override
    public void receive(DatagramPacket packet) throws IOException {
        socket.receive(packet);
    }

    @Override
    public int getLocalPort() {
        return socket.getLocalPort();
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
        return socket.getLocalSocketAddress();
    }

    @Override
    public Socket getSocket() {
        // Returns null because only a datagram socket is wrapped; callers that need it use
        // getDatagramSocket.
        return null;
    }

    @Override
    public DatagramSocket getDatagramSocket() {
        return socket;
    }
}
