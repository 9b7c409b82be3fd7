/*
 * Stand-in for the Notes Java API's NotesThread: marks the threads that may use the Notes API.
 */
package lotus.domino;

public class NotesThread {

	private static final ThreadLocal<Boolean> INITIALIZED = new ThreadLocal<Boolean>();

	public static void sinitThread() {
		INITIALIZED.set(Boolean.TRUE);
	}

	public static void stermThread() {
		INITIALIZED.remove();
	}

	static boolean isInitialized() {
		return INITIALIZED.get() != null;
	}
}
