package unnamed;

/**
 * Packet whose type byte is 0x16.
 */
public class SyncPacket extends PacketBase {
    SyncPacket() {
        super('\u0016');
    }
}
