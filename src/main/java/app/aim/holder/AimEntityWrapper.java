package app.aim.holder;

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

/**
 * Event posted on the app's event bus: The set-time page chose a duration; the edit page copies it from the aim held here.
 */
public final class AimEntityWrapper {
    private final AimEntity entity;

    public AimEntityWrapper(AimEntity entity) {
        this.entity = entity;
    }

    public AimEntity getEntity() {
        return entity;
    }
}
