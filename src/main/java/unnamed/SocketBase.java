package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * A socket that sends and receives datagram packets (declaration only: nothing in the app uses
 * the socket-multiplexing classes).
 */
public abstract class SocketBase {

    /**
     * close declares no checked exception, unlike send and receive.
     */
    public abstract void close();

    /**
     * send and receive take DatagramPacket whichever socket kind an implementation uses.
     */
    public abstract void send(DatagramPacket packet) throws IOException;

    public abstract void receive(DatagramPacket packet) throws IOException;

    public abstract InetAddress getLocalAddress();

    public abstract int getLocalPort();

    public abstract SocketAddress getLocalSocketAddress();

    public abstract Socket getSocket();

    public abstract DatagramSocket getDatagramSocket();
}
