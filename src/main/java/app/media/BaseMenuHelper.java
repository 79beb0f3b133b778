/*
 * Abstract base holding a protected Callback, an empty interface, left null until set.
 */
package app.media;

public abstract class BaseMenuHelper {

    protected Callback callback = null;

    public interface Callback {
      
    }

}
