package app.aim.holder;

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

/**
 * Event posted on the app's event bus: An aim was added; the aim lists show it.
 */
public final class AimEntityHolder {
    private final AimEntity entity;

    public AimEntityHolder(AimEntity entity) {
        this.entity = entity;
    }

    public AimEntity getEntity() {
        return entity;
    }
}
