/*
 * Holds one final reference and rejects null at construction with IllegalArgumentException.
 */
package app.media;

class NonNullHolder<T> {

    final T wrapped;

    NonNullHolder(final T wrappedObject) {

        if (wrappedObject == null) {
            throw new IllegalArgumentException("Wrapped Object can not be null.");
        }

        wrapped = wrappedObject;

    }

}
