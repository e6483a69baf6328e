/*
 * Wires the three contact rows of ContactFragment. After the base binding runs, the constructor
 * looks up each required row and gives it a DebouncedClickListener that calls the matching
 * handler. Each row is also kept in a field so unbind can detach it. No fragment fields are
 * assigned here, so unbind only clears listeners before handing over to the base class.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class ContactFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ContactFragment target;

    private View webButton;

    private View emailButton;

    private View weiboButton;

    public ContactFragment_ViewBinding(final ContactFragment target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView fails at bind time if the layout lacks the id. The quoted text names
        // the handler in that error.
        view = Utils.findRequiredView(source, R.id.contact_web, "method 'onWebClick'");
        webButton = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.onWebClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.contact_email, "method 'onEmailClick'");
        emailButton = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.onEmailClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.contact_weibo, "method 'onWeiboClick'");
        weiboButton = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                target.onWeiboClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target marks a finished unbind. A second call stops here before touching the row
        // fields it has already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        webButton.setOnClickListener(null);
        webButton = null;
        emailButton.setOnClickListener(null);
        emailButton = null;
        weiboButton.setOnClickListener(null);
        weiboButton = null;
        // The base unbind runs last, after this class has released its own views.
        super.unbind();
    }
}
