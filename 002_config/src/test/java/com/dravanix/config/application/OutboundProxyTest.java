/*
 * J14: the outbound proxy settings, and a client from the provider that reaches its target through
 * a local proxy answering the authentication challenge.
 */
package com.dravanix.config.application;

import static org.assertj.core.api.Assertions.assertThat;

import com.dravanix.config.application.dto.ConfigKey;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class OutboundProxyTest {

  /**
   * These are the five settings that each test clears before it stores values and after it ends,
   * so no setting carries over into another test.
   */
  private static final List<ConfigKey> KEYS = List.of(OutboundProxy.ENABLED_KEY, OutboundProxy.HOST_KEY,
      OutboundProxy.PORT_KEY, OutboundProxy.USERNAME_KEY, OutboundProxy.PASSWORD_KEY);

  @Autowired
  private LoadConfig loadConfig;
  @Autowired
  private StoreConfig storeConfig;
  @Autowired
  private OutboundHttpClientProvider clientProvider;

  /**
   * All five keys are cleared first, so a key stored by an earlier call, such as the username,
   * does not carry into the next case. Each store must report no errors.
   */
  private void store(Map<ConfigKey, Serializable> values) {
    KEYS.forEach(storeConfig::removeValue);
    values.forEach((key, value) -> assertThat(storeConfig.storeValue(key, value)).isEmpty());
  }

  @AfterEach
  void removeSettings() {
    KEYS.forEach(storeConfig::removeValue);
  }

  @Test
  void resolvesOnlyAnEnabledAndValidProxy() {
    // With nothing stored the proxy is disabled, so no proxy is resolved.
    assertThat(OutboundProxy.fromConfig(loadConfig)).isEmpty();
    // An enabled proxy without a host gives no proxy.
    store(Map.of(OutboundProxy.ENABLED_KEY, true, OutboundProxy.PORT_KEY, 3128));
    assertThat(OutboundProxy.fromConfig(loadConfig)).isEmpty();
    // A host written as a URL with a scheme is refused; only a bare host name is accepted.
    store(Map.of(OutboundProxy.ENABLED_KEY, true, OutboundProxy.HOST_KEY, "http://proxy.example.com", OutboundProxy.PORT_KEY, 3128));
    assertThat(OutboundProxy.fromConfig(loadConfig)).isEmpty();
    // Ports 0 and 65,536 both give no proxy, which marks the edges of the range 1 to 65,535.
    for (int port : new int[] {0, 65_536}) {
      store(Map.of(OutboundProxy.ENABLED_KEY, true, OutboundProxy.HOST_KEY, "proxy.example.com", OutboundProxy.PORT_KEY, port));
      assertThat(OutboundProxy.fromConfig(loadConfig)).isEmpty();
    }

    // The values are given as text, "true" and "3128", and are converted when loaded.
    store(Map.of(OutboundProxy.ENABLED_KEY, "true", OutboundProxy.HOST_KEY, "proxy.example.com", OutboundProxy.PORT_KEY, "3128"));
    final var proxy = OutboundProxy.fromConfig(loadConfig).orElseThrow();
    assertThat(((InetSocketAddress) proxy.getProxy().address()).getPort()).isEqualTo(3128);
    assertThat(proxy.isAuthenticated()).isFalse();
    // toString shows only whether credentials are set, never the host, username or password.
    assertThat(proxy).hasToString("OutboundProxy[authenticated=false]");

    // The credentials are stored directly, without the store helper, so the host and port from the
    // last call stay in place.
    assertThat(storeConfig.storeValue(OutboundProxy.USERNAME_KEY, "user")).isEmpty();
    assertThat(storeConfig.storeValue(OutboundProxy.PASSWORD_KEY, "pass")).isEmpty();
    final var authenticated = OutboundProxy.fromConfig(loadConfig).orElseThrow();
    assertThat(authenticated.isAuthenticated()).isTrue();
    assertThat(authenticated.getPassword()).isEqualTo("pass");
    assertThat(authenticated).hasToString("OutboundProxy[authenticated=true]");
  }

  @Test
  void aClientGoesThroughTheProxyWithItsCredentials() throws Exception {
    // The mock server acts as the proxy. Port 0 on the loopback address lets the system pick a
    // free port.
    try (var proxyServer = new MockWebServer()) {
      proxyServer.start(InetAddress.getByName("127.0.0.1"), 0);
      // The server answers in queue order. The first request gets a 407 with a Basic challenge,
      // and the retry gets the page.
      proxyServer.enqueue(new MockResponse.Builder().code(407).addHeader("Proxy-Authenticate", "Basic realm=\"proxy\"").build());
      proxyServer.enqueue(new MockResponse.Builder().body("through the proxy").build());
      store(Map.of(OutboundProxy.ENABLED_KEY, true, OutboundProxy.HOST_KEY, "127.0.0.1",
          OutboundProxy.PORT_KEY, proxyServer.getPort(), OutboundProxy.USERNAME_KEY, "user", OutboundProxy.PASSWORD_KEY, "pass"));

      // The .invalid name never resolves, so the page can only arrive through the proxy. The
      // request line checked below shows that the client sent the proxy the absolute target URL.
      try (Response response = clientProvider.build().newCall(new Request.Builder().url("http://target.invalid/page").build()).execute()) {
        assertThat(response.code()).isEqualTo(200);
        assertThat(response.body().string()).isEqualTo("through the proxy");
      }
      // The first request carried no Proxy-Authorization. Only the retry after the 407 sent Basic
      // credentials for user and pass, so the client sends credentials only when the proxy asks.
      final RecordedRequest challenged = proxyServer.takeRequest();
      assertThat(challenged.getRequestLine()).isEqualTo("GET http://target.invalid/page HTTP/1.1");
      assertThat(challenged.getHeaders().get("Proxy-Authorization")).isNull();
      assertThat(proxyServer.takeRequest().getHeaders().get("Proxy-Authorization")).isEqualTo(Credentials.basic("user", "pass"));
    }
  }
}
