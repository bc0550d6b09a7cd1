/*
 * Registers a CurrencyConverterExchange bean built from the bound CurrencyConverterApiProperties,
 * so the exchange shares the same configured base URL, parameters and API key.
 */
package com.zalmeria.currency.rates.cca;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Automatic configuration class.
 *
 */
@Configuration
@EnableConfigurationProperties(CurrencyConverterApiProperties.class)
public class CurrencyConverterApiAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty("exchanges.currency-converter-api.api-key")
    public CurrencyConverterExchange ccaExchange(final CurrencyConverterApiProperties config) {
        return new CurrencyConverterExchange(config);
    }
}
