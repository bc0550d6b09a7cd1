/*
 * Starts a non-web Spring Boot context, looks up an ExchangeProvider by the first plain argument
 * through a plugin registry, checks both currency codes and prints the rate. Each failed step
 * prints a message and returns, and try-with-resources closes the context on every path.
 */
package com.zalmeria.currency.rates.cca;

import com.zalmeria.currency.rates.ExchangeProvider;

import java.util.List;
import java.util.Optional;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.plugin.core.PluginRegistry;

/**
 * Example start: runs Spring Boot with this module and asks a provider for a rate, as the rest of a
 * back end would. Arguments: {@code PROVIDER FROM TO} and any {@code --name=value} settings.
 */
@EnableAutoConfiguration
public class CurrencyConverterExample {

    public static void main(final String[] args) {
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(CurrencyConverterExample.class)
                .web(WebApplicationType.NONE).run(args)) {
            // The --name=value options are left out of this list, so indexes 0 to 2 are the name,
            // from and to; fewer than three plain arguments makes get throw
            // IndexOutOfBoundsException.
            List<String> plain = context.getBean(ApplicationArguments.class).getNonOptionArgs();
            String name = plain.get(0);
            String from = plain.get(1);
            String to = plain.get(2);
            // The result is an empty Optional when no provider's supports method accepts the name,
            // including when no provider bean exists at all.
            Optional<ExchangeProvider> found = PluginRegistry
                .of(List.copyOf(context.getBeansOfType(ExchangeProvider.class).values()))
                .getPluginFor(name);
            if (found.isEmpty()) {
                System.out.println("No provider named " + name);
                return;
            }
            ExchangeProvider provider = found.get();
            System.out.println(provider.getName() + " supports " + provider.supportedCurrencies());
            if (!provider.isCurrencySupported(from) || !provider.isCurrencySupported(to)) {
                // When both codes fail, only from is named; with USD supported and XYZ passed as
                // to, the message names XYZ.
                System.out.println("Currency not supported: " + (provider.isCurrencySupported(from) ? to : from));
                return;
            }
            Double rate = provider.getRate(from, to);
            System.out.println(rate == null ? "No rate came back for " + from + " to " + to
                : "1 " + from + " = " + rate + " " + to);
        }
    }
}
