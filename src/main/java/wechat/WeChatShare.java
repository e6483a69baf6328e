/*
 * Sends web page and image shares to WeChat through static helpers. Each helper creates and
 * registers its own SDK instance from the application context, builds a WXMediaMessage with a PNG
 * thumbnail, and picks a chat session or the timeline from isSendToSession before sending. No
 * reply handling happens here.
 */
package wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.FileUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WeChatShare {

    /**
     * 网页分享
     *
     * @param context         上下文
     * @param url             分享链接
     * @param title           分享标题
     * @param desc            分享内容
     * @param drawableId      分享图标
     * @param transId         请求标识
     * @param isSendToSession 是否分享到会话，否则分享到朋友圈
     */
    public static void shareWebpage(Context context, String url, String title, String desc, int drawableId,
                                    String transId, boolean isSendToSession) {
        // The application context keeps the SDK instance from holding on to the caller's Activity.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        // The thumbnail is decoded from a drawable resource; decodeResource returns null when the
        // resource cannot be decoded as a bitmap.
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), drawableId);
        msg.thumbData = FileUtils.bitmapToPngBytes(b, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transId;
        req.message = msg;
        // true targets a chat session, false the timeline.
        req.scene = isSendToSession
                ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    /**
     * 图片分享
     *
     * @param context         上下文
     * @param title           分享标题
     * @param bmp             分享图片
     * @param transId         事务ID
     * @param isSendToSession 是否分享到会话，否则分享到朋友圈
     */
    public static void shareImage(Context context, String title, Bitmap bmp, String transId, boolean isSendToSession) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        // The image object is built from bmp before bmp is recycled below.
        WXImageObject imageObject = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        msg.title = title;
        // The title doubles as the description.
        msg.description = title;
        // Fixed 73 by 150 thumbnail whatever the source's aspect ratio, with filtering on.
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 73, 150, true);
        // Recycles the caller's bitmap, so the caller must not use bmp after this method returns.
        bmp.recycle();
        msg.thumbData = FileUtils.bitmapToPngBytes(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transId;
        req.message = msg;
        req.scene = isSendToSession
                ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }
}
