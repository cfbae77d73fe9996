// Stand-in for CallbackToFutureAdapter's Completer and result future as CameraX's internals name them (cast only).
package futures;

public interface FutureAdapter {
    interface Completer {}

    interface ResultFuture {}
}
