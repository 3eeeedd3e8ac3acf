package com.network.api

import com.common.utils.SpUtils
import com.zj.wallpaper.methacrine.App
import com.zj.wallpaper.methacrine.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * type 2 is the ring API. Its base address is the setting "ring_api_base_url" when set,
 * else R.string.ring_api_base_url.
 */
class ApiClient(private val type: Int) {
    fun getService(): ApiService {
        val baseUrl = SpUtils.getString("ring_api_base_url").ifEmpty { App.instance.getString(R.string.ring_api_base_url) }
        return Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(ApiService::class.java)
    }
}
