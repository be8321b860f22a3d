package unnamed;

/**
 * NetworkUtil under another name.
 */
public class IntentUtils extends NetworkUtil {
}
