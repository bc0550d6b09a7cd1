package com.zalmeria.currency.rates.cca;

import java.util.Map;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Configuration properties for {@link CurrencyConverterExchange}.
 */
@ConfigurationProperties(prefix = "exchanges.currency-converter-api")
@ConditionalOnProperty("exchanges.currency-converter-api.api-key")
public class CurrencyConverterApiProperties {

    /**
     * The base URL for CCA exchange rates. Its placeholders are expanded from the params property
     * and the "from" and "to" currencies.
     */
    private String baseUrl = "https://free.currencyconverterapi.com/api/v6/convert?q={query}&compact=ultra&apiKey={key}";

    /**
     * The API key to use when using the CCA API.
     */
    private String apiKey;

    /**
     * A map of values used to expand the base URL placeholders.
     */
    private Map<String, String> params;

    /**
     * The default URL has {query} and {key} placeholders. getRate adds only "from" and "to", so
     * params must supply every other placeholder or expansion fails.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * Null unless configured. getRate copies this map directly, so it has to be set before any
     * rate lookup.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void setBaseUrl(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setApiKey(final String apiKey) {
        this.apiKey = apiKey;
    }

    public void setParams(final Map<String, String> params) {
        this.params = params;
    }
}
