/*
 * Builds one shared Retrofit implementation of Api when the class loads and hands it out through
 * get(). Helper methods wrap a string or a file as an OkHttp RequestBody with a fixed media type.
 */
package webservices.api;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    private static Api REST_CLIENT;

    static {
        // This runs once, at class initialization, before get() can be reached. If it throws, the
        // class fails to initialize.
        setupRestClient();
    }

    public static Api get() {
        return REST_CLIENT;
    }

    private static void setupRestClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UrlConstants.URL_BASE_URL)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        REST_CLIENT = retrofit.create(Api.class);
    }


    public static RequestBody StringToRequestBody(String data) {
        MediaType mediaType = MediaType.parse("text/plain");
        // The string is encoded as the request body under the media type text/plain.
        return RequestBody.create(mediaType, data);
    }

    public static RequestBody ImageToRequestBody(File file) {
        MediaType mediaType = MediaType.parse("image/*");
        // The file's contents are read when the body is written, not when this method runs.
        return RequestBody.create(mediaType, file);
    }

    public static RequestBody VideoToRequestBody(File file) {
        MediaType mediaType = MediaType.parse("video/*");
        return RequestBody.create(mediaType, file);
    }

    public static RequestBody DocumentToRequestBody(File file) {
        MediaType mediaType = MediaType.parse("file/*");
        return RequestBody.create(mediaType, file);
    }
}
