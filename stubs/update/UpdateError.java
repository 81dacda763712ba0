// Stand-in for the consent SDK's error: a code and a message.
package update;

public class UpdateError {

  private final int code;
  private final String message;

  public UpdateError(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }
}
