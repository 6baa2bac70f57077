/*
 * Lets config loading hand each implementer its settings through one call.
 */
package com.pririzo.interfaces;

import com.pririzo.config.ServiceConfig;

/**
 * A service or manager that is configured from one entry of the service config.
 */
public interface ServiceInterface {
    void initServiceConfig(ServiceConfig config);
}
