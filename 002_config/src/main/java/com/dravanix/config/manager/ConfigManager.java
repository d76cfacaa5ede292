/*
 * The config manager. initialize parses the config definition, applies the shadow resources in
 * list order (a later one overrides an earlier one) and makes sure the store holds the random
 * secret key. A value is then found in the store, else it is the definition's shadow or default
 * value. Saving converts text for non-text types, validates, and writes through Configs, telling
 * the listeners before and after. A secure value is stored as its string form encrypted with
 * AES-GCM under the stored secret key; a value of a Base64 type other than a file is stored as
 * its Base64 text, since the store writes only plain classes. Provider values and authorities
 * belong to the application and come through IPropertyProviderDAO and IAuthorityProvider.
 */
package com.dravanix.config.manager;

import com.dravanix.config.authority.IAuthorityProvider;
import com.dravanix.config.dao.IPropertyProviderDAO;
import com.dravanix.config.factory.DefaultPropertyFactory;
import com.dravanix.config.factory.IPropertyFactory;
import com.dravanix.config.listener.IConfigListener;
import com.dravanix.config.model.Configs;
import com.dravanix.config.model.IConfigDefinition;
import com.dravanix.config.model.IPropertyChange;
import com.dravanix.config.model.IPropertyDefinition;
import com.dravanix.config.model.IPropertyGroupDefinition;
import com.dravanix.config.model.PropertyChange;
import com.dravanix.config.model.PropertyDefinition;
import com.dravanix.config.resolver.ReleaseFlagResolver;
import com.dravanix.config.resource.IConfigDefinitionResource;
import com.dravanix.config.resource.IShadowResource;
import com.dravanix.config.type.Base64ConfigType;
import com.dravanix.config.type.FileConfigType;
import com.dravanix.config.type.IConfigType;
import com.dravanix.exception.CryptoRuntimeException;
import com.dravanix.model.IProperty;
import com.dravanix.model.IPropertyHolder;
import com.dravanix.model.IPropertyProvider;
import com.dravanix.util.Assert;
import com.dravanix.util.ConvertUtil;

import jakarta.transaction.Transactional;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.extern.log4j.Log4j2;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;

/**
 * Collaborators are wired through the Lombok setters and initialize must run last; every read or
 * save that checks initialization fails with an IllegalStateException before then.
 * ConfigModuleConfiguration follows this order: setters first, then initialize.
 */
@Log4j2
@Setter
@SuppressWarnings("java:S1948")
public class ConfigManager implements IConfigManager {

    private static final long serialVersionUID = 4311269716385312087L;
    private static final String NOT_INITIALIZED = "Config manager is not initialized!";
    /**
     * GCM is a stream mode, so no padding is needed; the cipher appends an authentication tag to
     * the ciphertext.
     */
    private static final String CIPHER = "AES/GCM/NoPadding";
    /**
     * The IV is 12 bytes, the usual GCM nonce size. encrypt writes it in front of the ciphertext,
     * and decrypt reads it back from the same first 12 bytes, so both sides must agree on this
     * length.
     */
    private static final int IV_LENGTH = 12;
    /**
     * The tag length is in bits: 128 bits makes a 16-byte tag after the ciphertext.
     */
    private static final int TAG_LENGTH = 128;
    /**
     * Decoded key lengths in bytes for AES-128, AES-192 and AES-256; generateSecretKey always
     * produces 32 bytes.
     */
    private static final Set<Integer> AES_KEY_LENGTHS = Set.of(16, 24, 32);
    /**
     * One shared generator supplies a fresh IV for each encryption, so saving the same secret
     * twice gives different stored text.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private Configs configs;
    private ReleaseFlagResolver releaseFlags;
    private IConfigDefinitionResource configDefinitionResource;
    /**
     * The listener list defaults to empty, so the forEach calls below run without a null check
     * when no listeners are set.
     */
    private List<IConfigListener> configListeners = List.of();
    /**
     * saveValues skips these keys with a warning and reports false, but still saves the other
     * entries.
     */
    private List<String> protectedKeys = List.of();
    private IPropertyFactory<? extends IProperty> propertyFactory = new DefaultPropertyFactory();
    /**
     * This may stay null. findAuthorities then gives an empty set: only definitions without an
     * authority attribute pass the global filter, and no group counts as writable.
     */
    private IAuthorityProvider authorityProvider;
    private IPropertyProviderDAO propertyProviderDAO;

