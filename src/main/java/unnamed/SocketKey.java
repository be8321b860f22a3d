package unnamed;

/**
 * Identifies a socket of a multiplexer (declaration only: nothing in the app uses the
 * socket-multiplexing classes).
 */
public class SocketKey {
}
