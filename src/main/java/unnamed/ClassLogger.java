/*
 * Offers start and end hooks taking a class and flag; both bodies are empty.
 */
package unnamed;

public class ClassLogger {

    public static void logStart(Class<?> c, String flag) {
    }

    public static void logEnd(Class<?> c, String flag) {
    }
}
