/*
 * Checks that FutureResultListener completes its FutureHolder with the first event it accepts, and
 * that events after that change neither the stored value nor what was dispatched.
 */
package app.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import event.StatusEvent;
import future.FutureHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FutureResultListenerTest {

    @Test
    public void firstResultCompletesTheFutureOnce() {
        List<String> dispatched = new ArrayList<>();
        FutureHolder<String> future = new FutureHolder<>(state -> dispatched.add(state.value));
        ResultListener listener = new FutureResultListener(future);

        // Statuses 0, 1, 2 and 6 must each return false and leave the future open.
        for (int status : new int[]{0, 1, 2, 6}) {
            assertFalse(listener.onStatusChanged(new StatusEvent(status, "progress")));
        }
        assertFalse(future.state.done);

        // Status 4 is accepted first, so "first" becomes the value; 3 and 5 still return true but
        // dispatch nothing more.
        assertTrue(listener.onStatusChanged(new StatusEvent(4, "first")));
        assertTrue(listener.onStatusChanged(new StatusEvent(3, "second")));
        assertTrue(listener.onStatusChanged(new StatusEvent(5, "third")));
        assertTrue(future.state.done);
        assertEquals("first", future.state.value);
        assertEquals(List.of("first"), dispatched);
    }
}
