/*
 * Integration tests that start the auto-configured module against a MockWebServer and check the
 * provider's currency list, rate lookups and whether it is registered at all. Responses are queued
 * before the context starts, because the currency list is requested first and each later HTTP call
 * takes the next queued response. JUnit makes a new instance, and so a new server, for each test,
 * and stop shuts it down afterwards.
 */
package com.zalmeria.currency.rates.cca;

import static org.assertj.core.api.Assertions.assertThat;

import com.zalmeria.currency.rates.ExchangeProvider;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.plugin.core.PluginRegistry;

class CurrencyConverterExchangeTest {

    @EnableAutoConfiguration
    static class Application {
    }

    private final MockWebServer server = new MockWebServer();

    @AfterEach
    void stop() throws Exception {
        server.shutdown();
    }

    private ConfigurableApplicationContext start(final String... args) {
        return new SpringApplicationBuilder(Application.class).web(WebApplicationType.NONE).run(args);
    }

    /**
     * The api-key property decides whether a provider bean exists at all, as
     * noProviderWithoutApiKey shows, and base-url sends the provider's calls to the mock server
     * under /api/v6.
     */
    private ConfigurableApplicationContext startWithKey() {
        return start("--exchanges.currency-converter-api.api-key=k",
            "--exchanges.currency-converter-api.base-url=" + server.url("/api/v6"));
    }

    private static MockResponse json(final String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    @Test
    void loadsCurrenciesAndRatesWhenApiKeyIsSet() throws Exception {
        server.enqueue(json("{\"results\": {\"EUR\": {\"id\": \"EUR\", \"name\": \"Euro\"},"
            + " \"USD\": {\"id\": \"USD\", \"name\": \"US Dollar\"}}}"));
        server.enqueue(json("{\"USD_EUR\": 0.92}"));
        try (ConfigurableApplicationContext context = startWithKey()) {
            ExchangeProvider provider = context.getBean(ExchangeProvider.class);
            // takeRequest waits up to five seconds and returns null on timeout, which would fail
            // here as a NullPointerException rather than as an assertion message.
            assertThat(server.takeRequest(5, TimeUnit.SECONDS).getPath()).isEqualTo("/api/v6/currencies?apiKey=k");
            assertThat(provider.supportedCurrencies()).containsExactlyInAnyOrder("EUR", "USD");
            assertThat(provider.isCurrencySupported("USD")).isTrue();
            assertThat(provider.isCurrencySupported("GBP")).isFalse();

            assertThat(provider.getRate("USD", "EUR")).isEqualTo(0.92);
            // The provider asks for one pair per call in compact form, so the reply's USD_EUR key
            // maps straight to the 0.92 value.
            assertThat(server.takeRequest(5, TimeUnit.SECONDS).getPath()).isEqualTo("/api/v6/convert?compact=ultra&apiKey=k&q=USD_EUR");

            PluginRegistry<ExchangeProvider, String> registry = PluginRegistry.of(
                List.copyOf(context.getBeansOfType(ExchangeProvider.class).values()));
            // The plugin name currencyconverterapi must resolve to the very bean instance the
            // context returned.
            assertThat(registry.getPluginFor("currencyconverterapi")).containsSame(provider);
        }
    }

    @Test
    void errorStatusesAndMissingPairsGiveNoCurrenciesAndNoRate() {
        // In queue order: 500 answers the currency list, 403 answers the first conversion, and a
        // body lacking USD_EUR answers the second.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(403));
        server.enqueue(json("{\"USD_GBP\": 0.79}"));
        try (ConfigurableApplicationContext context = startWithKey()) {
            ExchangeProvider provider = context.getBean(ExchangeProvider.class);
            assertThat(provider.supportedCurrencies()).isEqualTo(Set.of());
            assertThat(provider.isCurrencySupported("USD")).isFalse();
            assertThat(provider.getRate("USD", "EUR")).isNull();
            // This second null comes from the missing pair, not from an error status; the first
            // came from the 403.
            assertThat(provider.getRate("USD", "EUR")).isNull();
        }
        // Built directly with default properties, outside Spring, the provider also gives null.
        assertThat(new CurrencyConverterExchange(new CurrencyConverterApiProperties()).getRate("USD", "EUR")).isNull();
    }

    @Test
    void noProviderWithoutApiKey() {
        try (ConfigurableApplicationContext context = start()) {
            assertThat(context.getBeansOfType(ExchangeProvider.class)).isEmpty();
        }
    }
}
