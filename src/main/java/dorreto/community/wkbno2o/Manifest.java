package dorreto.community.wkbno2o;

/** Wrapper for the generated AndroidManifest.xml to simplify use in code. */
public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE = "dorreto.community.wkbno2o.permission.JPUSH_MESSAGE";
  }
}
