package com.zalmeria.currency.rates.cca;

import java.util.LinkedHashMap;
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
    private String baseUrl = "https://free.currencyconverterapi.com/api/v6";

    /**
     * The API key to use when using the CCA API.
     */
    private String apiKey;

    /**
     * A map of values used to expand the base URL placeholders.
     */
    private Map<String, String> params = new LinkedHashMap<>();

    /**
     * The default URL is the API root, to which the request paths are appended. getRate adds only
     * "from" and "to", so params must supply every other placeholder or expansion fails.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * Empty unless configured.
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