    /**
     * Only the hand-written setter below may change this list, and it refuses to once initialize
     * has run.
     */
    @Setter(AccessLevel.NONE)
    private List<IShadowResource> shadowResources = List.of();
    /**
     * This is assigned at the end of initialize, after every shadow value has been applied.
     */
    @Getter
    @Setter(AccessLevel.NONE)
    private IConfigDefinition configDefinition;
    /**
     * The field is volatile, so a thread that reads true also sees the configDefinition and secret
     * key written before it was set.
     */
    @Setter(AccessLevel.NONE)
    private volatile boolean initialized;

    @Override
    public void setShadowResources(List<IShadowResource> shadowResources) {
        // The shadow values have already been copied onto the definitions, so a list set now would
        // have no effect.
        if (initialized) {
            throw new IllegalStateException("Cannot set shadow resources after initialization!");
        }
        this.shadowResources = shadowResources;
    }

    @Override
    public void initialize() {
        final IConfigDefinition definition = configDefinitionResource.parse(true);
        Assert.notNull(definition, "Config definition may not be null!");
        if (definition.getPropertyGroupDefinitionsAsMap().isEmpty()) {
            throw new IllegalStateException("Config definition contains no groups!");
        }
        // A null entry in any group is rejected here, before anything is applied.
        for (IPropertyGroupDefinition group : definition.getPropertyGroupDefinitions()) {
            if (group.getPropertyDefinitions().contains(null)) {
                throw new IllegalStateException("Property group '" + group.getName() + "' returned null as property definition entry -> not allowed!");
            }
        }
        // Resources are applied in list order and each one calls setShadowValue on the definition.
        // When two resources name the same property, the later one wins; with the module's bean
        // order, a system property beats application properties, which beat properties.xml.
        for (IShadowResource resource : shadowResources) {
            // A resource that could not read its source answers null and is left out.
            final Map<String, Serializable> shadowValues = resource.getShadowProperties(definition);
            if (shadowValues == null) {
                continue;
            }
            shadowValues.forEach((name, value) -> {
                final IPropertyDefinition propertyDefinition = definition.findPropertyDefinitionByName(name);
                propertyDefinition.setShadowValue(value);
                // Listeners hear each shadow value together with the resource that supplied it.
                configListeners.forEach(listener -> listener.onShadowValue(propertyDefinition, value, resource));
            });
        }
        configDefinition = definition;
        // The key is generated only when the store has none. An existing key is kept, because
        // values encrypted under it could no longer be decrypted after a replacement.
        if (configs.findPropertyByName(RANDOM_SECRET_KEY_NAME) == null) {
            configs.saveProperty(propertyFactory.createProperty(RANDOM_SECRET_KEY_NAME, generateSecretKey()));
        }
        // This flag must be set before the listener loop: findValue goes through
        // requireDefinition, which rejects calls while initialized is false.
        initialized = true;
        // Each value is read only when a listener is there to take it.
        if (!configListeners.isEmpty()) {
            definition.getPropertyDefinitionsAsMap().values().forEach(propertyDefinition -> {
                final Serializable value = findValue(propertyDefinition.getName());
                configListeners.forEach(listener -> listener.onLoadValue(propertyDefinition, value));
            });
        }
    }

