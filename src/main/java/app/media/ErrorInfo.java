package app.media;

/**
 * What an AuthException is built from.
 */
public interface ErrorInfo {
}
