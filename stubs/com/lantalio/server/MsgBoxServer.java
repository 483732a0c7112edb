// Stand-in for the message-box server: JDK HttpServer on 127.0.0.1, each user's MainMsgBoxData in memory
// from JSON (user id to data). It answers msgbox_mainlist {userId}, msgbox_read {id} (readType 2) and
// msgbox_delete {ids}; an unknown user or message id gets code 1 and a des.
package com.lantalio.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantalio.atom.im.entry.uc.result.MainMsgBoxResult;
import com.lantalio.atom.im.entry.uc.result.MainMsgBoxResult.MainMsgBoxData;
import com.lantalio.atom.im.entry.uc.result.MainMsgBoxResult.OpMessages;
import com.lantalio.patch.model.response.BaseResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

public class MsgBoxServer {
    private static final Gson GSON = new Gson();
    private final Map<String, MainMsgBoxData> users;
    private final HttpServer server;

    public MsgBoxServer(int port, Reader data) throws IOException {
        users = GSON.fromJson(data, new TypeToken<Map<String, MainMsgBoxData>>() { }.getType());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String service = exchange.getRequestURI().getPath().substring(1);
        Map<?, ?> param = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
        MainMsgBoxResult answer = new MainMsgBoxResult();
        answer.bstatus = new BaseResult.BStatus();
        if (service.equals("msgbox_mainlist")) {
            answer.data = users.get(param.get("userId"));
            answer.bstatus.des = answer.data == null ? "没有这个用户" : null;
        } else if (service.equals("msgbox_read") || service.equals("msgbox_delete")) {
            Object id = param.get(service.equals("msgbox_read") ? "id" : "ids");
            answer.bstatus.des = "没有这条消息";
            for (MainMsgBoxData data : users.values()) {
                for (Iterator<OpMessages> it = data.opMessages.iterator(); it.hasNext(); ) {
                    OpMessages message = it.next();
                    if (message.msgId.equals(id)) {
                        answer.bstatus.des = null;
                        if (service.equals("msgbox_read")) {
                            message.readType = 2;
                        } else {
                            it.remove();
                        }
                    }
                }
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        answer.bstatus.code = answer.bstatus.des == null ? 0 : 1;
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
