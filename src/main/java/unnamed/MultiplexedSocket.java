package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;

/**
 * Stands for one logical stream-side socket on a shared SocketMultiplexer, identified by a
 * SocketKey. Its receivePacket and close calls go to the multiplexer with this socket as the first
 * argument.
 */
public class MultiplexedSocket extends MultiplexedSocketBaseTcp {

    /**
     * Package-visible packet list that this class never fills or reads itself.
     */
    final List<DatagramPacket> packets = new LinkedList<>();
    private final SocketMultiplexer multiplexer;
    private final SocketKey key;

    MultiplexedSocket(SocketMultiplexer multiplexer, SocketKey key) throws SocketException {
        super(multiplexer);
        // A null multiplexer is rejected here, after super has already received it, since every
        // forwarded call needs it.
        if (multiplexer == null) {
            throw new NullPointerException("multiplexing");
        } else {
            this.multiplexer = multiplexer;
            this.key = key;
        }
    }

    public SocketKey getKey() {
        return key;
    }

    @Override
    public void receivePacket(DatagramPacket packet) throws IOException {
        multiplexer.receive(this, packet);
    }

    @Override
    public void close() {
        multiplexer.closeSocket(this);
    }
}
