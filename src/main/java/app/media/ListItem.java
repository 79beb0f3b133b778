/*
 * Serializable BaseItem subtype that declares no members of its own.
 */
package app.media;

import java.io.Serializable;

public final class ListItem extends BaseItem implements Serializable {
}
