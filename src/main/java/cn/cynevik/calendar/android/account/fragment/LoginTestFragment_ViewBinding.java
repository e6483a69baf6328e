/*
 * Binds LoginTestFragment's text view and its four login buttons, on top of the base fragment
 * bindings. The constructor assigns the required text view to the fragment's field and gives each
 * button a debouncing click listener that calls the matching fragment method. unbind clears the
 * field, detaches the listeners and then delegates to the base class.
 */
package cn.cynevik.calendar.android.account.fragment;

import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;

import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginTestFragment_ViewBinding extends BaseFragment_ViewBinding {

    private LoginTestFragment target;

    private View wxLoginView;

    private View qqLoginView;

    private View weiboLoginView;

    private View alipayLoginView;

    public LoginTestFragment_ViewBinding(final LoginTestFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // textView's id comes from the imported butterknife.R. The button ids use the fully
        // qualified cn.cynevik.android.R.
        target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
        // findRequiredView fails if btn_wx_login is absent. This button routes to onLoginTest,
        // which builds the WeChat handler; the QQ, Weibo and Alipay buttons below route to their
        // own methods.
        view = Utils.findRequiredView(source, cn.cynevik.android.R.id.btn_wx_login, "method 'onLoginTest'");
        wxLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginTest();
            }
        });
        view = Utils.findRequiredView(source, cn.cynevik.android.R.id.btn_qq_login, "method 'onQQLoginTest'");
        qqLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQQLoginTest();
            }
        });
        view = Utils.findRequiredView(source, cn.cynevik.android.R.id.btn_weibo_login, "method 'onWeiboLoginTest'");
        weiboLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWeiboLoginTest();
            }
        });
        view = Utils.findRequiredView(source, cn.cynevik.android.R.id.btn_alipay_login, "method 'onAlipayLoginTest'");
        alipayLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAlipayLoginTest();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is cleared, so textView can still be
        // nulled on it. A second call throws because this.target is already null.
        LoginTestFragment target = this.target;
        if (target == null) throw new java.lang.IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;

        wxLoginView.setOnClickListener(null);
        wxLoginView = null;
        qqLoginView.setOnClickListener(null);
        qqLoginView = null;
        weiboLoginView.setOnClickListener(null);
        weiboLoginView = null;
        alipayLoginView.setOnClickListener(null);
        alipayLoginView = null;

        // The base unbind runs last, after this class's listeners are gone.
        super.unbind();
    }
}
