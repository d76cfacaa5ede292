/*
 * Builds one ConfigDefinition from one or more XML definition sources, collecting their groups
 * into a single list. parse resolves the sources, then opens each one lazily through its
 * ConfigSource opener and parses it to a DOM. Every group element becomes a
 * PropertyGroupDefinition. Each property inside a group is name-checked, typed through the
 * ConfigTypeFactory, and has its default converted and validated. configTypeFactory must be set
 * before parse. resourceResolver is needed whenever the path or classpath branch runs. The result
 * is kept in a field so cached calls reuse it.
 */
package com.dravanix.config.resource;

import com.dravanix.config.model.ConfigDefinition;
import com.dravanix.config.model.IPropertyGroupDefinition;
import com.dravanix.config.model.PropertyDefinition;
import com.dravanix.config.model.PropertyGroupDefinition;
import com.dravanix.config.type.ConfigTypeConversionException;
import com.dravanix.config.type.ConfigValidationException;
import com.dravanix.config.type.IConfigType;
import com.dravanix.resolver.FileResourceReference;
import com.dravanix.resolver.IResource;
import com.dravanix.resolver.IResourceReference;
import com.dravanix.resolver.IResourceResolver;
import com.dravanix.resolver.PathResourceReference;
import com.dravanix.util.Assert;
import com.dravanix.util.ConvertUtil;
import com.dravanix.util.HomeFolderUtil;
import com.dravanix.util.PlaceholderUtil;
import com.dravanix.util.XMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.ParserConfigurationException;

