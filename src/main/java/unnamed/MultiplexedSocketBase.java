package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketException;

/**
 * A datagram socket of a DatagramMultiplexer (declaration only: nothing in the app uses the
 * socket-multiplexing classes).
 */
public abstract class MultiplexedSocketBase {

    /**
     * The multiplexer argument is not stored; the constructor does nothing but declare
     * SocketException.
     */
    MultiplexedSocketBase(DatagramMultiplexer multiplexer) throws SocketException {
    }

    public abstract void close();

    public abstract void receive(DatagramPacket packet) throws IOException;
}
