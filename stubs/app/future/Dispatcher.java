package future;

/** Stand-in for what runs the listeners of a completed future. */
public interface Dispatcher<T> {
    void dispatch(FutureState<T> state);
}
