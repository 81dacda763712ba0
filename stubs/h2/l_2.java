// Stand-in for the Mobile Ads SDK's load error.
package h2;

public class l_2 extends a_2 {

  public l_2(String message) {
    super(message);
  }
}
