/*
 * Supplies an OkHttp client builder; build() builds whatever builder() returns.
 */
package com.dravanix.config.application;

import okhttp3.OkHttpClient;

public interface OutboundHttpClientProvider {

  OkHttpClient.Builder builder();

  default OkHttpClient build() {
    return builder().build();
  }

}
