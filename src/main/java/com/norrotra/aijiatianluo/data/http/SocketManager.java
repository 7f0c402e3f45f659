/*
 * Keeps one chat WebSocket per process and turns its incoming JSON frames into Messages for an
 * Android Handler. getInstance builds the singleton with the first Handler it receives and keeps
 * that one for later calls. connect opens the socket on a worker thread once, guarded by the
 * connect flag, and close asks the server over HTTP before closing the socket and clearing that
 * flag. Incoming frames flow from Chat.onMessage to socketInterface.dealMessage and then to the
 * handler.
 */
package com.norrotra.aijiatianluo.data.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.avos.avoscloud.java_websocket.drafts.Draft;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.canstant.HttpConstant;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.ThreadUtil;

import java.net.URI;

import org.json.JSONObject;

public class SocketManager {
    private static SocketManager instance=null;
    private boolean connect=false;
    private Chat chatSocket;
    /**
     * Frames whose action is choose are dropped. A frame with empty or missing content (optString
     * gives "") stores the kefu id and nick in AppConfig; otherwise content is posted as
     * Message.obj with what 1 when type is 1 and what 3 for any other type, including a missing
     * one, which optInt reads as 0.
     */
    private SocketInterface socketInterface=new SocketInterface() {
        @Override
        public void dealMessage(String msg) {
            try {
                JSONObject js = new JSONObject(msg);
                String action = js.optString("action");
                if (!action.equals("choose")) {
                    int type = js.optInt("type");
                    String content = js.optString("content");
                    if (content.equals("")) {
                        AppConfig.getInstance().setKfInfo(js.optInt("kefu"), js.optString("nick"));
                    } else {
                        Message message = new Message();
                        if (type==1) {
                            message.what = 1;
                        } else {
                            message.what = 3;
                        }
                        message.obj = content;
                        handler.sendMessage(message);
                    }
                    System.out.println("deal=" + js.toString());
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };
    private Handler handler;

    SocketManager(Handler handler){
         this.handler=handler;
    }

    public static SocketManager getInstance(Handler handler){
        if(instance==null){
            instance=new SocketManager(handler);
        }
        return instance;
    }

    public void connect(final int uid){
        ThreadUtil.executeMore(new Runnable() {
            @Override
            public void run() {
                try {
                    // connect becomes true only when connectBlocking reports an open connection,
                    // so a failed or thrown attempt leaves a later connect call free to try again.
                    if (!connect) {
                        URI uri = new URI(HttpConstant.host_socket + "/websocket?channel=user_" + uid+
                                "&uid="+uid);
                        chatSocket = new Chat(uri);
                        connect=chatSocket.connectBlocking();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    public void close(int uid,Context context){
        //关闭聊天室
        try {
            // The socket is closed and the flag reset only after the status request succeeds; on a
            // Volley error nothing changes, so the socket stays open and connect stays true.
            VolleyManager.RequestGet(StringUtils.urlChat("status?channel=user_"+uid),
                    "closesocket", new VolleyInterface(context) {
                        @Override
                        public void onMySuccess(String result) {
                            if (chatSocket != null) {
                                chatSocket.closeConnection(101,"closeconnect");
                            }
                            connect=false;
                        }
                        @Override
                        public void onMyError(VolleyError error) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class Chat extends TianluoSocketClient {
        public Chat(URI serverURI) {
            super(serverURI);
        }

        public Chat(URI serverUri, Draft draft) {
            super(serverUri, draft);
        }
        /**
         * Runs the base class handling first, then routes the text to the JSON dispatch in
         * socketInterface.
         */
        @Override
        public void onMessage(String msg) {
            super.onMessage(msg);
            socketInterface.dealMessage(msg);
        }

    }


}
