package core;

/**
 * Log tags, kept within the platform's 23 characters.
 */
public final class Logger {

  public static String createTag(String name) {
    return name.length() <= 23 ? name : name.substring(0, 23);
  }
}
