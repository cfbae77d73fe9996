// Stand-in for an obfuscated name of LifecycleRegistry: only the member the merged-lambda classes call.
package androidx.lifecycle;

public interface n_2 { void f(h.a_2 event); }
