/*
 * Shows the plan membership screen from activity_plan_vip_layout and sets its title. A tap on the
 * btn_more view opens UpgradeActivity. That view is found lazily through MoreButtonProvider on
 * first use. handleResult gives it a rounded background in the theme's top-bar color, then defers
 * to the BaseActivity handling.
 */
package cn.cynevik.calendar.android.plan.activity;

import app.language.ThemeAttrs;
import app.util.AppUtils;
import app.view.util.ResourceExtKt;

import cn.cynevik.calendar.android.base.BaseActivity;
import cn.cynevik.calendar.android.pay.activity.UpgradeActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class PlanVipActivity extends BaseActivity {

    /**
     * The lookup is deferred so findViewById runs on first access instead of during construction,
     * before any layout exists. The found view is then cached.
     */
    private final Lazy moreButtonLazy = LazyKt.lazy(new MoreButtonProvider(this, cn.cynevik.android.R.id.btn_more));

    private static final void openUpgrade(PlanVipActivity this$0, android.view.View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AppUtils.launchActivity(this$0, UpgradeActivity.class);
    }

    @Override
    public boolean handleResult(ThemeAttrs themeStyles, String key) {
        Intrinsics.checkNotNullParameter(themeStyles, "themeStyles");
        getMoreButton().setBackground(ResourceExtKt.createRoundRectDrawable(themeStyles.getPageTopBarColor(), 4.0f));
        return super.handleResult(themeStyles, key);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(cn.cynevik.android.R.string.plan_vip_title);
        getMoreButton().setOnClickListener(new android.view.View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(android.view.View view) {
                cn.cynevik.calendar.android.plan.activity.PlanVipActivity.openUpgrade(cn.cynevik.calendar.android.plan.activity.PlanVipActivity.this, view);
            }
        });
    }

    /**
     * Casts the cached view to TextView, so btn_more in the layout must be a TextView or this
     * throws ClassCastException.
     */
    private final android.widget.TextView getMoreButton() {
        return (android.widget.TextView) moreButtonLazy.getValue();
    }

    @Override
    protected int getLayoutId() {
        return cn.cynevik.android.R.layout.activity_plan_vip_layout;
    }
}
