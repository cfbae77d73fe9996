// Stand-in for a tracing state field that emoji2's loader reads.
package tracing;

public final class Tracing {
    public static int state;
}
