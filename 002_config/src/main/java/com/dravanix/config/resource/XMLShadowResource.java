/*
 * Reads name/value pairs from property elements in one XML file and converts each through the
 * config definition. The file is parsed once, and later calls get the same map. file must be set
 * before the first getShadowProperties call. When the file is missing, the result is an empty map
 * or an exception, depending on throwExceptionIfFileIsMissing.
 */
package com.dravanix.config.resource;

import com.dravanix.config.model.IConfigDefinition;
import com.dravanix.util.XMLUtil;

import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import lombok.Setter;
import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Shadows a given XMLfile
 */
@Log4j2
public class XMLShadowResource implements IShadowResource {	
	private static final String ELEM_PROPERTY = "property";
	private static final String PROP_ATTR_NAME = "name";
	private static final String PROP_ATTR_VALUE = "value";

	@Setter
	private Path file;
	@Setter
	private boolean throwExceptionIfFileIsMissing = false;
	
	/**
	 * Null means not parsed yet. Once set, it is returned whatever config definition a later call
	 * passes.
	 */
	private Map<String, Serializable> properties;
	
	/**
	 * Converts the given string value to an object using the given configuration definition.
	 * @param configDef the {@link IConfigDefinition}, not <code>null</code>.
	 * @param name
	 * @param value
	 * @return the converted value, may be null if the given value is null as well
	 */
	protected Serializable convertFromString(IConfigDefinition configDef, String name, String value) {
		return configDef.convertFromString(name, value);
	}

	/**
	 * @see com.dravanix.config.resource.IShadowResource#getShadowProperties(com.dravanix.config.model.IConfigDefinition)
	 */
	@Override
	public Map<String, Serializable> getShadowProperties(IConfigDefinition configDef) {
		if (this.properties == null) {
			this.parseProperties(configDef);
		}
		return this.properties;
	}

	protected void parseProperties(IConfigDefinition configDef) {
		if (properties != null) {
			return;
		}
		
		if (Files.notExists(file)) {
			if (this.throwExceptionIfFileIsMissing) {
				throw new IllegalArgumentException("Could not execute shadowing: File '"+file+"' not found!");
			} else {
				// Caching an empty map means the missing file is not checked again on later calls.
				this.properties = HashMap.newHashMap(1);
				return;
			}
		}

		Document doc;
		try {
			doc = XMLUtil.parseDocument(file);
			log.info("Parsing '{}' for shadow properties", file);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			log.error("Could not parse document {}", file, e);
			// properties stays null, so getShadowProperties returns null this time and retries on
			// the next call.
			return;
		}

		// Matches property elements at any depth. A repeated name keeps the value of its last
		// occurrence.
		NodeList propertyElems = doc.getDocumentElement().getElementsByTagName(ELEM_PROPERTY);
		Map<String, Serializable> map = HashMap.newHashMap(propertyElems.getLength());
		for (int j = 0; j < propertyElems.getLength(); j++) {
			Element propertyElem = (Element) propertyElems.item(j);
			String name = propertyElem.getAttribute(PROP_ATTR_NAME);
			if (StringUtils.isEmpty(name)) {
				// Throwing here leaves properties unset, so the whole file is parsed again on the
				// next call.
				throw new IllegalArgumentException("Property name of element <" + ELEM_PROPERTY + "> may not be null or empty in '" + file + "'!");
			}
			String value = null;
			// An absent value attribute reaches conversion as null, which is distinct from an
			// empty string.
			if (propertyElem.hasAttribute(PROP_ATTR_VALUE)) {
				value = propertyElem.getAttribute(PROP_ATTR_VALUE);
			}
			map.put(name, this.convertFromString(configDef, name, value));
		}
		this.properties = map;
	}
	

}
