/*
 * Points the XML shadow reader at config/properties.xml under the directory named by the
 * dravanix.home system property. A missing file yields no shadow values instead of an error.
 */
package com.dravanix.config.resource;

import java.nio.file.Files;
import java.nio.file.Path;

import lombok.extern.log4j.Log4j2;

import org.springframework.stereotype.Component;

/**
 * Shadow config file resource that resides within the {@code ${dravanix.home}/config} directory of the application
 * and shadows the file {@code properties.xml}.
 */
@Component
@Log4j2
public class DRAVANIXHomeXMLShadowResource extends XMLShadowResource implements IShadowResource {
	public DRAVANIXHomeXMLShadowResource() {
		setFilePath("/config/properties.xml");
		setThrowExceptionIfFileIsMissing(false);
	}
	
	public void setFilePath(String filePath) {
		// Path.of throws NullPointerException if dravanix.home is unset, which fails construction of
		// this component.
		Path path = Path.of(System.getProperty("dravanix.home"), filePath);
		String status = Files.exists(path)?"existing":"not existing";
		log.info("Setting XML shadow resource to {} '{}'", status, path);
		super.setFile(path);
	}
}
