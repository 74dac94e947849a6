/*
 * Completes a shared future with the text of the first status event whose status is 3, 4 or 5,
 * setting its state under the state's lock and then handing that state to its dispatcher.
 */
package app.listen;

import event.StatusEvent;
import future.FutureHolder;
import future.FutureState;

final public class FutureResultListener implements ResultListener {
    public final FutureHolder<String> future;

    public FutureResultListener(FutureHolder<String> future) {
        this.future = future;
    }

    @Override
    final public boolean onStatusChanged(StatusEvent event) {
        if (event.getStatus() != 3 && event.getStatus() != 4 && event.getStatus() != 5) {
            return false;
        }

        String text = event.text;
        FutureState<String> state = future.state;
        synchronized (state.lock) {
            // Only the first result completes the future
            if (state.done) {
                return true;
            }
            state.done = true;
            state.value = text;
        }
        // Only the call that set done reaches this, and it runs outside the lock.
        state.dispatcher.dispatch(state);
        return true;
    }

    @Override
    final public void onStop() {
    }
}