    /**
     * The cast assumes the Log4j2 core context. reconfigure re-reads its configuration source.
     */
    @Override
    public void reconfigureLogging() {
        ((LoggerContext) LogManager.getContext(false)).reconfigure();
        log.info("Logging reconfigured");
    }

    @Override
    @Transactional
    public boolean saveValue(String key, Serializable value) {
        // A single value is saved as a one-entry map, so it takes the same path with its listeners
        // and backup.
        return saveValues(Collections.singletonMap(key, value));
    }

    @Override
    @Transactional
    public boolean saveValues(Map<String, Serializable> values) {
        // Every entry is converted and validated before any listener is told or any property is
        // written, so an exception thrown by prepare leaves the store unchanged.
        checkInitialized();
        final List<IPropertyChange> changes = new ArrayList<>();
        boolean allSaved = true;
        for (Map.Entry<String, Serializable> entry : values.entrySet()) {
            if (protectedKeys.contains(entry.getKey())) {
                log.warn("Config value '{}' is protected and not saved", entry.getKey());
                allSaved = false;
                continue;
            }
            final IPropertyDefinition propertyDefinition = requireDefinition(entry.getKey());
            // The old value comes from findValue, so it is the effective value: possibly a shadow
            // value or default, and already decrypted.
            changes.add(new PropertyChange(propertyDefinition, findValue(entry.getKey()), prepare(propertyDefinition, entry.getValue())));
        }
        configListeners.forEach(listener -> listener.onSaveValues(changes));
        // The store is backed up at most once per call, and only before any write, when at least
        // one changed definition asks for it.
        if (changes.stream().anyMatch(change -> change.getPropertyDefinition().isBackupRequired())) {
            configs.backupConfig();
        }
        for (IPropertyChange change : changes) {
            final String name = change.getPropertyDefinition().getName();
            // A null new value comes from prepare for null or empty input. Deleting the stored
            // property makes findValue fall back to the definition's value.
            if (change.getNewValue() == null) {
                configs.deleteProperty(propertyFactory.createProperty(name, null));
            } else {
                configs.saveProperty(propertyFactory.createProperty(name, toStored(change.getPropertyDefinition(), change.getNewValue())));
            }
        }
        configListeners.forEach(listener -> listener.afterSaveValues(changes));
        // The result is false only when a protected key was skipped.
        return allSaved;
    }

    @Override
    @Transactional
    public boolean saveValue(String key, Serializable value, IPropertyProvider provider) {
        return saveValues(Collections.singletonMap(key, value), provider);
    }

    @Override
    @Transactional
    public boolean saveValues(Map<String, Serializable> values, IPropertyProvider provider) {
        checkInitialized();
        // With no provider, nothing is saved and no listener is told.
        if (provider == null) {
            return true;
        }
        final List<IPropertyChange> changes = new ArrayList<>();
        values.forEach((key, value) -> {
            final IPropertyDefinition propertyDefinition = requireDefinition(key);
            final IProperty property = provider.findProperty(key);
            // Here the old value is read from the provider itself, not from the store.
            changes.add(new PropertyChange(propertyDefinition, property == null ? null : (Serializable) property.getValue(),
                    prepare(propertyDefinition, value), provider, null));
        });
        configListeners.forEach(listener -> listener.onSaveValues(changes));
        // Values are put on the provider as prepared; toStored's encryption and text form are not
        // applied on this path.
        changes.forEach(change -> putValue(provider, change.getPropertyDefinition().getName(), change.getNewValue()));
        // The provider is persisted once, after all of its values are put.
        propertyProviderDAO.savePropertyProvider(provider);
        configListeners.forEach(listener -> listener.afterSaveValues(changes));
        return false;
    }

