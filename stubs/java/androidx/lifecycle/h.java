// Stand-in for an obfuscated name of Lifecycle: the events the merged-lambda classes dispatch.
package androidx.lifecycle;

public interface h {
    enum a_2 { ON_PAUSE, ON_STOP }
}
