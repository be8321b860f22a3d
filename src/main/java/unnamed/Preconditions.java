package unnamed;

class Preconditions {

    /**
     * Ensures that the given expression is true.
     *
     * @param expression of boolean type
     * @param message A message for diagnostics
     * @throws AssertionError if the {@code expression} is false
     */
    public static void check(boolean expression, String message) {

	if(!expression) {

	    // Thrown even when JVM assertions are disabled.
	    throw new AssertionError(message);

	}

    }

}