    @Override
    public void combineGroupConfigurations(IPropertyHolder propertyHolder) {
        // For each group-scope definition, the holder's providers are asked in list order and null
        // answers are dropped. The remaining values are combined, and the result is set on the
        // holder itself.
        getGroupedPropertyDefinitionsByScope(IConfigDefinition.SCOPE_GROUP).values().stream().flatMap(List::stream).forEach(propertyDefinition -> {
            final List<Serializable> values = propertyHolder.getPropertyProviders().stream()
                    .map(provider -> findValueOnPropertyProvider(propertyDefinition.getName(), provider))
                    .filter(Objects::nonNull)
                    .toList();
            // A definition with no value on any provider is left untouched on the holder.
            if (!values.isEmpty()) {
                putValue(propertyHolder, propertyDefinition.getName(), combine(propertyDefinition, values));
            }
        });
        propertyProviderDAO.savePropertyProvider(propertyHolder);
    }

    @Override
    public Serializable findValue(String key) {
        // An unknown key throws here rather than returning null.
        final IPropertyDefinition propertyDefinition = requireDefinition(key);
        final IProperty property = configs.findPropertyByName(key);
        if (property == null || property.getValue() == null) {
            return propertyDefinition.getValue();
        }
        final Serializable stored = (Serializable) property.getValue();
        // A secure value is stored as encrypted text, so it is decrypted first; the result is
        // always a String.
        final Serializable value = propertyDefinition.isSecure() ? decrypt(stored.toString()) : stored;
        // Text read for a non-text type is converted back: for example, "42" stored for an Integer
        // type comes back as 42. This also covers decrypted secure values.
        return isTextForNonTextType(propertyDefinition, value) ? configDefinition.convertFromString(key, (String) value) : value;
    }

    @Override
    public boolean findValueBooleanPrimitive(String key) {
        // Null, unreadable text and non-boolean types all give false.
        return Boolean.TRUE.equals(findValueBoolean(key));
    }

    @Override
    public Boolean findValueBoolean(String key) {
        final Serializable value = findValue(key);
        // Only Boolean and String values are read, so "yes" gives true, "maybe" gives null, and an
        // Integer gives null.
        return value instanceof Boolean || value instanceof String ? ConvertUtil.convertToBoolean(value, null) : null;
    }

    @Override
    public String findValueString(String key) {
        final Serializable value = findValue(key);
        // A value that is not text is turned into text by the definition's type, for example an
        // array or number.
        return value == null || value instanceof String ? (String) value : configDefinition.convertToString(key, value);
    }

    @Override
    public String findValueStringOrEmpty(String key) {
        // Null becomes the empty string, so callers cannot tell an unset value from an empty one.
        return Objects.toString(findValueString(key), StringUtils.EMPTY);
    }

    @Override
    public String findValueStringOnPropertyProvider(String key, IPropertyProvider propertyProvider) {
        return configDefinition.convertToString(key, findValueOnPropertyProvider(key, propertyProvider));
    }

    @Override
    public Integer findValueInteger(String key) {
        final Serializable value = findValue(key);
        // A Number is narrowed with intValue: a Long 4294967297 becomes 1. Text is parsed, and any
        // other type gives null.
        return value instanceof Number number ? Integer.valueOf(number.intValue()) : ConvertUtil.convertToInteger(textOf(value), null);
    }

    @Override
    public Long findValueLong(String key) {
        final Serializable value = findValue(key);
        // Numbers are widened or truncated with longValue; text is parsed; any other type gives
        // null.
        return value instanceof Number number ? Long.valueOf(number.longValue()) : ConvertUtil.convertToLong(textOf(value), null);
    }

    @Override
    public long findValueLongPrimitive(String key) {
        // Null becomes 0, so a missing value and a stored zero look the same.
        return Objects.requireNonNullElse(findValueLong(key), 0L);
    }

    @Override
    public int findValueIntPrimitive(String key) {
        // Null becomes 0, so a missing value and a stored zero look the same.
        return Objects.requireNonNullElse(findValueInteger(key), 0);
    }

