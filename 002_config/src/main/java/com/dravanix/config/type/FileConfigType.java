/*
 * Stores an uploaded file, with its bytes, name and content type, as a Base64 serialized
 * FileContent through the inherited conversions. Because this class fixes the type and the name
 * itself, it works without setType being called.
 */
package com.dravanix.config.type;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Configuration value that holds file content as serializable byte array. Holds content, name as well as content type
 */
public class FileConfigType extends Base64ConfigType<FileConfigType.FileContent> {

  private static final long serialVersionUID = 2883991292722098727L;

  @Override
  public Class<FileContent> getType() {
    // Overriding here also makes the deserialization matcher allow only FileContent and its
    // subclasses.
    return FileContent.class;
  }

  @Override
  public String getTypeName() {
    // Needed because the inherited getTypeName returns a field that only setType fills, and that
    // field would otherwise be null.
    return "file";
  }

  /**
   * Lombok compares the array field by content, so two files with equal bytes, name and content
   * type are equal.
   */
  @EqualsAndHashCode
  public static class FileContent implements Serializable {

    private static final long serialVersionUID = 4466652639912943167L;

    /**
     * The given array is stored and returned as the same reference, so changes to it after
     * construction show up in this object.
     */
    private final byte[] content;

    @Getter
    private String name;

    @Getter
    private String contentType;

    public FileContent(final byte[] content, final String name, final String contentType) {
      this.content = content;
      this.name = name;
      this.contentType = contentType;
    }

    public byte[] getContent() {
      return content;
    }

    public long getContentLength() {
      // Throws NullPointerException if the object was built with null content.
      return content.length;
    }

  }
}
