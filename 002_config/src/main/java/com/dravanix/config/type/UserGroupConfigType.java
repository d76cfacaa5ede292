/*
 * Handles a user group list that strips or rejects groups named in a Set bean taken from the
 * Spring context. Until the ApplicationStartedEvent arrives, that set is empty, so nothing is
 * filtered or rejected; after it, each call looks the bean up again. Conversion in both directions
 * removes disallowed groups without notice, while validate throws when it finds one.
 */
package com.dravanix.config.type;

import com.dravanix.config.model.IPropertyDefinition;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationStartedEvent;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.event.EventListener;

@SuppressWarnings("java:S1948")
public class UserGroupConfigType extends StringArrayConfigType implements ApplicationContextAware {

    /**
     * Name of the Set bean looked up on each call after startup.
     */
    public static final String FOR_CONFIGURATION_DISALLOWED_USER_GROUPS_BEAN_NAME = "forConfigurationDisallowedUserGroups";

    public static final String TYPE_USER_GROUP = "userGroup";

    private transient ApplicationContext applicationContext;

    /**
     * Set only in handle; the release write and acquire read make writes done before the flag was
     * set visible to a thread that sees it true.
     */
    private final AtomicBoolean applicationStarted = new AtomicBoolean(false);

    private static final long serialVersionUID = -1465808018888149240L;

    public UserGroupConfigType() {
        super();

        convertedExplicitlyToString = false;
    }

    @Override
    public String[] convertFromString(final String value, final IPropertyDefinition def) {
        // The parent parses the text first; disallowed groups are then removed from the result.
        return filterOutDisallowedGroups(super.convertFromString(value, def), getForConfigurationDisallowedUserGroups());
    }

    @Override
    public String convertToString(final String[] serializable, final IPropertyDefinition def) {
        // Filtering happens before formatting, so a disallowed group is never written out.
        return super.convertToString(filterOutDisallowedGroups(serializable, getForConfigurationDisallowedUserGroups()), def);
    }

    public String[] filterOutDisallowedGroups(final String[] values, final Set<String> forConfigurationDisallowedUserGroups) {
        // Null input gives an empty array, not null, and null entries are dropped: ["admins",
        // null, "x"] with disallowed {"x"} gives ["admins"].
        if(Objects.isNull(values)) {
            return new String[0];
        }

        return Arrays.stream(values)
            .filter(Objects::nonNull)
            .filter(Predicate.not(forConfigurationDisallowedUserGroups::contains))
            .toArray(String[]::new);
    }

    @Override public void validate(final String[] values, final IPropertyDefinition def) {
        if(Objects.isNull(values)) {
            return ;
        }

        // Collecting into a set reports each disallowed group once, even when it appears more than
        // once.
        final Set<String> disallowedUserElements = Arrays.stream(values)
            .filter(Objects::nonNull)
            .filter(getForConfigurationDisallowedUserGroups()::contains)
            .collect(Collectors.toSet());

        if(!disallowedUserElements.isEmpty()) {
            // Requires a non-null definition for the property name.
            throw new ConfigValidationException(def.getName(),
                "Config property contains user group(s) that are not allowed to be set: %s".formatted(
                    String.join(", ", disallowedUserElements)
                )
            );
        }
    }

    @SuppressWarnings("unchecked")
    protected Set<String> getForConfigurationDisallowedUserGroups() {
        // Before startup, no group is treated as disallowed.
        if(!applicationStarted.getAcquire()) {
            return Set.of();
        }

        // Throws IllegalStateException if no context was set or the bean is null; a bean that is
        // not a Set fails the cast with ClassCastException.
        return Optional.ofNullable(applicationContext)
        .map(ctx -> Optional.ofNullable(ctx.getBean(FOR_CONFIGURATION_DISALLOWED_USER_GROUPS_BEAN_NAME))
            .map(Set.class::cast)
            .orElseThrow(() -> new IllegalStateException("Could not retrieve bean with name '%s' from the application context!".formatted(FOR_CONFIGURATION_DISALLOWED_USER_GROUPS_BEAN_NAME)))
        )
        .orElseThrow(() -> new IllegalStateException("Application context is not present!"));
    }

    @Autowired
    public void setApplicationContext(final ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @EventListener
    public void handle(final ApplicationStartedEvent applicationStartedEvent) {
        applicationStarted.setRelease(true);
    }
}
