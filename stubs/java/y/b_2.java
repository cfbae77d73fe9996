// Stand-in for an obfuscated name of CallbackToFutureAdapter: its Completer (a_2) and Resolver (c_2).
package y;

public interface b_2 {
    interface a_2 { boolean set(Object value); }

    interface c_2 { Object attachCompleter(a_2 completer); }
}
