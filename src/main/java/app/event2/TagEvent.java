/*
 * Carries a tag string in an immutable event. The shared Factory is the only instance its private
 * constructor allows; it builds one event per post(tag) call and sends it through EventBusHelper,
 * and subscribers read the tag with getTag().
 */
package app.event2;

import app.util.EventBusHelper;

public final class TagEvent {

    public static final Factory factory = new Factory();

    private final String tag;

    public TagEvent(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return tag;
    }

    public static final class Factory {

        /**
         * 发送 {@link TagEvent}
         * @param tag 类型标签值
         */
        public final void post(String tag) {
            EventBusHelper.postEvent(new TagEvent(tag));
        }

        private Factory() {
        }

    }

}
