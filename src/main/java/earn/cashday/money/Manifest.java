package earn.cashday.money;

/**
 * Holds permission name constants declared by this application.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission for cloud to device messaging.
     */
    public static final String C2D_MESSAGE = "earn.cashday.money.permission.C2D_MESSAGE";
  }
}
