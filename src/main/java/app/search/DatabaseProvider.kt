/*
 * Each call builds a new Retrofit from the shared ApiClient builder and returns the MainApi
 * implementation created from it.
 */
package app.search

import app.api2.MainApi
import app.network.ApiClient

internal object DatabaseProvider : () -> MainApi {
    override fun invoke(): MainApi {
        val retrofit = ApiClient.getInstance()
            .newRetrofitBuilder(false, true)
            .build()
        return retrofit.create(MainApi::class.java)
    }
}
