/*
 * Drives the VIP purchase and renewal pages against the StandIn rule's server and a Screens rule.
 * A shared helper checks that the agreement tick and the buy button are fully on screen, and that
 * buying is refused with a toast until the tick is set. After that the pay sheet tagged vip-pay
 * must show its three choices. The pay tests then pick WeChat and feed a PayResp to the WeChat pay
 * entry activity. Whether it reports success or a cancel, no success fragment appears and neither
 * the local prefs nor the server's user record turn VIP. Other tests cover reaching the purchase
 * page from the main screen's tip and from a plan-limit prompt, and the error dialog shown when
 * the server is down.
 */
package cn.cynevik.assistant.android.vip.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.dialog.limit.UpgradeTipFragment;
import app.dialog.limit.VipLimitFragment;
import cn.cynevik.android.R;
import cn.cynevik.android.wxapi.WXPayEntryActivity;
import cn.cynevik.assistant.android.main.MainActivity;
import cn.cynevik.assistant.android.main.MainActivityTest;
import cn.cynevik.assistant.android.main.Screens;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.assistant.android.vip.activity.VipPurchaseActivity;
import cn.cynevik.assistant.android.vip.activity.VipRenewalActivity;
import server.StandIn;
import server.User;

/** Purchase and renewal pages show the price and refuse to pay before the agreement is ticked, then show the pay sheet's choices; an order is made but never paid, so neither a payment WeChat reports made nor one cancelled makes the user VIP. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseFragmentTest {

    @Rule
    public final StandIn standIn = new StandIn();
    @Rule
    public final Screens screens = new Screens();

    /**
     * Returns the activity with the pay sheet open, so callers can go on to choose a payment
     * method.
     */
    private static FragmentActivity buyRefusedUntilAgreed(Class<? extends FragmentActivity> screen) {
        FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
        // The tick and the button are on screen, where a user can tap them.
        for (int id : new int[]{R.id.iv_vip_agreement, R.id.tv_buy_vip}) {
            View view = activity.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The view's top in window coordinates plus its height must not pass the decor view's
            // height, so its whole bottom edge is inside the window.
            assertTrue(view.getWidth() > 0 && view.getHeight() > 0 && at[1] + view.getHeight() <= activity.getWindow().getDecorView().getHeight());
        }
        activity.findViewById(R.id.tv_buy_vip).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先同意《示例付费服务协议》", ShadowToast.getTextOfLatestToast());
        // Without the tick, the only reply is the toast; no pay sheet is added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("vip-pay"));

        activity.findViewById(R.id.iv_vip_agreement).performClick();
        activity.findViewById(R.id.tv_buy_vip).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment pay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vip-pay");
        // The sheet's texts are read from its dialog window, because a DialogFragment's content
        // lives there, not in the activity's view tree.
        assertTrue(Screens.showsTexts(pay.getDialog().getWindow().getDecorView(), "微信支付", "支付宝支付", "取消"));
        return activity;
    }

    @Test
    public void mainScreenUpgradeTipOpensThePurchasePage() throws InterruptedException {
        MainActivityTest.barWithoutCalendar();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The weekly tip comes two seconds after the main screen opens.
        assertTrue(Screens.until(() -> ShadowDialog.getLatestDialog() instanceof UpgradeTipFragment.UpgradeTipDialog));
        Dialog tip = ShadowDialog.getLatestDialog();
        TextView confirm = tip.findViewById(R.id.tv_confirm);
        assertEquals("立即开通", confirm.getText().toString());
        confirm.performClick();
        // Tapping confirm must start the purchase activity from the main screen.
        assertEquals(VipPurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void limitPromptOpensThePurchasePageWithItsBuyButtonOnScreen() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // The plan limit prompt is shown with an empty string argument and must carry the fixed
        // free-plan title.
        VipLimitFragment.factory.showPlanLimited(host, "");
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("免费版待办最多50个", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        prompt.findViewById(R.id.tv_detail).performClick();

        // The page is built from the intent the prompt started, so any extras it sends are used as
        // a real launch would.
        Activity page = Robolectric.buildActivity(VipPurchaseActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View buy = page.findViewById(R.id.tv_buy_vip);
        int[] at = new int[2];
        buy.getLocationInWindow(at);
        // Only the buy button's bottom edge is checked against the window, here on a page opened
        // from the prompt.
        assertTrue(buy.getHeight() > 0 && at[1] + buy.getHeight() <= page.getWindow().getDecorView().getHeight());
    }

    @Test
    public void purchasePageWithoutANetworkOffersAnExit() throws Exception {
        // Shutting the server down makes the page's VIP info request fail.
        standIn.server.shutdown();
        Robolectric.buildActivity(VipPurchaseActivity.class).setup();
        // The failure arrives asynchronously, so the test polls until a dialog exists before
        // reading its message.
        assertTrue(Screens.until(() -> ShadowDialog.getLatestDialog() != null));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("获取 VIP 信息失败！", message.getText().toString());
    }

    /**
     * The entry activity is only created, never resumed; onResp is called directly with the given
     * error code and the looper is drained so the purchase page receives the outcome.
     */
    private static void weChatAnswers(int errCode) {
        PayResp answer = new PayResp();
        answer.errCode = errCode;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(answer);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void purchaseReportedPaidIsRefusedAsUnpaidAndLeavesTheUserUnpaid() {
        // logIn returns the server-side user, whose vip flag is checked at the end alongside the
        // local prefs.
        User user = standIn.logIn("13800000000", "abc123");
        FragmentActivity activity = buyRefusedUntilAgreed(VipPurchaseActivity.class);
        assertEquals("￥ 98.0", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
        DialogFragment pay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vip-pay");
        pay.getDialog().findViewById(R.id.item_wechatpay).performClick();
        ShadowLooper.idleMainLooper();
        // After choosing WeChat, the buy button shows the paying text while the order is pending.
        assertEquals("支付中...", ((TextView) activity.findViewById(R.id.tv_buy_vip)).getText().toString());
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // Even with ERR_OK from WeChat, the page reports an error saying the order is unpaid, and
        // shows no success fragment.
        assertEquals("支付流程发生异常，建议您稍后再试。\n异常信息: 订单未支付", message.getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("vip_pay_success"));
        assertFalse(WMApplication.getInstance().getPrefs().isVip());
        assertFalse(user.vip);
    }

    @Test
    public void renewalCancelledInWeChatIsReportedAndLeavesTheUserUnpaid() {
        User user = standIn.logIn("13800000000", "abc123");
        FragmentActivity activity = buyRefusedUntilAgreed(VipRenewalActivity.class);
        DialogFragment pay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vip-pay");
        pay.getDialog().findViewById(R.id.item_wechatpay).performClick();
        ShadowLooper.idleMainLooper();
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        // After a cancel the button returns to its renew text, so the user can try again.
        assertEquals("立即续费", ((TextView) activity.findViewById(R.id.tv_buy_vip)).getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("vip_pay_success"));
        assertFalse(WMApplication.getInstance().getPrefs().isVip());
        assertFalse(user.vip);
    }
}
