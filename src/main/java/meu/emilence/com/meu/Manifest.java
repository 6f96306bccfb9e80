package meu.emilence.com.meu;

/**
 * Holder for the app's custom permission name strings.
 */
public final class Manifest {
  /**
   * Nested class name mirrors the platform's Manifest.permission naming.
   */
  public static final class permission {
    /**
     * Permission to use Google Cloud Messaging.
     */
    public static final String C2D_MESSAGE="meu.emilence.com.meu.permission.C2D_MESSAGE";
  }
}
