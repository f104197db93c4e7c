/*
 * Replacement for the FN log server (FNLog2Manager.URL_LOG): keeps the logs posted to it, as forms.
 */
package replacement;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FnLogServer extends LocalServer {

    public FnLogServer() throws IOException {
        super();
    }

    /** A log is a POSTed form with a name: kept and acknowledged; anything else is refused. */
    @Override
    protected String answer(Received request) {
        return "POST".equals(request.method) && form(request).containsKey("name") ? "{\"res\":1}" : null;
    }

    /** The logs received so far, each as its form fields. */
    public List<Map<String, String>> logs() {
        List<Map<String, String>> logs = new ArrayList<>();
        for (Received request : received) {
            Map<String, String> form = form(request);
            if (form.containsKey("name")) logs.add(form);
        }
        return logs;
    }

    private static Map<String, String> form(Received request) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : request.body().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
