package server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * Part of the server stand-in: the web pages the app opens (terms, privacy, licence, the AI
 * agreement, the VIP upgrade article, the theme share pages), a plain page each, served by path
 * whichever of the app's hosts names it.
 */
public class PageRoutes implements Route {

    private static final Map<String, String> TITLES = Map.ofEntries(
            Map.entry("/terms/agreement.html", "用户协议"),
            Map.entry("/terms/privacy.html", "隐私政策"),
            Map.entry("/terms/mcalendar/privacy.html", "隐私政策"),
            Map.entry("/terms/mcalendar/advance_agreement.html", "高级版服务协议"),
            Map.entry("/terms/premium.html", "付费服务协议"),
            Map.entry("/terms/license/android.html", "开源许可"),
            Map.entry("/terms/ai_agreement.html", "AI服务协议"),
            Map.entry("/terms/ai_disclaimer.html", "AI免责声明"),
            Map.entry("/terms/delete_account.html", "注销账号须知"),
            Map.entry("/s/upgrade-detail", "升级详情"),
            Map.entry("/mcalendar/share/black.html", "主题分享"),
            Map.entry("/mcalendar/share/triangle.html", "主题分享"),
            Map.entry("/mcalendar/share/red.html", "主题分享"));

    @Override
    public MockResponse answer(Exchange call) {
        String title = TITLES.get(call.path());
        if (title == null) {
            return null;
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + call.host() + call.path() + "</p></body></html>";
        return Reply.file("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
