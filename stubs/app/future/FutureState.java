package future;

/** Stand-in for a future's shared state, guarded by its lock. */
public final class FutureState<T> {
    public final Object lock = new Object();
    public boolean done;
    public T value;
    public final Dispatcher<T> dispatcher;

    public FutureState(Dispatcher<T> dispatcher) {
        this.dispatcher = dispatcher;
    }
}
