/*
 * Three-way callback for provider requests: result, error or no network.
 */
package com.talnotec.app.main.photos

interface PhotosProviderResponse {
    interface ActionCallback<T> {
        fun onResult(result: T)
        fun onError(throwable: Throwable)
        fun onNoNetwork()
    }
}
