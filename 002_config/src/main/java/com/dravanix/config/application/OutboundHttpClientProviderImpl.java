/*
 * Builds OkHttp clients that go through the outbound proxy when OutboundProxy.fromConfig resolves
 * one, answering the proxy's authentication challenge with Basic credentials once when the proxy
 * has them. Without a proxy the builder is OkHttp's default.
 */
package com.dravanix.config.application;

import lombok.RequiredArgsConstructor;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class OutboundHttpClientProviderImpl implements OutboundHttpClientProvider {

  private static final String PROXY_AUTHORIZATION = "Proxy-Authorization";

  private final LoadConfig loadConfig;

  @Override
  public OkHttpClient.Builder builder() {
    final var builder = new OkHttpClient.Builder();
    OutboundProxy.fromConfig(loadConfig).ifPresent(outboundProxy -> {
      builder.proxy(outboundProxy.getProxy());
      if (outboundProxy.isAuthenticated()) {
        final String credentials = Credentials.basic(outboundProxy.getUsername(), outboundProxy.getPassword());
        // A challenge to a request that already carried the credentials means they were refused:
        // null gives up instead of asking again.
        builder.proxyAuthenticator((route, response) -> response.request().header(PROXY_AUTHORIZATION) != null ? null
            : response.request().newBuilder().header(PROXY_AUTHORIZATION, credentials).build());
      }
    });
    return builder;
  }
}
