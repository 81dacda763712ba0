/*
 * Holds layout resource ids; showLinksDialog uses rateDialogLayout as its dialog content.
 */
package app.ui;

public final class LayoutIds {

  public static int layoutMain = 2131492892;
  public static int layoutItem = 2131492893;
  public static int rateDialogLayout = 2131492914;
  public static int layoutFooter = 2131492977;
  
}
