package app.aim.holder;

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

/**
 * Event posted on the app's event bus: An aim was edited; the lists and the detail page reload it.
 */
public final class AimEntityCarrier {
    private final AimEntity entity;

    public AimEntityCarrier(AimEntity entity) {
        this.entity = entity;
    }

    public AimEntity getEntity() {
        return entity;
    }
}
