// Stand-in for an obfuscated name of ProcessLifecycleOwner: started/resumed counters, pause/stop flags and registry.
package androidx.lifecycle;

public final class u_2 {
    public int s;
    public int t;
    public boolean u;
    public boolean v;
    public n_2 x;
}
