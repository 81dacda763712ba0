/*
 * Holds the menu resource id that onCreateOptionsMenu inflates.
 */
package app.ui;

public final class MenuIds {

  public static int menuMain = 2131623936;
}
