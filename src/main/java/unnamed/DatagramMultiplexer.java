package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Shares one datagram socket among MultiplexedDatagramSockets (declaration only: nothing in the
 * app uses the socket-multiplexing classes).
 */
public abstract class DatagramMultiplexer {

    /**
     * Package-private, so only subclasses in this package can implement these.
     */
    abstract void closeSocket(MultiplexedDatagramSocket socket);

    abstract void receive(MultiplexedDatagramSocket socket, DatagramPacket packet) throws IOException;
}
