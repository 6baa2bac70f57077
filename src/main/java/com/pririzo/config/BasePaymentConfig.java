package com.pririzo.config;

/**
 * Gson model of a payment service's config. The base reads no field of it.
 */
public class BasePaymentConfig {
}
