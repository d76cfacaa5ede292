/*
 * Starts the configuration module in a Spring Boot application. It lies in com.dravanix so that
 * component, entity and repository scanning reach com.dravanix.config. Each argument key=value is
 * stored through StoreConfig and each bare key is loaded through LoadConfig and printed; a failure
 * prints the error instead. Last it prints the outbound proxy that the configuration resolves.
 */
package com.dravanix;

import com.dravanix.config.application.LoadConfig;
import com.dravanix.config.application.OutboundProxy;
import com.dravanix.config.application.StoreConfig;
import com.dravanix.config.application.dto.ConfigKey;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.system.ApplicationHome;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class ExampleApplication {

  public static void main(String[] args) {
    // The home folder lies beside target, the folder that holds the built jar.
    if (System.getProperty("dravanix.home") == null) {
      System.setProperty("dravanix.home", new ApplicationHome(ExampleApplication.class).getDir().toPath().resolveSibling("home").toString());
    }
    SpringApplication.run(ExampleApplication.class, args);
  }

  @Bean
  public CommandLineRunner storeAndLoad(LoadConfig loadConfig, StoreConfig storeConfig) {
    return args -> {
      for (String arg : args) {
        final var key = ConfigKey.of(StringUtils.substringBefore(arg, "="));
        if (arg.contains("=")) {
          final String value = StringUtils.substringAfter(arg, "=");
          System.out.println(key.getKey() + " := " + value
              + storeConfig.storeValue(key, value).map(error -> " -> " + error).orElse(""));
        } else {
          final String loaded = loadConfig.load(key).fold(error -> ": " + error,
              config -> " = " + config.convert().as(value -> value instanceof String[] values ? String.join(",", values) : value.toString()));
          System.out.println(key.getKey() + loaded);
        }
      }
      System.out.println("outbound proxy: " + OutboundProxy.fromConfig(loadConfig).map(Object::toString).orElse("off"));
    };
  }
}
