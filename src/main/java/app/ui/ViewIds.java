/*
 * Holds int ids for views and menu items. MainActivity passes several to findViewById on the
 * activity or its links dialog, and compares the menu-item ones with MenuItem.getItemId.
 */
package app.ui;

public final class ViewIds {

  public static int layoutSecondary = 2131296324;
  public static int finishButton = 2131296362;
  public static int shareButton = 2131296363;
  public static int dialogButtonD = 2131296364;
  public static int dialogButtonE = 2131296365;
  public static int dialogButtonF = 2131296366;
  public static int dialogButtonG = 2131296367;
  public static int dialogButtonH = 2131296368;
  public static int dialogButtonI = 2131296369;
  public static int dialogButtonJ = 2131296370;
  public static int dialogButtonK = 2131296371;
  public static int dialogButtonL = 2131296372;
  public static int dialogButtonM = 2131296373;
  public static int dialogButtonN = 2131296376;
  public static int dialogButtonO = 2131296378;
  public static int dialogMessageText = 2131296399;
  public static int bannerLayout = 2131296517;
  /**
   * onOptionsItemSelected tests these menu ids in a fixed order and the first match wins. Each
   * must differ from the others for every item to be reachable.
   */
  public static int rateMenuItem = 2131296578;
  public static int privacyMenuItem = 2131296579;
  public static int shareMenuItem = 2131296580;
  public static int linksMenuItem = 2131296581;
  public static int settingsMenuItem = 2131296582;
  public static int dialogLayout = 2131296615;
  public static int dialogItemX = 2131296641;
  public static int dialogItemY = 2131296642;
  public static int dialogItemZ = 2131296643;
  public static int dialogMenuItemC = 2131296644;
  public static int dialogMenuItemD = 2131296645;
  public static int dialogTextC = 2131296744;
  public static int toolbarId = 2131296746;
}
