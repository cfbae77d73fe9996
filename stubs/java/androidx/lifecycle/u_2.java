// Stand-in for an obfuscated name of ProcessLifecycleOwner: started/resumed counters, pause/stop flags and registry.
package androidx.lifecycle;

public final class u_2 {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public LifecycleRegistry registry;
}