    @Override
    public int[] findValueIntArray(String key) {
        final String[] values = findValueStringArray(key);
        if (values == null) {
            return null;
        }
        final Integer[] numbers = Arrays.stream(values).map(value -> ConvertUtil.convertToInteger(value, null)).toArray(Integer[]::new);
        // A single unreadable entry makes the whole result null: "1, x" gives null, while "1, 2"
        // gives {1, 2}.
        return ArrayUtils.contains(numbers, null) ? null : ArrayUtils.toPrimitive(numbers);
    }

    @Override
    public String[] findValueStringArray(String key) {
        final Serializable value = findValue(key);
        // A value that is already a String array is returned as it is.
        if (value == null || value instanceof String[]) {
            return (String[]) value;
        }
        // The text is split at commas and each part is stripped. StringUtils.split drops empty
        // parts, so "a, ,b" gives ["a", "b"] and "a,,b" gives ["a", "b"].
        return StringUtils.stripAll(StringUtils.split(findValueString(key), ','));
    }

    @Override
    public String[] findValueStringArrayOrDefault(String key, String[] defaultValue) {
        // The default is used only when the lookup gives null, not for an empty array.
        return Objects.requireNonNullElse(findValueStringArray(key), defaultValue);
    }

    @Override
    public Map<String, Serializable> findAllJspRelevantValues() {
        final Map<String, Serializable> values = new HashMap<>();
        // Hidden definitions are left out. Secure ones appear only as the display placeholder, so
        // they are never decrypted here.
        definitions(propertyDefinition -> !propertyDefinition.isHidden()).forEach(propertyDefinition -> values.put(propertyDefinition.getName(),
                propertyDefinition.isSecure() ? PropertyDefinition.ESCAPED_VALUE_DISPLAY : findValue(propertyDefinition.getName())));
        return values;
    }

    @Override
    public Map<String, Serializable> findAllInsensitiveValues() {
        final Map<String, Serializable> values = new HashMap<>();
        // Secure definitions are left out entirely rather than masked.
        definitions(propertyDefinition -> !propertyDefinition.isHidden() && !propertyDefinition.isSecure())
                .forEach(propertyDefinition -> values.put(propertyDefinition.getName(), findValue(propertyDefinition.getName())));
        return values;
    }

    @Override
    public Map<String, List<IPropertyDefinition>> getGroupedPropertyDefinitionsByScope(String scope) {
        checkInitialized();
        // An unknown scope gives an empty map instead of null, which lets callers stream over the
        // result directly.
        return Objects.requireNonNullElse(configDefinition.getGroupedPropertyDefinitionsWithScopeAsMap(scope), Map.of());
    }

    @Override
    public Map<String, Serializable> findGlobalValuesByGroupAndAuthoritiesAsMapWithExplicitCasts(String authKey) {
        // Authorities are fetched once per call and shared by all the filter checks.
        final Set<String> authorities = findAuthorities();
        final Map<String, Serializable> values = new HashMap<>();
        getGroupedPropertyDefinitionsByScope(IConfigDefinition.SCOPE_GLOBAL).values().stream().flatMap(List::stream)
                .filter(propertyDefinition -> !propertyDefinition.isHidden())
                .filter(propertyDefinition -> {
                    // The definition's attribute named by authKey holds the authority it needs.
                    // Without that attribute every caller sees the definition; with it, only
                    // callers holding that authority.
                    final String authority = propertyDefinition.getAttributes().get(authKey);
                    return authority == null || authorities.contains(authority);
                })
                .forEach(propertyDefinition -> values.put(propertyDefinition.getName(), findValue(propertyDefinition.getName())));
        // The returned map is read-only; callers must copy it to change it.
        return Collections.unmodifiableMap(values);
    }

    @Override
    public Serializable findValueOnPropertyHolder(String key, IPropertyHolder provider) {
        checkInitialized();
        return propertyProviderDAO.findValueOnPropertyHolder(key, provider);
    }

