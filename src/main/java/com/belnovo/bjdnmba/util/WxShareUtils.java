/*
 * Builds a WeChat web-page message from a link, title, description and optional thumbnail and
 * hands it to the WeChat SDK. The call returns at once without waiting for the user to finish
 * sharing.
 */
package com.belnovo.bjdnmba.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a web page to WeChat; the answer comes back to WXEntryActivity.
 */
public class WxShareUtils {

    /**
     * @param scene 1 a chat with a friend, 2 Moments
     */
    public static void shareWeb(Context context, String appId, String webUrl, String title, String description,
                                Bitmap thumb, int scene) {
        // The API object is created and registered with the given app id on every share, so the
        // caller keeps no SDK state between calls.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds makes each request's transaction tag distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any scene other than 2 goes to a chat, so 0 and 1 both open a friend conversation.
        req.scene = scene == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
