/*
 * Holds an id, a label, a value and an enabled flag; the three-argument constructor sets all four,
 * with enabled always false.
 */
package app.media;

public final class Entry {
    /**
     * The video's id in the media store.
     */
    public int id;
    public boolean enabled;
    public String label = "";
    public String value;

    public Entry() {}

    public Entry(int id, String label, String value) {
        this.id = id;
        this.label = label;
        this.value = value;
        this.enabled = false;
    }
}
