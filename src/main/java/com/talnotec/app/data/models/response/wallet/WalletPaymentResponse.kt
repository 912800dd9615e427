/*
 * Response holding a nullable msg string.
 */
package com.talnotec.app.data.models.response.wallet

class WalletPaymentResponse(val msg: String?)
