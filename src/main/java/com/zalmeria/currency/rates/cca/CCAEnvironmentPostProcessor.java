package com.zalmeria.currency.rates.cca;

import com.zalmeria.currency.rates.utils.ProviderEnvironmentPostProcessor;

/**
 * Loads the CCA environment properties from {@code /cca.yml}.
 */
public class CCAEnvironmentPostProcessor extends ProviderEnvironmentPostProcessor {

    @Override
    protected String getConfigurationFile() {
        return "/cca.yml";
    }

}
