/*
 * Defines an empty marker event; the static post method, or companion.post, publishes a new
 * instance on the app's event bus for subscribers to this type.
 */
package app.events3;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.util.EventBusHelper;

public final class EventSenderD {
  public static final Companion companion = new Companion(null);

  public EventSenderD() {
  }

  public static final void post() {
    companion.post();
  }

  public static final class Companion {

    private Companion() {
    }

    public Companion(DefaultConstructorMarker msp) {
      this();
    }

    public final void post() {
      EventBusHelper.postEvent(new EventSenderD());
    }
  }
}
