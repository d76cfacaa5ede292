/*
 * Parses XML files and streams into DOM documents.
 */
package com.dravanix.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public final class XMLUtil {

  /**
   * The system id names the source in parser messages and resolves relative references.
   */
  public static Document parseDocument(InputStream inputStream, String systemId)
      throws ParserConfigurationException, SAXException, IOException {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream, systemId);
  }

  public static Document parseDocument(Path path) throws ParserConfigurationException, SAXException, IOException {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(path.toFile());
  }
}
