/*
 * Callback contract reporting a call's outcome: a response object, or error text.
 */
package com.peldanix.retrofitManager;

import retrofit2.Call;

public interface ApiResponse {

    void onSuccess(Call call, Object response);

    void onError(Call call, String networkError, ApiResponse listeners);

}
