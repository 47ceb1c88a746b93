/*
 * A plain stand-in for the outside ad-measurement service's SDK. It sends nothing anywhere: it
 * only records each event it is given, so tests can read what the SDK reported.
 */
package standin.admeasurement;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AdMeasurementSdk {

    /**
     * One reported event. userId and amount are null when the event has none.
     */
    public static final class TrackedEvent {
        private final long eventId;
        private final String userId;
        private final Double amount;

        TrackedEvent(long eventId, String userId, Double amount) {
            this.eventId = eventId;
            this.userId = userId;
            this.amount = amount;
        }

        @Override
        public String toString() {
            return eventId + " " + userId + " " + amount;
        }
    }

    private static final List<TrackedEvent> TRACKED_EVENTS = new ArrayList<>();

    private AdMeasurementSdk() {
    }

    /**
     * The real SDK starts its session here; the stand-in needs nothing.
     */
    public static void init(Context context) {
    }

    public static synchronized void trackEvent(long eventId, String userId, Double amount) {
        TRACKED_EVENTS.add(new TrackedEvent(eventId, userId, amount));
    }

    /**
     * A copy of the events recorded so far, oldest first.
     */
    public static synchronized List<TrackedEvent> getTrackedEvents() {
        return new ArrayList<>(TRACKED_EVENTS);
    }

    /**
     * Forgets the recorded events (between tests).
     */
    public static synchronized void clear() {
        TRACKED_EVENTS.clear();
    }
}
