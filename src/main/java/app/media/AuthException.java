/*
 * Checked exception with no message; the ErrorInfo constructor argument is not kept.
 */
package app.media;

/**
 * An authentication failure; ReauthException narrows it.
 */
public class AuthException extends Exception {

  public AuthException() {
    super();
  }

  public AuthException(ErrorInfo errorInfo) {
    super();
  }
}
