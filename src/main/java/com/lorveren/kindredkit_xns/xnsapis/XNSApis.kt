/*
 * Declares two Retrofit GET calls to a URL given per call: one adds a "t" query and returns Any,
 * the other returns a String.
 */
package com.lorveren.kindredkit_xns.xnsapis

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.Url

interface XNSApis {
    @Headers("Content-Type: application/json")
    @GET
    fun getXNSInfo(@Url url: String,@Query("t")ts:String): Call<Any>


    @Headers("Content-Type: text/plain")
    @GET
    fun getXNSAuthenticate(@Url url:String):Call<String>
}
