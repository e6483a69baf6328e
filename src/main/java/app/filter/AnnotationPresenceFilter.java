/*
 * Gson exclusion strategy that skips any field carrying the TransientField annotation, whatever
 * its other modifiers, and never skips whole classes, so a type's remaining fields still
 * serialize.
 */
package app.filter;

import annotation.TransientField;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import kotlin.jvm.internal.Intrinsics;

public final class AnnotationPresenceFilter implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes fieldInfo) {
        Intrinsics.checkNotNullParameter(fieldInfo, "f");
        return fieldInfo.getAnnotation(TransientField.class) != null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> cls) {
        Intrinsics.checkNotNullParameter(cls, "clazz");
        return false;
    }
}
