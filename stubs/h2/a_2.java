// Stand-in for the Mobile Ads SDK's ad error.
package h2;

public class a_2 {

  private final String message;

  public a_2(String message) {
    this.message = message;
  }

  public String c() {
    return message;
  }
}
