package com.fendara.sdk.bean;

/**
 * Pay result handed to FendaRaResultCallback.onPaySuccess; nothing in the SDK fills or reads it,
 * so it carries no fields.
 */
public class PayResult {

}
