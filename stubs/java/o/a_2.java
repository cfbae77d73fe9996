// Stand-in for an obfuscated name of androidx.arch.core.util.Function.
package o;

public interface a_2 extends androidx.arch.core.util.Function {}
