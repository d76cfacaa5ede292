/*
 * Builds an immutable HTTP proxy setting with optional credentials from values read through
 * LoadConfig. The enabled flag is checked first. Then resolve reads host and port, rejects invalid
 * values with a warning, and only afterwards reads the username and password. Every failure path,
 * including a thrown exception, ends in an empty Optional, so callers simply run without a proxy.
 * Lombok generates getters for the Proxy and for the credentials.
 */
package com.dravanix.config.application;

import com.dravanix.config.application.dto.ConfigKey;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Resolved outbound HTTP proxy configuration, built from the {@code dravanix.outboundproxy.*}
 * configuration entries.
 *
 * <p>An {@code OutboundProxy} is only ever produced when the proxy is enabled <em>and</em> its
 * settings are valid (see {@link #fromConfig(LoadConfig)}), so callers never see an "enabled
 * but unusable" state.
 */
@Log4j2
@Getter
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public final class OutboundProxy {

  /** Key: whether the outbound proxy is enabled; defaults to {@code false}. */
  public static final ConfigKey ENABLED_KEY = ConfigKey.of("dravanix.outboundproxy.enabled");

  /** Key: plain proxy hostname, without scheme (e.g. {@code proxy.example.com}). */
  public static final ConfigKey HOST_KEY = ConfigKey.of("dravanix.outboundproxy.host");

  /** Key: proxy TCP port (1-65535). */
  public static final ConfigKey PORT_KEY = ConfigKey.of("dravanix.outboundproxy.port");

  /** Key: optional proxy auth username; blank means unauthenticated. */
  public static final ConfigKey USERNAME_KEY = ConfigKey.of("dravanix.outboundproxy.username");

  /** Key: optional proxy auth password; paired with {@link #USERNAME_KEY}. */
  public static final ConfigKey PASSWORD_KEY = ConfigKey.of("dravanix.outboundproxy.password");

  /**
   * Upper end of the TCP port range, used both in the range check and in its warning text.
   */
  private static final int MAX_PORT = 65_535;

  private final Proxy proxy;

  /**
   * A blank username means unauthenticated, and the password is kept as read even in that case.
   */
  private final String username;
  private final String password;

  /**
   * Resolves the proxy from configuration, returning empty unless it is enabled and valid. A
   * missing entry reads as disabled; an invalid proxy entry (blank host, scheme in host, bad port)
   * is logged as a warning and treated as "no proxy". A resolution failure (e.g. a config entry
   * that cannot be loaded) is caught too: a single warning names the exception chain plus the
   * root cause's stack trace, and execution continues without a proxy.
   */
  public static Optional<OutboundProxy> fromConfig(LoadConfig loadConfig) {
    try {
      // A missing flag defaults to false, so host and port are never read or validated while the
      // proxy is off.
      if (loadConfig.loadBoolean(ENABLED_KEY, false) == false) {
        return Optional.empty();
      }
      return resolve(loadConfig);
    } catch (Exception e) {
      // One warning names the exception chain and carries the root cause's stack trace.
      final var cause =
          new IllegalStateException(
              ExceptionUtils.getThrowableList(e).stream()
                  .map(t -> t.getClass().getSimpleName())
                  .collect(Collectors.joining(" <- ")));
      // The logged exception carries only class names, never the original messages, and borrows
      // the root cause's stack trace. For a RuntimeException caused by an IOException, its message
      // reads "RuntimeException <- IOException".
      cause.setStackTrace(ExceptionUtils.getRootCause(e).getStackTrace());
      log.warn(
          "Failed to resolve outbound HTTP proxy settings (dravanix.outboundproxy.*). "
              + "Check configuration availability and the host, port and authentication "
              + "settings. Continuing without proxy.",
          cause);
      return Optional.empty();
    }
  }

  private static Optional<OutboundProxy> resolve(LoadConfig loadConfig) {
    // The defaults make a missing host blank and a missing port 0, so both reach the checks below
    // instead of failing.
    final var host = loadConfig.loadString(HOST_KEY, "");
    final var port = loadConfig.loadInteger(PORT_KEY, 0);

    if (host.isBlank()) {
      log.warn(
          "Outbound proxy is enabled but dravanix.outboundproxy.host is blank. "
              + "Set a plain hostname or disable dravanix.outboundproxy.enabled. "
              + "Continuing without proxy.");
      return Optional.empty();
    }
    if (host.contains("://")) {
      log.warn(
          "Invalid dravanix.outboundproxy.host: expected a plain hostname "
              + "(e.g. 'proxy.example.com'), but a URL scheme was supplied. Remove the "
              + "scheme; set the port in dravanix.outboundproxy.port and credentials in "
              + "dravanix.outboundproxy.username/password. Continuing without proxy.");
      return Optional.empty();
    }
    // A missing port reads as 0 and is rejected, and so is 65536; 1 and 65535 are accepted.
    if (port <= 0 || port > MAX_PORT) {
      log.warn(
          "Invalid dravanix.outboundproxy.port: expected an integer from 1 to "
              + MAX_PORT
              + ". Continuing without proxy.");
      return Optional.empty();
    }

    // Credentials are read only after host and port have passed every check.
    final var username = loadConfig.loadString(USERNAME_KEY, "");
    final var outboundProxy =
        new OutboundProxy(
            new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)),
            username,
            loadConfig.loadString(PASSWORD_KEY, ""));

    // Neither info message includes the host, the port or the username.
    log.info("Outbound HTTP proxy configured from dravanix.outboundproxy.*");
    if (username.isBlank() == false) {
      log.info("Authentication for outbound HTTP proxy configured");
    }

    return Optional.of(outboundProxy);
  }

  /** Returns whether proxy credentials are configured (username is non-blank). */
  public boolean isAuthenticated() {
    // A whitespace-only username counts as no credentials, since isBlank treats it as blank.
    return this.username.isBlank() == false;
  }

  /** Logs-safe description that never exposes the proxy or its credentials. */
  @Override
  public String toString() {
    return "OutboundProxy[authenticated=" + isAuthenticated() + "]";
  }
}
