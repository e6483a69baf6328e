/*
 * Each post() on the single shared Poster sends a new, field-less EventPoster through
 * EventBusHelper; Poster's private constructor allows no other Poster instance.
 */
package app.event2;

import app.util.EventBusHelper;

public final class EventPoster {

    public static final Poster poster = new Poster();

    public static final class Poster {

        private Poster() {
        }

        public final void post() {
            EventBusHelper.postEvent(new EventPoster());
        }

    }

}
