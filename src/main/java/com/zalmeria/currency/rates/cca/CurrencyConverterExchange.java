/*
 * Fetches currency exchange rates from a remote HTTP service through a WebClient used in blocking
 * mode. After construction, updateRates loads the currency codes the service lists into a field
 * that isCurrencySupported and supportedCurrencies read, treating null as empty. getRate builds a
 * from_to pair, fills the URI variables and returns that pair's rate, or null on failure. Error
 * statuses become IllegalStateException through propagateError, and both calls catch and log them.
 */
package com.zalmeria.currency.rates.cca;

import com.zalmeria.currency.rates.ExchangeProvider;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.PostConstruct;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.reactive.function.client.ClientResponse;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;

public class CurrencyConverterExchange implements ExchangeProvider {

    private static final Logger log = LoggerFactory.getLogger(CurrencyConverterExchange.class);

    public static final String PLUGIN_NAME = "CurrencyConverterAPI";

    private static final String QRY_FROM = "from";
    private static final String QRY_TO = "to";

    private final CurrencyConverterApiProperties config;
    private final WebClient client;
    /**
     * Stays null until updateRates succeeds, and a failed refresh leaves the previous value in
     * place.
     */
    private Set<String> supportedCurrencies;

    public CurrencyConverterExchange(final CurrencyConverterApiProperties config) {
        this.config = config;
        // Configured params become default URI variables for every request on this client.
        this.client = WebClient.builder()
            .baseUrl(config.getBaseUrl())
            .defaultHeader(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE)
            .defaultUriVariables(config.getParams())
            .build();
    }

    @PostConstruct
    public void updateRates() {

        log.info("refreshing currencies using {}...", PLUGIN_NAME);

        try {
            // A missing body or a null results map ends as an empty TreeSet rather than null.
            supportedCurrencies = Optional.ofNullable(client
                .get()
                .uri("/currencies?apiKey={key}", config.getApiKey())
                .retrieve()
                .onStatus(HttpStatus::isError, this::propagateError)
                .bodyToMono(CurrenciesResult.class)
                .map(CurrenciesResult::getResults)
                .map(Map::keySet)
                .block())
                .orElseGet(TreeSet::new);
            log.info("loaded '{}' exchange rates", supportedCurrencies.size());
        } catch (Exception ex) {
            log.error("error calling supported currencies API: {}", ex.getLocalizedMessage());
        }
    }

    // intermediate class to get supported currencies
    @Data
    private static class CurrenciesResult {
        /**
         * Only the keys, the currency codes, are kept by updateRates.
         */
        private Map<String, CurrencyData> results;
    }

    @Data
    private static class CurrencyData {
        private String id;
        private String name;
    }

    public String getName() {
        return PLUGIN_NAME;
    }

    public Double getRate(String from, String to) {

        log.debug("getting rate '{}:{}' using '{}' provider", from, to, PLUGIN_NAME);

        // For example "USD" and "EUR" give "USD_EUR", the key looked up in the compact response
        // map.
        String pair = String.format("%s_%s", from, to);
        // Copies the params so config is never modified, and putIfAbsent lets configured from or
        // to values win over the arguments; compact and key must come from params.
        LinkedHashMap<String, String> values = new LinkedHashMap<>(config.getParams());
        values.putIfAbsent(QRY_FROM, from);
        values.putIfAbsent(QRY_TO, to);

        try {
            return client
                .get()
                .uri("/convert?compact={compact}&apiKey={key}&q={from}_{to}", values)
                .retrieve()
                .onStatus(HttpStatus::isError, this::propagateError)
                .bodyToMono(new ParameterizedTypeReference<Map<String, Double>>() { })
                .block()
                .get(pair);
        } catch (Exception ex) {
            log.error("error calling exchange API for pair {}: {}", pair, ex.getLocalizedMessage());
        }
        // Null is also returned directly when the response lacks the pair key.
        return null;
    }

    private Mono<? extends Throwable> propagateError(ClientResponse clientResponse) {
        HttpStatus status = clientResponse.statusCode();
        // A 404 response, for example, yields "ERROR(404) - Not Found".
        return Mono.<Throwable>error(() -> new IllegalStateException(
                String.format("ERROR(%d) - %s", status.value(), status.getReasonPhrase())));
    }

    @Override
    public boolean supports(String delimiter) {
        // Case-insensitive, so "currencyconverterapi" matches.
        return this.getName().equalsIgnoreCase(delimiter);
    }

    public boolean isCurrencySupported(String currency) {
        return Optional.ofNullable(supportedCurrencies)
            .map(curr -> curr.contains(currency))
            .orElse(false);
    }

    public Set<String> supportedCurrencies() {
        // Returns the field's set itself, not a copy, or an empty set before a successful refresh.
        Set<String> currencies = Optional.ofNullable(supportedCurrencies).orElse(Collections.emptySet());
        log.trace("{}: return list of {} supported currencies", this.getName(), currencies.size());
        return currencies;
    }

}
