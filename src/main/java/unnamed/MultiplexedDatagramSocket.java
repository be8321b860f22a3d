/*
 * Stands for one logical datagram socket on a shared DatagramMultiplexer, identified by a
 * SocketKey. Its close and receive calls are handed to the multiplexer with this socket as the
 * first argument.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;

public class MultiplexedDatagramSocket extends MultiplexedSocketBase {

    /**
     * Package-visible list of packets; this class itself never adds to or reads from it.
     */
    final List<DatagramPacket> packets = new LinkedList<>();
    private final DatagramMultiplexer multiplexer;
    private final SocketKey key;

    MultiplexedDatagramSocket(DatagramMultiplexer multiplexer, SocketKey key) throws SocketException {
        super(multiplexer);
        // Rejects a null multiplexer because close and receive depend on it, although super has
        // already been given the value.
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
    public void close() {
        multiplexer.closeSocket(this);
    }

    @Override
    public void receive(DatagramPacket packet) throws IOException {
        multiplexer.receive(this, packet);
    }
}