    @Override
    public Serializable findValueOnPropertyProvider(String key, IPropertyProvider provider) {
        checkInitialized();
        return propertyProviderDAO.findValueOnPropertyProvider(key, provider);
    }

    @Override
    public List<IPropertyGroupDefinition> findWritablePropertyDefinitionsForAuthorities() {
        checkInitialized();
        final Set<String> authorities = findAuthorities();
        // A group is returned only when it is not hidden and its writable authority is one the
        // caller holds.
        return configDefinition.getPropertyGroupDefinitions().stream()
                .filter(group -> !group.isHidden() && authorities.contains(group.getWritable()))
                .toList();
    }

    @Override
    public boolean isAnyConditionDisabled(String[] features) {
        // Blank keys are ignored. A flag that is missing or unreadable counts as disabled, and an
        // empty array gives false.
        return Arrays.stream(features).filter(StringUtils::isNotBlank).anyMatch(key -> !findValueBooleanPrimitive(key));
    }

    @Override
    public boolean isAnyConditionEnabled(String[] condition) {
        // Blank keys are ignored, and an empty array gives false.
        return Arrays.stream(condition).filter(StringUtils::isNotBlank).anyMatch(this::findValueBooleanPrimitive);
    }

    @Override
    public boolean containsProperty(String keyName) {
        checkInitialized();
        return configDefinition.containsPropertyDefinition(keyName);
    }

