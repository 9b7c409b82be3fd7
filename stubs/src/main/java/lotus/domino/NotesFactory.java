/*
 * Stand-in for the Notes Java API's NotesFactory: opens the session of the Notes client's user.
 */
package lotus.domino;

public class NotesFactory {

	public static Session createSession() throws NotesException {
		if (!NotesThread.isInitialized()) {
			throw new NotesException("The thread was not initialized for Notes");
		}
		return new Session();
	}
}
