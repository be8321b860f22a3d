package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Shares one TCP socket among MultiplexedSockets (declaration only: nothing in the app uses the
 * socket-multiplexing classes).
 */
public abstract class SocketMultiplexer {

    /**
     * Package-private, so only classes in this package can close or receive through it.
     */
    abstract void closeSocket(MultiplexedSocket socket);

    abstract void receive(MultiplexedSocket socket, DatagramPacket packet) throws IOException;
}
