/*
 * Lists the two payment kinds; NewTransactionBody parcels them by constant name.
 */
package com.zalnotor.pay_sdk.network.models

enum class PaymentType {
    voice,
    sms
}
