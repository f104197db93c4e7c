/*
 * Replacement: the FN init-config server (the privacy policy's config, read at launch) and its
 * pop-stat server (pop, click_confirm, click_reject), on 127.0.0.1. The init config answered is the
 * one the run or test sets (null answers 500, a failed request); the stats are kept in received.
 * Point SsjjFNLang.URL_INIT_CFG at initCfgUrl() and SsjjFNLang.URL_POP_STAT at popStatUrl().
 */
package replacement;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class InitConfigServer extends LocalServer {

    /** The init config's body. */
    public volatile String initConfig;

    public InitConfigServer() throws IOException {
        super();
    }

    public String initCfgUrl() {
        return url() + "initcfg";
    }

    public String popStatUrl() {
        return url() + "popstat";
    }

    /** An init config: enable, the policy's id, popTypes, and htmlData with the UI type and the policy text. */
    public static String config(boolean enable, String id, String popTypes, String uiType, String text) {
        try {
            JSONObject htmlData = new JSONObject().put("popUiType", uiType).put("content", text);
            JSONObject data = new JSONObject().put("enable", enable ? 1 : 0).put("id", id)
                    .put("popTypes", popTypes).put("htmlData", htmlData.toString());
            return new JSONObject().put("code", 1).put("msg", "ok").put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The param of a request's query, "" when absent. */
    public static String param(Received request, String name) {
        for (String pair : request.query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** The actions of the pop stats received, in order. */
    public List<String> popActions() {
        List<String> actions = new ArrayList<>();
        for (Received request : received) {
            if (request.path.endsWith("/popstat")) {
                actions.add(param(request, "action"));
            }
        }
        return actions;
    }

    @Override
    protected String answer(Received request) {
        if (request.path.endsWith("/initcfg")) {
            return initConfig;
        }
        if (request.path.endsWith("/popstat")) {
            boolean ok = !param(request, "id").isEmpty() && !param(request, "action").isEmpty();
            return ok ? "{\"res\":1,\"desc\":\"ok\"}" : "{\"res\":0,\"desc\":\"id and action needed\"}";
        }
        return null;
    }
}
