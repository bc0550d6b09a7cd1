package com.zalmeria.currency.rates.utils;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.env.EnvironmentPostProcessor;
import org.springframework.boot.env.YamlPropertySourceLoader;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.io.ClassPathResource;

/**
 * Adds a provider's YAML configuration file to the environment as its defaults: its property
 * sources come last, so any application setting overrides them.
 */
public abstract class ProviderEnvironmentPostProcessor implements EnvironmentPostProcessor {

    /**
     * The class-path YAML resource that holds the provider's properties.
     */
    protected abstract String getConfigurationFile();

    @Override
    public void postProcessEnvironment(final ConfigurableEnvironment environment, final SpringApplication application) {
        ClassPathResource resource = new ClassPathResource(getConfigurationFile());
        try {
            new YamlPropertySourceLoader().load(getConfigurationFile(), resource)
                .forEach(environment.getPropertySources()::addLast);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
