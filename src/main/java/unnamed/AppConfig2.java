package unnamed;

public final class AppConfig2
{
  public static final int DEFAULT_TIMEOUT;
  
  static
  {
    // Flavor comparison whose result is not used
    "riphone".equals("messenger4b");
    // Assigned in a static block, so it is not inlined as a compile-time constant.
    DEFAULT_TIMEOUT = 60;
  }
}
