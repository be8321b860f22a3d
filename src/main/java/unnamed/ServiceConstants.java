/*
 * Holds one mutable static mode, starting at 1, shared program-wide.
 */
package unnamed;

public class ServiceConstants {
	public static int mode = 1;
}
