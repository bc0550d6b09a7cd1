package com.zalmeria.currency.rates;

import java.util.Set;

import org.springframework.plugin.core.Plugin;

/**
 * An exchange-rate provider, picked by its name through a plugin registry.
 */
public interface ExchangeProvider extends Plugin<String> {

    String getName();

    Double getRate(String from, String to);

    boolean isCurrencySupported(String currency);

    Set<String> supportedCurrencies();
}
