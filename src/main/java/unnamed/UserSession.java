package unnamed;

/**
 * The session of the logged-in user under another name: all members are SessionCache's.
 */
public class UserSession extends SessionCache {
}
