package api

import com.priralio.expose.VimageZApp
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url
import selector.SelectorViewModel

/**
 * Retrofit client of the app's HTTP API, at the address the stock-photo client uses: the
 * "stock_api_url" entry of the "settings" preferences, R.string.stock_api_url when unset.
 */
object ApiClient {
    private val client = OkHttpClient()

    interface ApiService {
        /** One page of the video list: {"videos":[{"url":"..."}, ...]}. */
        @GET("videos")
        suspend fun videos(@Query("page") page: Int): ResponseBody

        /** The file at url, streamed. */
        @Streaming
        @GET
        suspend fun download(@Url url: String): ResponseBody
    }

    fun service(): ApiService {
        val baseUrl = SelectorViewModel.stockApiUrl(VimageZApp.appContext)
        return Retrofit.Builder().baseUrl(baseUrl).client(client).build().create(ApiService::class.java)
    }
}
