package app.aim.holder;

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

/**
 * Event posted on the app's event bus: An aim was deleted; the lists drop it and its detail page closes.
 */
public final class AimEntityBox {
    private final AimEntity entity;

    public AimEntityBox(AimEntity entity) {
        this.entity = entity;
    }

    public AimEntity getEntity() {
        return entity;
    }
}
