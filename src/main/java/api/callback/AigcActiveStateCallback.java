package api.callback;

import cn.cynevik.calendar.android.api.gson.AIGCActiveState;

import app.base2.BaseView;

/**
 * Declares a hook for a failed state fetch and a hook receiving the AIGC active state.
 */
public interface AigcActiveStateCallback extends BaseView {
    void onActiveStart();
    void onActiveState(AIGCActiveState state);
}