    @Override
    public IPropertyDefinition loadPropertyDefinition(String name) {
        checkInitialized();
        return configDefinition.findPropertyDefinitionByName(name);
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException(NOT_INITIALIZED);
        }
    }

    /**
     * Unlike loadPropertyDefinition, which returns the lookup result as it is, this method throws
     * when a name is unknown.
     */
    private IPropertyDefinition requireDefinition(String key) {
        checkInitialized();
        final IPropertyDefinition propertyDefinition = configDefinition.findPropertyDefinitionByName(key);
        if (propertyDefinition == null) {
            throw new IllegalStateException("No property definition found for this name!");
        }
        return propertyDefinition;
    }

    private Stream<IPropertyDefinition> definitions(Predicate<IPropertyDefinition> filter) {
        checkInitialized();
        return configDefinition.getPropertyDefinitionsAsMap().values().stream().filter(filter);
    }

    private Set<String> findAuthorities() {
        // Without a provider, nobody holds any authority.
        return authorityProvider == null ? Set.of() : authorityProvider.findAuthorities();
    }

    /**
     * Only text passes through, so findValueInteger and findValueLong give null for any other
     * type.
     */
    private static String textOf(Serializable value) {
        return value instanceof String text ? text : null;
    }

    /**
     * True when a value is text but the definition's type maps to another Java class, meaning it
     * needs convertFromString.
     */
    private static boolean isTextForNonTextType(IPropertyDefinition propertyDefinition, Serializable value) {
        return value instanceof String && propertyDefinition.getConfigType().getType() != String.class;
    }

    /**
     * The value to save: null for a removal (null or empty text), text converted for a non-text
     * type, and validated.
     */
    private Serializable prepare(IPropertyDefinition propertyDefinition, Serializable value) {
        // Empty text is treated like null, so saving "" deletes the stored value.
        if (value == null || "".equals(value)) {
            return null;
        }
        final Serializable converted = isTextForNonTextType(propertyDefinition, value)
                ? configDefinition.convertFromString(propertyDefinition.getName(), (String) value) : value;
        // Validation runs on the converted value, so it checks the typed form and not the raw
        // text.
        configDefinition.validate(propertyDefinition.getName(), converted);
        return converted;
    }

    private Serializable toStored(IPropertyDefinition propertyDefinition, Serializable value) {
        // A secure value of any type is turned into text and then encrypted, so the store only
        // ever holds Base64 text for it; findValue reverses both steps.
        if (propertyDefinition.isSecure()) {
            return encrypt(configDefinition.convertToString(propertyDefinition.getName(), value));
        }
        final IConfigType<?> configType = propertyDefinition.getConfigType();
        // FileConfigType is excluded, so a file value is kept in its own form while other Base64
        // types are stored as text.
        return configType instanceof Base64ConfigType && !(configType instanceof FileConfigType)
                ? configDefinition.convertToString(propertyDefinition.getName(), value) : value;
    }

    /**
     * An existing property is updated in place; otherwise a new one is made by the factory and
     * added.
     */
    private void putValue(IPropertyProvider provider, String name, Serializable value) {
        final IProperty property = provider.findProperty(name);
        if (property == null) {
            provider.addProperty(propertyFactory.createProperty(name, value));
        } else {
            property.setValue(value);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Serializable combine(IPropertyDefinition propertyDefinition, List<Serializable> values) {
        final IConfigType configType = propertyDefinition.getConfigType();
        // With no combination set, priority applies. Dominant keeps the largest value by the
        // type's compare; cumulative concatenates left to right, so [a, b, c] gives
        // concat(concat(a, b), c); any other combination keeps the first provider's value. The
        // caller passes only non-empty lists, so orElseThrow and getFirst find a value.
        return switch (Objects.toString(propertyDefinition.getCombination(), COMBINATION_PRIORITY)) {
            case COMBINATION_DOMINANT -> values.stream().max(configType::compare).orElseThrow();
            case COMBINATION_CUMULATIVE -> values.stream().reduce(configType::concat).orElseThrow();
            default -> values.getFirst();
        };
    }

    private static String generateSecretKey() {
        try {
            // A 256-bit key is 32 bytes, which is 44 characters of Base64 text.
            final KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256);
            return Base64.getEncoder().encodeToString(keyGenerator.generateKey().getEncoded());
        } catch (GeneralSecurityException e) {
            throw new CryptoRuntimeException("Could not generate internal secret key!", e);
        }
    }

    private SecretKey secretKey() {
        // The key is read from the store on every call and not cached, so each encryption and
        // decryption uses whatever key is stored at that moment.
        final IProperty property = configs.findPropertyByName(RANDOM_SECRET_KEY_NAME);
        final String text = property == null ? null : Objects.toString(property.getValue(), null);
        if (StringUtils.isBlank(text)) {
            throw new IllegalArgumentException("no secret key for configuration found.");
        }
        final byte[] key;
        try {
            key = Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("Could not extract internal secret key!", e);
        }
        // The key must decode to an AES key size; any other length is refused before a cipher sees
        // it.
        if (!AES_KEY_LENGTHS.contains(key.length)) {
            throw new IllegalStateException("Could not extract internal secret key!");
        }
        return new SecretKeySpec(key, "AES");
    }

    private String encrypt(String value) {
        final SecretKey key = secretKey();
        try {
            final byte[] iv = new byte[IV_LENGTH];
            // A fresh IV is drawn for every call; reusing one with the same key would break GCM's
            // guarantees.
            RANDOM.nextBytes(iv);
            final Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, iv));
            // The stored form is IV followed by ciphertext and tag, as Base64. A 5-byte value
            // gives 12 + 5 + 16 = 33 bytes, which is 44 characters.
            return Base64.getEncoder().encodeToString(ArrayUtils.addAll(iv, cipher.doFinal(value.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new CryptoRuntimeException("Could not encrypt config value!", e);
        }
    }

    private String decrypt(String value) {
        final SecretKey key = secretKey();
        try {
            // Text that is not valid Base64 throws IllegalArgumentException, which is wrapped
            // below like a cipher failure.
            final byte[] data = Base64.getDecoder().decode(value);
            final Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, data, 0, IV_LENGTH));
            // doFinal checks the tag over the bytes after the IV. Altered data or a different key
            // fails with a GeneralSecurityException instead of returning garbage.
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoRuntimeException("Could not decrypt config value!", e);
        }
    }
}
