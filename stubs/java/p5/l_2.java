// Stand-in for an obfuscated name of Kotlin's Function1.
package p5;

public interface l_2 extends kotlin.jvm.functions.Function1 {}
