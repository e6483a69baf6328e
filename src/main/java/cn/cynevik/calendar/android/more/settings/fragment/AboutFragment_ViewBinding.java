/*
 * Binds AboutFragment's version label and its web, email and weibo rows: each view is found by id
 * or the constructor fails, and each row gets a listener calling the matching handler. unbind
 * detaches those listeners, clears the fields and then calls the base unbind.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class AboutFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AboutFragment target;

  private View contactWebView;

  private View contactEmailView;

  private View contactWeiboView;

  /**
   * The target parameter is final because each anonymous listener captures it.
   */
  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_about_version, "field 'tvVersion'", TextView.class);
    // Row views are stored in fields only so unbind can remove their listeners later.
    view = Utils.findRequiredView(source, R.id.contact_web, "method 'onWebClick'");
    contactWebView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View p0) {
        target.onWebClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_email, "method 'onEmailClick'");
    contactEmailView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View p0) {
        target.onEmailClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_weibo, "method 'onWeiboClick'");
    contactWeiboView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View p0) {
        target.onWeiboClick();
      }
    });
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // Calling unbind twice throws here, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVersion = null;

    contactWebView.setOnClickListener(null);
    contactWebView = null;
    contactEmailView.setOnClickListener(null);
    contactEmailView = null;
    contactWeiboView.setOnClickListener(null);
    contactWeiboView = null;

    // Base bindings are released after this class's own views.
    super.unbind();
  }
}
