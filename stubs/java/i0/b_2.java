// Stand-in for ActivityRecreator's obfuscated token hand-over task.
package i0;

public final class b_2 implements Runnable {
    public b_2(e_2.a_2 callbacks, Object token) {}

    @Override
    public void run() {}
}
