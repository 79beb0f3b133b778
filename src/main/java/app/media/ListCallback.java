/*
 * Receives a list of ListItem results through a single deliver call.
 */
package app.media;

import java.util.ArrayList;

public interface ListCallback {
	void deliver(ArrayList<ListItem> data);
}
