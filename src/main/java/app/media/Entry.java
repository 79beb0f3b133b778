package app.media;

public final class Entry {
    public int index;
    public boolean enabled;
    /**
     * The label starts empty rather than null. enabled is false after either constructor.
     */
    public String label = "";
    public String value;

    public Entry() {}

    public Entry(int position, String caption, String data) {
        this.index = position;
        this.label = caption;
        this.value = data;
        this.enabled = false;
    }
}
