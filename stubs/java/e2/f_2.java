// Stand-in for an obfuscated library type (not identified): only the members the merged-lambda classes call.
package e2;

public interface f_2 {
    interface d_2 {
        void f(f_2 owner);

        void e();
    }

    interface e_2 { void a(d_2 holder, f_2 owner); }
}
