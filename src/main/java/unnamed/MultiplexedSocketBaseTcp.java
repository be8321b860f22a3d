package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketException;

/**
 * A TCP socket of a SocketMultiplexer (declaration only: nothing in the app uses the
 * socket-multiplexing classes).
 */
public abstract class MultiplexedSocketBaseTcp {

    /**
     * The multiplexer argument is not stored; the constructor does nothing but declare
     * SocketException.
     */
    MultiplexedSocketBaseTcp(SocketMultiplexer multiplexer) throws SocketException {
    }

    public abstract void close();

    public abstract void receivePacket(DatagramPacket packet) throws IOException;
}
