package com.pririzo.paylib.config;

/**
 * Channel config of an HD pay module (HDPayment.init). No field of it is read.
 */
public class HDPaymentConfig {
}
