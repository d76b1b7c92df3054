package com.objects

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceBuilder
{
    /** The back-end's address: a setting. */
    var baseUrl = "http://localhost:8080/"

    /** Every type is served from baseUrl. */
    fun <T> buildService(service: Class<T>, type: Int): T =
        Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build().create(service)
}
