/*
 * Stand-in for the Notes Java API's Session of the Notes client's user, read from the
 * system properties notes.user (Anonymous when unset) and notes.groups (comma separated).
 */
package lotus.domino;

import java.util.Vector;

public class Session {

	Session() {
	}

	public String getUserName() throws NotesException {
		return System.getProperty("notes.user", "Anonymous");
	}

	public Vector<String> getUserGroupNameList() throws NotesException {
		Vector<String> groups = new Vector<String>();
		for (String group : System.getProperty("notes.groups", "").split(",")) {
			if (!group.trim().isEmpty()) {
				groups.add(group.trim());
			}
		}
		return groups;
	}
}
