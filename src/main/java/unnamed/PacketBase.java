package unnamed;

/**
 * A packet of a given type byte (declaration only: nothing in the app uses the
 * socket-multiplexing classes).
 */
public class PacketBase {

    /**
     * The type is set once at construction and never changes.
     */
    final char type;

    PacketBase(char type) {
        this.type = type;
    }
}
