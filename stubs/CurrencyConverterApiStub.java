// Stand-in of the CurrencyConverterAPI web service, for running the provider on this machine only.
// Answers /currencies and /convert from stubs/currencies.csv (code, name, units per US dollar).
// Run from the project root: java stubs/CurrencyConverterApiStub.java [port] [api-key]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public class CurrencyConverterApiStub {

    private static final Map<String, String> NAMES = new LinkedHashMap<>();
    private static final Map<String, Double> PER_USD = new HashMap<>();

    public static void main(final String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String key = args.length > 1 ? args[1] : "demo-key";
        for (String line : Files.readAllLines(Path.of("stubs", "currencies.csv"))) {
            String[] cols = line.split(",");
            NAMES.put(cols[0], cols[1]);
            PER_USD.put(cols[0], Double.valueOf(cols[2]));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, key));
        server.start();
        System.out.println("CurrencyConverterAPI stand-in on http://127.0.0.1:" + port);
    }

    private static void answer(final HttpExchange exchange, final String key) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String param : raw == null ? new String[0] : raw.split("&")) {
            String[] pair = param.split("=", 2);
            query.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        StringJoiner json = new StringJoiner(", ", "{", "}");
        int status = 200;
        if (!path.endsWith("/currencies") && !path.endsWith("/convert")) {
            status = 404;
        } else if (!key.equals(query.get("apiKey"))) {
            status = 403;
        } else if (path.endsWith("/currencies")) {
            StringJoiner results = new StringJoiner(", ", "{", "}");
            NAMES.forEach((code, name) -> results.add(
                String.format("\"%s\": {\"id\": \"%s\", \"name\": \"%s\"}", code, code, name)));
            json.add("\"results\": " + results);
        } else {
            for (String pair : query.getOrDefault("q", "").split(",")) {
                String[] codes = pair.split("_");
                if (codes.length == 2 && PER_USD.containsKey(codes[0]) && PER_USD.containsKey(codes[1])) {
                    // Rates here are fixed, read from currencies.csv and crossed through the
                    // dollar: with 0.92 EUR and 0.79 GBP per dollar, EUR_GBP gives 0.79 / 0.92 ≈
                    // 0.859, whereas the live service answers with current market rates.
                    json.add(String.format("\"%s\": %s", pair, PER_USD.get(codes[1]) / PER_USD.get(codes[0])));
                }
            }
        }
        byte[] body = status == 200 ? json.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
