/*
 * Response holding a wallet balance as an int.
 */
package com.talnotec.app.data.models.response.wallet

class WalletBalanceResponse(val balance: Int)
