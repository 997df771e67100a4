import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the online score service (www.scoreserver.example/scoreservice.php), which cannot
 * be had here. It answers ScoreCanvas's commands (valid, add, synchronize, getpos) from what it
 * was sent, keeping names, passwords and scores in memory. The game reaches it as an HTTP proxy:
 * java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT ...
 * Start: java stubs/ScoreServer.java [port]   (default port 8099)
 */
public class ScoreServer implements HttpHandler {

    private final Map<String, String> passwords = new HashMap<String, String>();
    // each entry: id, name, game, score
    private final List<Object[]> entries = new ArrayList<Object[]>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        new ScoreServer().start(port);
        System.out.println("score service stand-in on 127.0.0.1:" + port);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // "0x" + two hex digits a char; c[i] = e[i] ^ key, key starting at the length, then c[i]
    static String decode(String arg) {
        int n = (arg.length() - 2) / 2;
        char key = (char) n;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = (char) (Integer.parseInt(arg.substring(2 + 2 * i, 4 + 2 * i), 16) ^ key);
            sb.append(c);
            key = c;
        }
        return sb.toString();
    }

    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String answer;
        try {
            answer = answer(decode(query.substring(query.indexOf("a=") + 2)).split(",", -1));
        } catch (RuntimeException e) {
            answer = "ss:ER";
        }
        byte[] body = answer.getBytes("ISO-8859-1");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    synchronized String answer(String[] cmd) {
        if (cmd[0].equals("valid") && cmd.length == 3) {
            return passwordFits(cmd[1], cmd[2]) ? "ss:OK" : "ss:NO";
        } else if (cmd[0].equals("add") && cmd.length == 5 && cmd[1].trim().length() > 0) {
            int score = Integer.parseInt(cmd[4]);
            if (!passwordFits(cmd[1], cmd[2])) {
                return "ss:NO";
            }
            passwords.put(cmd[1], cmd[2]);
            int id = entries.size() + 1;
            entries.add(new Object[] {id, cmd[1], cmd[3], score});
            return "ss:OK" + id;
        } else if (cmd[0].equals("synchronize") && cmd.length == 4) {
            List<Object[]> best = new ArrayList<Object[]>();
            for (Object[] e : entries) {
                if (e[2].equals(cmd[3])) {
                    int p = 0;
                    while (p < best.size() && position(best.get(p)) < position(e)) {
                        p++;
                    }
                    best.add(p, e);
                }
            }
            StringBuilder sb = new StringBuilder("ss:OK");
            for (int i = 0; i < best.size(); i++) {
                Object[] e = best.get(i);
                sb.append(i > 0 ? "|" : "").append(e[0]).append(',').append(e[1]).append(',').append(e[3]);
            }
            return sb.toString();
        } else if (cmd[0].equals("getpos")) {
            StringBuilder sb = new StringBuilder("ss:OK");
            for (int i = 1; i < cmd.length; i++) {
                int id = Integer.parseInt(cmd[i]);
                sb.append(i > 1 ? "," : "").append(id >= 1 && id <= entries.size() ? position(entries.get(id - 1)) : 0);
            }
            return sb.toString();
        }
        return "ss:ER";
    }

    private boolean passwordFits(String name, String pass) {
        return !passwords.containsKey(name) || passwords.get(name).equals(pass);
    }

    // 1 + the entries of the same game that are better (a higher score, or as high and older)
    private int position(Object[] entry) {
        int pos = 1;
        for (Object[] e : entries) {
            int diff = (Integer) e[3] - (Integer) entry[3];
            if (e[2].equals(entry[2]) && (diff > 0 || diff == 0 && (Integer) e[0] < (Integer) entry[0])) {
                pos++;
            }
        }
        return pos;
    }
}
