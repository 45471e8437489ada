/*
 * Builds the Retrofit used for the HTTP API. getClient assembles an OkHttpClient with basic
 * logging, fixed timeouts and a header interceptor. The header set depends on which stored values
 * are non-empty. It then wraps that client in a Retrofit with BASE_URL and a Gson converter. The
 * constructor only stores values. The Retrofit is created on the first getClient call and cached,
 * so later calls rebuild client but return that first instance.
 */
package com.peldanix.retrofitManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit Manager
 */

@SuppressWarnings("All")
public class ApiClient {

    /**
     * Configure base url
     */

   public static String BASE_URL = "https://api.example/api/";
    /**
     * Like BASE_URL, this is static and non-final. Retrofit requires a base URL whose path ends in
     * '/', and a Retrofit already built keeps the URL it was given even if the field changes
     * later.
     */
    public static String SOCKET_URL = "https://api.example:9005/";
    /**
     * Null until the first getClient call, then reused for the life of this instance.
     */
    private Retrofit retrofit = null;

    /**
     * The interceptors read these fields each time a request is sent, not when the client is
     * built. An empty or null authorizationToken or languageId picks a smaller header set in
     * getClient.
     */
    private String authorizationToken = "", appVersion = "", userId = "", firebaseToken="", languageId = "";
    private JSONObject userObj;
    private String locale;
    private OkHttpClient client;


    /**
     * Stores values only and validates nothing; call getClient to get a usable Retrofit.
     */
    public ApiClient(String appVersion, String authorizationToken, String userId, String firebaseToken ,String languageId) {
        this.appVersion = appVersion;
        this.authorizationToken = authorizationToken;
        this.userId = userId;
        this.languageId = languageId;
        this.firebaseToken = firebaseToken;



        }

    /**
     * create retrofit client
     *
     * @return Retrofit instance
     */
    public Retrofit getClient() {

        /**
         * Create interceptor that logs all network requests/responses for debugging
          */
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs request and response lines but no headers. Because this interceptor is added
        // first, it also sees each request before the header interceptor sets anything.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // With token and language both non-empty, six headers are sent. With language alone,
        // loginToken and the user id are dropped. With neither, only app version, device type and
        // device id are sent. Example: token "" and language "en" takes the middle branch.
        if (authorizationToken!=null && !authorizationToken.equals("") && languageId!=null && !languageId.equals("") ) {

            /**
             * Configure OkHttpClient with headers
             */

            client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(300, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request original = chain.request();

                            // header() replaces any value of the same name already on the request.
                            // The literal appversion matches APP_VERSION's appVersion because HTTP
                            // header names ignore case. Writing "" + firebaseToken turns a null
                            // token into the text null instead of passing null.
                            Request request = original.newBuilder()
                                    .header("loginToken", authorizationToken)
                                    .header(ApiConstants.USER_ID, userId)
                                    .header(ApiConstants.DEVICE_TYPE, "A")
                                    .header("appversion", appVersion)
                                    .header(ApiConstants.LANGUAGE, languageId)
                                    .header(ApiConstants.DEVICE_ID, ""+firebaseToken)
                                    .build();

                            return chain.proceed(request);
                        }
                    })
                    .build();
        }else {
            if (languageId!=null && !languageId.equals("") ) {

                /**
                 * Configure OkHttpClient with headers
                 */
                client = new OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(300, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request original = chain.request();

                                Request request = original.newBuilder()
                                        .header(ApiConstants.APP_VERSION, appVersion)
                                        .header(ApiConstants.DEVICE_TYPE, "A")
                                        .header(ApiConstants.DEVICE_ID, ""+firebaseToken)
                                        .header(ApiConstants.LANGUAGE, languageId)
                                        .build();

                                return chain.proceed(request);
                            }
                        })
                        .build();
            }else {

                /**
                 * Configure OkHttpClient with headers
                 */

                client = new OkHttpClient.Builder()
                        .addInterceptor(interceptor)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(300, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request original = chain.request();

                                // Fallback when languageId is null or empty.
                                Request request = original.newBuilder()
                                        .header(ApiConstants.APP_VERSION, appVersion)
                                        .header(ApiConstants.DEVICE_TYPE, "A")
                                        .header(ApiConstants.DEVICE_ID, ""+firebaseToken)
                                        .build();

                                return chain.proceed(request);
                            }
                        })
                        .build();
            }
        }

        /**
         * Configure retrofit
         */

        if (retrofit == null) {
            // Built once; a client rebuilt by a later getClient call is stored in the field but
            // never attached here. Gson turns response bodies into the JsonObject results that
            // ApiInterface declares.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
        }


        return retrofit;
    }

}
