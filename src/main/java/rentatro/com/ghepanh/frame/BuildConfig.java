package rentatro.com.ghepanh.frame;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
