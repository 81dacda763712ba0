/*
 * Holds string resource ids that MainActivity passes to getString, getResources().getString and
 * the AlertDialog builder's button setters.
 */
package app.ui;

public final class StringIds {

  public static int stringAppName = 2131886108;
  public static int privacyPolicyTitle = 2131886111;
  public static int rateButtonLabel = 2131886127;
  public static int laterButtonLabel = 2131886158;
  public static int defaultLinkTitle = 2131886168;
  public static int backPressToast = 2131886303;
  public static int linksDialogBody = 2131886322;
  public static int rateDialogMessage = 2131886323;
  public static int defaultLinkText = 2131886324;
}