import lombok.Setter;
import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class parses {@code config-definition.xml} configuration mapping definition files.
 * <p>
 * The config definition sources are determined in the following order:
 * <ul>
 * <li>if the system property {@value #SYSTEM_PROPERTY_CONFIG_DEFINITION} is set, the file it points to
 * is loaded from the filesystem</li>
 * <li>else if the legacy property {@code file} is set, that file is loaded</li>
 * <li>else if the property {@code path} is set, all config definitions found for that resource path
 * are loaded; finding none is an error</li>
 * <li>else all {@code config-definition.xml} resources resolved from the classpath are loaded, falling
 * back to the {@code /config-definition.xml} classpath resource of this class</li>
 * </ul>
 */
@Log4j2
public class XMLConfigDefinitionResource implements IConfigDefinitionResource {
	
	/**
	 * The source description and a closing quote are appended to this prefix.
	 */
	private static final String NOT_PARSE_EXCEPTION = "Could not parse config definition '";
	private static final String ELEM_PROPERTY = "property";
	private static final String ELEM_GROUP = "group";
	
	/**
	 * Consulted only when neither the system property nor file is set.
	 */
	@Setter
	private String path;
	@Setter
	private Path file;
	
	/**
	 * Setting this preloads the cache, so parse(true) returns it without reading any source.
	 */
	@Setter
	private ConfigDefinition configDefinition;
	@Setter
	private ConfigTypeFactory configTypeFactory;
	@Setter
	private IResourceResolver resourceResolver;
	
	/**
	 * Parses and returns the config definition.
	 * 
	 * @param caching true if a previously parsed object may be returned for subsequent calls.
	 * @return a {@link ConfigDefinition} object
	 * @throws ConfigDefinitionException if the found config definition could not be properly parsed.
	 */
	@Override
	public ConfigDefinition parse(boolean caching) {
		// Checked even on the cached path, so a missing factory fails every call.
		Assert.notNull(configTypeFactory, "Config type factory is null!");
		// parse(false) always rereads all sources and replaces the cached definition.
		if (caching && configDefinition!= null) {
			return configDefinition;
		}
		
		List<ConfigSource> configSources = resolveConfigSources();
		// Groups from all sources are appended in source order. Groups with the same name are not
		// merged here.
		List<IPropertyGroupDefinition> propertyGroupDefinitions = new LinkedList<>();
		for (ConfigSource source : configSources) {
			parseConfigSource(source, propertyGroupDefinitions);
		}
		
		configDefinition = new ConfigDefinition(propertyGroupDefinitions, configTypeFactory);
		return configDefinition;
	}

	/**
	 * Determines the legacy-compatible ordered list of config definition sources.
	 * @return a {@link List} of {@link ConfigSource} objects, never an empty list.
	 */
	private List<ConfigSource> resolveConfigSources() {
		String propertySourceDefinition = System.getProperty(SYSTEM_PROPERTY_CONFIG_DEFINITION);
		
		// 1. Load first from system property:
		if (propertySourceDefinition != null) {
			Path path = Path.of(propertySourceDefinition);
			// Opening is deferred to parseConfigSource, so an unreadable file surfaces there as a
			// wrapped ConfigDefinitionException.
			return List.of(new ConfigSource(path.toString(), () -> Files.newInputStream(path)));
		}
		
		// 2. Load config definition from legacy mode property file from filesystem:
		if (file != null) {
			log.warn("Config file is defined, running config in legacy mode from file '{}'", file.toAbsolutePath());
			// A relative file is resolved against the working directory both for the description
			// and for opening.
			return List.of(new ConfigSource(file.toAbsolutePath().toString(), () -> Files.newInputStream(file)));
		} else if (path != null) {
			// 3. Load all config definitions from given path, if available:
			List<IResource> resources = resolveResourceReference(new PathResourceReference(path));
			// For an explicit path, finding nothing is fatal. The classpath branch below falls
			// back instead.
			if (resources.isEmpty()) {
				throw new ConfigDefinitionException(null, "No config definitions found for resource path '"+ path +"'.");
			}
			return resources.stream()
					.map(r -> new ConfigSource(r.getAbsolutePath(), r::openInputStream))
					.toList();
		} else {
			String resourcePath = "/config-definition.xml";
			// The resolver may return several matches, for example one per classpath entry, and
			// each one is parsed.
			List<IResource> resources = resolveResourceReference(new FileResourceReference("classpath:/" + resourcePath));
			if (!resources.isEmpty()) {
				return resources.stream()
						.map(r -> new ConfigSource(r.getAbsolutePath(), r::openInputStream))
						.toList();
			} else {
				// 4. Load config definition file from classpath:
				return List.of(new ConfigSource(resourcePath, () -> {
					InputStream stream = XMLConfigDefinitionResource.class.getResourceAsStream(resourcePath);
					// getResourceAsStream returns null instead of throwing. Turning that into an
					// IOException routes it through the same wrapping as other read errors.
					if (stream == null) {
						throw new IOException("Config definition not found on classpath: " + resourcePath);
					}
					return stream;
				}));
			}
		}
	}

	private void parseConfigSource(ConfigSource source, List<IPropertyGroupDefinition> propertyGroupDefinitions) {
		// Try-with-resources closes the stream even when parsing throws.
		try (InputStream inputStream = source.opener().open()) {
			log.info("Loading config definition from '{}'", source.description());
			Document doc = XMLUtil.parseDocument(inputStream, source.description());
			parseDocument(doc, source.description(), propertyGroupDefinitions);
		} catch (ConfigDefinitionException e) {
			// Definition errors raised while parsing keep their own key and message instead of
			// being wrapped again.
			throw e;
		} catch (IOException | SAXException | ParserConfigurationException | RuntimeException e) {
			// Because ConfigDefinitionException is unchecked, ConfigException is too. This
			// RuntimeException branch wraps factory failures such as an unknown type, adding the
			// source description.
			throw new ConfigDefinitionException(null, NOT_PARSE_EXCEPTION + source.description() + "'.", e);
		}
	}
	private void parseDocument(Document doc, String description, List<IPropertyGroupDefinition> propertyGroupDefinitions) {
		// getElementsByTagName returns matching descendants at any depth, in document order.
		NodeList groups = doc.getDocumentElement().getElementsByTagName(ELEM_GROUP);
		for (int i=0; i<groups.getLength(); i++) {
			Element groupElem = (Element)  groups.item(i);
			PropertyGroupDefinition groupDef = parseGroup(groupElem, description);
			// The group is added before its properties are parsed, so an error leaves earlier
			// groups in the list. parse then never assigns the definition.
			propertyGroupDefinitions.add(groupDef);
			parseProperties(groupElem, groupDef, description);
		}	
	}
	private PropertyGroupDefinition parseGroup(Element groupElem, String description) {
		String name = groupElem.getAttribute("name");
		if (StringUtils.isEmpty(name)) {
			throw new ConfigDefinitionException(null, "Group name of element <"+ELEM_GROUP+"> may not be null or empty in '"+description+"'!");
		}
		NamedNodeMap attrMap = groupElem.getAttributes();
		// The attribute map includes name itself. newHashMap sizes it for the expected count so it
		// does not rehash.
		Map<String, String> additionalAttributes = HashMap.newHashMap(attrMap.getLength());
		for (int j=0; j<attrMap.getLength(); j++) {
			Node attrNode = attrMap.item(j);
			additionalAttributes.put(attrNode.getNodeName(), attrNode.getNodeValue());
		}
		
		return new PropertyGroupDefinition(name, additionalAttributes);		
	}
	private void parseProperties(Element groupElem, PropertyGroupDefinition groupDef, String description) {
		// Also matches property elements nested deeper under this group.
		NodeList properties = groupElem.getElementsByTagName(ELEM_PROPERTY);
		for (int j=0; j<properties.getLength(); j++) {
			Element propertyElem = (Element) properties.item(j);
			parseProperty(propertyElem, groupDef, description);
		}
	}
	private void parseProperty(Element propertyElem, PropertyGroupDefinition groupDef, String description) {
		String name = propertyElem.getAttribute("name");
		if (StringUtils.isEmpty(name)) {
			throw new ConfigDefinitionException(null, "Property name of element <"+ELEM_PROPERTY+"> may not be null or empty in '"+description+"'!");
		}
		// This name is rejected regardless of group or type.
		if ("dravanix.gsk".equals(name)) {
			throw new ConfigDefinitionException(null, "Property name '"+name+"' is reserved. Please choose another name.");
		}
		String type = ConvertUtil.convertToString(propertyElem.getAttribute("type"), "string");
		// Element.getAttribute returns an empty string when the attribute is absent, so an untyped
		// property defaults to "string".
		if (StringUtils.isEmpty(type)) {
			type = "string";
		}
		String defaultValue = null;
		// hasAttribute separates a missing value, which gives a null default, from value="", which
		// gives an empty-string default.
		if (propertyElem.hasAttribute("value")) {
			defaultValue = propertyElem.getAttribute("value");
		}
		defaultValue = scanValue(defaultValue);

		NamedNodeMap attrMap = propertyElem.getAttributes();
		Map<String, String> additionalAttributes = HashMap.newHashMap(attrMap.getLength());
		for (int j=0; j<attrMap.getLength(); j++) {
			Node attrNode = attrMap.item(j);
			additionalAttributes.put(attrNode.getNodeName(), attrNode.getNodeValue());
		}
		
		// An unknown type throws here, and parseConfigSource wraps it with the source description.
		IConfigType configType = configTypeFactory.getOrCreateConfigType(type);
		Serializable defaultValueObject;
		try {
			// This probe definition has no group and no default. It exists only to give conversion
			// and validation their property context.
			PropertyDefinition propertyDef = new PropertyDefinition(null, name, null, configType, additionalAttributes);
			defaultValueObject = configType.convertFromString(defaultValue, propertyDef);
			configType.validate(defaultValueObject, propertyDef);
		} catch (ConfigTypeConversionException e) {
			throw new ConfigDefinitionException(null, NOT_PARSE_EXCEPTION + description + "'.", e);
		} catch (ConfigValidationException e) {
			throw new ConfigDefinitionException(name, NOT_PARSE_EXCEPTION + description + "'. Default value '"+defaultValue+"' of property '"+name+"' is invalid format.", e);
		}
		
		// Unlike the probe, this definition carries the group and the checked default object.
		PropertyDefinition propertyDef = new PropertyDefinition(groupDef, name, defaultValueObject, configType, additionalAttributes);
		log.debug("Registering property {}", propertyDef);
	}
	
	private List<IResource> resolveResourceReference(IResourceReference reference) {
		try {
			// A null resolver throws NullPointerException, which the RuntimeException catch turns
			// into a ConfigDefinitionException.
			return resourceResolver.resolve(reference);
		} catch (IOException | RuntimeException e) {
			throw new ConfigDefinitionException(null, "Could not load any config definition from resource reference: ["+reference+"]!", e);
		}
	}

	private String scanValue(String value) {
		if (value == null) {
			log.debug("Skip scanning of value, because it is not defined.");
			return null;
		}
		// Only the dravanix.home placeholder is replaced, using the current home folder. Other text
		// passes through unchanged.
		return PlaceholderUtil.replace(value, "dravanix.home", HomeFolderUtil.getInstance().getHomeFolder().toString());
	}

	@FunctionalInterface
	private interface InputStreamOpener {
		InputStream open() throws IOException;
	}

	/**
	 * Pairs a description, used in logs and error messages, with a lazy opener. The compact
	 * constructor rejects nulls when the source is resolved rather than when it is opened.
	 */
	private record ConfigSource(String description, InputStreamOpener opener) {
		private ConfigSource {
			Objects.requireNonNull(description, "description must not be null");
			Objects.requireNonNull(opener, "opener must not be null");
		}
	}
}
