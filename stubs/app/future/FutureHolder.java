package future;

/** Stand-in for a settable future; its state is completed by whoever holds it. */
public final class FutureHolder<T> {
    public final FutureState<T> state;

    public FutureHolder(Dispatcher<T> dispatcher) {
        this.state = new FutureState<>(dispatcher);
    }
}
