package cn.cynevik.assistant.android.vip.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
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

import api.callback.AccountTestServer;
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

/** Purchase and renewal pages refuse to pay before the agreement is ticked; a payment the pay server or WeChat refuses leaves the user unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseFragmentTest {

    @Rule
    public final AccountTestServer server = new AccountTestServer();
    @Rule
    public final Screens screens = new Screens();

    private static FragmentActivity buyRefusedUntilAgreed(Class<? extends FragmentActivity> screen) {
        FragmentActivity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(R.id.tv_buy_vip).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先同意《示例付费服务协议》", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("vip-pay"));

        activity.findViewById(R.id.iv_vip_agreement).performClick();
        activity.findViewById(R.id.tv_buy_vip).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("vip-pay"));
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
        assertEquals(VipPurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void limitPromptOpensThePurchasePageWithItsBuyButtonOnScreen() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        VipLimitFragment.factory.showPlanLimited(host, "");
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("免费版待办最多50个", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        prompt.findViewById(R.id.tv_detail).performClick();

        Activity page = Robolectric.buildActivity(VipPurchaseActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View buy = page.findViewById(R.id.tv_buy_vip);
        int[] at = new int[2];
        buy.getLocationInWindow(at);
        assertTrue(buy.getHeight() > 0 && at[1] + buy.getHeight() <= page.getWindow().getDecorView().getHeight());
    }

    @Test
    public void purchaseIsRefusedByThePayServerAndLeavesTheUserUnpaid() {
        FragmentActivity activity = buyRefusedUntilAgreed(VipPurchaseActivity.class);
        DialogFragment pay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vip-pay");
        pay.getDialog().findViewById(R.id.item_wechatpay).performClick();
        ShadowLooper.idleMainLooper();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(message.getText().toString().startsWith("支付流程发生异常"));
        assertEquals("立即开通", ((TextView) activity.findViewById(R.id.tv_buy_vip)).getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("vip_pay_success"));
        assertFalse(WMApplication.getInstance().getPrefs().isVip());
    }

    @Test
    public void renewalCancelledInWeChatIsReportedAndLeavesTheUserUnpaid() {
        server.reply("createOrder", "{\"status\":1,\"data\":{\"order_no\":\"o1\",\"payment_params\":\"{\\\"prepayid\\\":\\\"p1\\\"}\"}}");
        FragmentActivity activity = buyRefusedUntilAgreed(VipRenewalActivity.class);
        DialogFragment pay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vip-pay");
        pay.getDialog().findViewById(R.id.item_wechatpay).performClick();
        ShadowLooper.idleMainLooper();
        PayResp cancel = new PayResp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(cancel);
        ShadowLooper.idleMainLooper();
        assertTrue(server.body("notification/wechat").contains("-2"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("vip_pay_success"));
        assertFalse(WMApplication.getInstance().getPrefs().isVip());
    }
}
