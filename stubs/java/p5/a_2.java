// Stand-in for an obfuscated name of Kotlin's Function0: callers call a(), Kotlin calls invoke().
package p5;

public interface a_2 extends kotlin.jvm.functions.Function0 { Object a(); default Object invoke() { return a(); } }
