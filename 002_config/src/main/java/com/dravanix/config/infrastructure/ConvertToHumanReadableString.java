/*
 * Converts property values to and from JSON text so they can be stored in text columns. Writing
 * wraps the value in ConverterObject so that Jackson records its Java class under "clazz"; reading
 * parses that wrapper and returns the inner value with its original type. The mapper is built once
 * in the constructor, with a custom reader for FileContent and a validator that limits which
 * classes reading may create, and both convertValue overloads share it.
 */
package com.dravanix.config.infrastructure;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.dravanix.config.type.AccountCleanupAction;
import com.dravanix.config.type.FileConfigType;
import com.dravanix.config.type.Level1PasswordProtectionMode;

import java.io.Serializable;
import java.util.Base64;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.stereotype.Component;

import tools.jackson.core.JacksonException;
import tools.jackson.core.JsonParser;
import tools.jackson.databind.DeserializationContext;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ValueDeserializer;
import tools.jackson.databind.json.JsonMapper;
import tools.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import tools.jackson.databind.module.SimpleModule;

@Component
public class ConvertToHumanReadableString
{

    /**
     * Built once in the constructor and only read afterwards.
     */
    private final JsonMapper jsonMapper;

    public ConvertToHumanReadableString()
    {
        SimpleModule simpleModule = new SimpleModule();
        // FileContent gets a dedicated deserializer that rebuilds it from its name, contentType
        // and Base64 content fields.
        simpleModule.addDeserializer(FileConfigType.FileContent.class, new FileContentDeserializer());

        // Only these types may be named in the "clazz" type property
        BasicPolymorphicTypeValidator polymorphicTypeValidator = BasicPolymorphicTypeValidator.builder()
                .allowIfSubType(FileConfigType.FileContent.class)
                .allowIfSubType(AccountCleanupAction.class)
                .allowIfSubType(Level1PasswordProtectionMode.class)
                .allowIfSubType(String.class)
                .allowIfSubType(String[].class)
                .allowIfSubType(Integer.class)
                .allowIfSubType(Long.class)
                .allowIfSubType(Boolean.class)
                .build();

        // Because the validator is registered on the mapper, every read through it enforces the
        // allowed-type list.
        jsonMapper = JsonMapper.builder()
                .addModule(simpleModule)
                .polymorphicTypeValidator(polymorphicTypeValidator)
                .build();
    }

    /**
     * Encodes a value as JSON; a null value yields null, so an empty column stays empty. Jackson
     * failures are rethrown as an unchecked IllegalStateException.
     */
    public String convertValue(Serializable value)
    {
        if (value == null)
        {
            return null;
        }

        try
        {
            return jsonMapper.writeValueAsString(new ConverterObject(value));
        }
        catch (JacksonException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decodes text written by the other overload. A class id outside the allowed list, or text
     * that is not this wrapper, makes Jackson fail, and that failure surfaces as
     * IllegalStateException.
     */
    public Serializable convertValue(String value)
    {
        if (value == null)
        {
            return null;
        }

        try
        {
            return jsonMapper.readValue(value, ConverterObject.class).getSerializable();
        }
        catch (JacksonException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static class FileContentDeserializer extends ValueDeserializer<FileConfigType.FileContent>
    {
        @Override
        public FileConfigType.FileContent deserialize(JsonParser p, DeserializationContext ctxt)
        {
            JsonNode node = p.objectReadContext().readTree(p);
            // All three fields must be present, because get returns null for a missing one;
            // content is a Base64 string that is decoded back to bytes.
            byte[] content = Base64.getDecoder().decode(node.get("content").asString());
            String name = node.get("name").asString();
            String contentType = node.get("contentType").asString();
            return new FileConfigType.FileContent(content, name, contentType);
        }
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    private static class ConverterObject
    {
        /**
         * The field is declared as Serializable, so the recorded class id is what lets reading
         * restore a specific class such as Integer, String[] or FileContent.
         */
        @JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "clazz")
        private Serializable serializable;
    }
}
