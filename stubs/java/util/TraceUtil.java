// Stand-in for TraceCompat's section-name helper: trace section names are cut to 127 characters.
package util;

public final class TraceUtil {
    public static String sectionName(String name) { return name.length() <= 127 ? name : name.substring(0, 127); }
}
