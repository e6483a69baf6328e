package aichat;

import android.os.Bundle;

import cn.cynevik.calendar.android.base.BaseWebFragment;

/**
 * AIGC服务协议: the AI service agreement page, the same one the AI privacy dialog links to.
 */
public class AigcPrivacyAgreementFragment extends BaseWebFragment {

    static final String AGREEMENT_URL = "https://vendor.example/terms/ai_agreement.html";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText("AIGC服务协议");
        loadUrl(AGREEMENT_URL);
    }
}
