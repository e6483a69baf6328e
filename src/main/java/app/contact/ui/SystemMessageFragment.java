/*
 * A fixed screen that inflates its layout and sets the title to the system-message heading; it
 * loads no data and handles no input.
 */
package app.contact.ui;

import android.os.Bundle;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment;

public class SystemMessageFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_detail_mock;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setTitleText("系统消息");
    }
}
