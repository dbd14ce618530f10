/*
 * Builds a real Retrofit with NullOnEmptyConverterFactory added before the Gson factory, then asks
 * Retrofit for the body converter of ClientLinkResponse. Retrofit tries converter factories in the
 * order they were added, so the empty-body factory sees each body first and must hand non-empty
 * ones on to Gson.
 */
package com.velbelor.unibetkit.api.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velbelor.unibetkit.api.models.response.ClientLinkResponse;

import org.junit.Test;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NullOnEmptyConverterFactoryTest {
    @Test
    public void emptyBodyIsNullOthersGoToTheNextConverter() throws Exception {
        Converter<ResponseBody, ClientLinkResponse> converter = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1/")
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .responseBodyConverter(ClientLinkResponse.class, new Annotation[0]);
        MediaType json = MediaType.get("application/json");
        // A body whose declared length is zero converts to null.
        assertNull(converter.convert(ResponseBody.create(json, "")));
        assertNull(converter.convert(ResponseBody.create(json, -1, new Buffer()))); // chunked, length unknown
        // A non-empty body reaches Gson, which fills the url field.
        assertEquals("http://x/a", converter.convert(ResponseBody.create(json, "{\"url\":\"http://x/a\"}")).url);
    }
}
