/*
 * A TextView that is its own SmartRefreshLayout header: getView hands the layout this same view,
 * and onStateChanged rewrites the one line of text whenever the refresh state moves. Nothing else
 * changes with the pull, so the text is the only feedback the user sees.
 */
package app.home;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import cn.cynevik.android.R;

/**
 * Pull-to-refresh header of the minimal home page: one line of text that follows the pull.
 */
public final class MinimalRefreshHeader extends TextView implements RefreshHeader {

    public MinimalRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Padding is vertical only, because centred gravity already places the text across the
        // width.
        int padding = getResources().getDimensionPixelOffset(R.dimen.minimal_refresh_header_padding);
        setPadding(0, padding, 0, padding);
        setText(R.string.minimal_refresh_pull);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // Only ReleaseToRefresh and Refreshing get their own text. Every other state falls back to
        // the pull prompt, which also resets the text once a refresh ends.
        switch (newState) {
            case ReleaseToRefresh:
                setText(R.string.minimal_refresh_release);
                break;
            case Refreshing:
                setText(R.string.minimal_refresh_refreshing);
                break;
            default:
                setText(R.string.minimal_refresh_pull);
                break;
        }
    }
}
