/*
 * Collects values for config-defined properties from the Spring environment's file-backed property
 * sources, which are original-tracked map sources and config-tree sources. Spring supplies the
 * environment through the Lombok-generated setter that satisfies EnvironmentAware.
 * getShadowProperties walks those sources in environment order and keeps only names that the
 * config definition knows. The first source that lists a name claims it. The value itself is
 * looked up through the environment and converted by the config definition.
 */
package com.dravanix.config.resource;

import com.dravanix.config.model.IConfigDefinition;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import lombok.Setter;
import lombok.extern.log4j.Log4j2;

import org.springframework.boot.env.ConfigTreePropertySource;
import org.springframework.boot.env.OriginTrackedMapPropertySource;
import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.AbstractEnvironment;
import org.springframework.core.env.EnumerablePropertySource;
import org.springframework.core.env.Environment;
import org.springframework.core.env.PropertySource;
import org.springframework.stereotype.Component;

/**
 * This shadow resource handles the application properties and looks for shadowable properties.
 */
@Component
@Log4j2
@Setter
public class ApplicationPropertiesShadowResource implements IShadowResource , EnvironmentAware {
	/**
	 * Must be an AbstractEnvironment, because getApplicationPropertySources casts it to reach the
	 * property sources.
	 */
	private Environment environment;
	
	@Override
	public Map<String, Serializable> getShadowProperties(IConfigDefinition configDef) {
		Map<String, Serializable> map = new HashMap<>();
		// Keeps a later, lower-ranked source from converting a name again and overwriting the map
		// entry.
		Set<String> alreadyShadowedProperties = new HashSet<>();
		getApplicationPropertySources().forEach(ps -> {
			log.debug("Scanning for shadow properties on {}", ps.getName());
			getPropertyNames(ps)
					.filter(propName -> configDef.findPropertyDefinitionByName(propName)!=null && !alreadyShadowedProperties.contains(propName))
					.forEach(propName -> {
						// environment.getProperty resolves the name across all property sources,
						// so the value can come from a higher-precedence source than ps, such as a
						// system property.
						map.put(propName, configDef.convertFromString(propName, getPropertyValue(propName)));
						alreadyShadowedProperties.add(propName);
						log.debug("Adding not already shadowed property {}", propName);
					});
		});
		return map;
	}

	/**
	 * Uses a sequential stream so the environment's precedence order is kept. A
	 * non-AbstractEnvironment causes a ClassCastException here.
	 */
	Stream<EnumerablePropertySource> getApplicationPropertySources() {
		return StreamSupport.stream(((AbstractEnvironment)environment).getPropertySources().spliterator(), false)
				.filter(ApplicationPropertiesShadowResource::isSupportedPropertySource)
				.map(EnumerablePropertySource.class::cast);
	}
	private static boolean isSupportedPropertySource(PropertySource<?> ps) {
		return ps instanceof OriginTrackedMapPropertySource || ps instanceof ConfigTreePropertySource;
	}
	@SuppressWarnings("unchecked")
	<T extends EnumerablePropertySource> Stream<String> getPropertyNames(T ps) {
		// Any source that did not pass the same filter used for the stream is rejected.
		if (isSupportedPropertySource(ps)) {
			return Arrays.stream(ps.getPropertyNames());
		}
		throw new IllegalArgumentException("Property source not instance of "+OriginTrackedMapPropertySource.class.getSimpleName()+"!");
	}

	String getPropertyValue(String propertyName) {
		return environment.getProperty(propertyName);
	}

}
