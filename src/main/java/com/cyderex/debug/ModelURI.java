package com.cyderex.debug;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * A URI meant to address elements within/across Models.
 * Every Model Element has a qualified-ID which is unique within the Model
 * file, but not within an application. We need an application-unique URI-like
 * scheme for referencing Model elements.
 */
public final class ModelURI {

    /**
     * A regex representing the structure of a model URI.
     */
    private static final Pattern URI_PATTERN = Pattern.compile("^([^:]+)\\Q:\\E(.+)$");

    /**
     * The scheme part. Usually is the ID of the Model to which this URI refers (but could
     * also be something else).
     */
    private final String scheme;

    /**
     * The identifier of the entity pointed to by this URI.
     */
    private final String identifier;

    private static final String SEPARATOR = ":";

    /**
     * Creates a new URI out of the given string representation.
     * @param uri a string representation of the URI
     *
     */
    public ModelURI(String uri) {
        if (uri == null) {
            throw new NullPointerException();
        }
        // The scheme is everything before the first colon and must be non-empty; the identifier is
        // the non-empty rest and may contain colons. For example, "m1:a:b" gives scheme "m1" and
        // identifier "a:b".
        Matcher m = URI_PATTERN.matcher(uri);
        if (m.matches()) {
            scheme = m.group(1);
            identifier = m.group(2);
        } else {
            throw new IllegalArgumentException(new StringBuffer("Invalid item URI: ").append(uri)
                .toString());
        }
    }

    /**
     * Creates a new URI out of the given scheme and identifier
     * @param scheme
     * @param identifier
     */
    public ModelURI(String scheme, String identifier) {
        // This constructor rejects blank parts, which the string form accepts; a colon inside the
        // scheme is not rejected here, but parsing toString again would split at that colon.
        if (scheme == null || identifier == null) {
            throw new NullPointerException();
        }
        if (StringUtils.isBlank(scheme) || StringUtils.isBlank(identifier)) {
            throw new IllegalArgumentException("Scheme and identifier cannot be empty or blank");
        }
        this.scheme = scheme;
        this.identifier = identifier;
    }

    public final String getScheme() {
        return scheme;
    }

    public final String getIdentifier() {
        return identifier;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof ModelURI)) {
            return false;
        }
        ModelURI that = (ModelURI) obj;
        if (ObjectUtils.equals(this.scheme, that.scheme)
            && ObjectUtils.equals(this.identifier, that.identifier)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Built from the same two fields as equals, so equal URIs always hash alike.
        return ObjectUtils.hashCode(scheme) ^ ObjectUtils.hashCode(identifier);
    }

    /**
     * Produces "scheme:identifier", the same form the string constructor parses.
     */
    public final String toString() {
        return new StringBuffer(String.valueOf(scheme)).append(SEPARATOR).append(identifier)
            .toString();
    }

}
