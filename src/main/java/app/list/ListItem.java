package app.list;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of a multi-type list: its code picks the row's layout, and the adapter reads it as the
 * item type.
 */
public interface ListItem extends MultiItemEntity {

    int getCode();

    @Override
    default int getItemType() {
        return getCode();
    }
}
