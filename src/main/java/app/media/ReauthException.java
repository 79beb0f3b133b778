/*
 * Auth failure that needs the user to sign in again; its message is a fixed credentials prompt
 * when a resolution intent is set, else the inherited one.
 */
package app.media;

import android.content.Intent;

/**
 * Exception that requires user reauthentication to resolve it.
 */
public final class ReauthException extends AuthException {

  private Intent resolutionIntent;

  public ReauthException() {
    super();
  }

  public ReauthException(ErrorInfo errorInfo) {
    super(errorInfo);
  }

  @Override
  public final String getMessage() {
    if (resolutionIntent != null) {
      return "User needs to (re)enter credentials.";
    } else {
      return super.getMessage();
    }
  }
}
