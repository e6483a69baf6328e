/*
 * Defines an empty marker event; Companion.post, reached through the static companion field,
 * publishes a new instance on the app's event bus.
 */
package app.events3;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class EventSenderA {
  public static final Companion companion = new Companion(null);

  public EventSenderA() {
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker msp) {
      this();
    }

    public final void post() {
      EventBusHelper.postEvent(new EventSenderA());
    }
  }
}
