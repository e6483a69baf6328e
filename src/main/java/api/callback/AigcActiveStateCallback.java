package api.callback;

import cn.cynevik.calendar.android.api.gson.AIGCActiveState;

import app.base2.BaseView;

/**
 * Declares a start hook and a hook receiving the AIGC active state.
 */
public interface AigcActiveStateCallback extends BaseView {
    void onStart();
    void onActiveState(AIGCActiveState state);
}
