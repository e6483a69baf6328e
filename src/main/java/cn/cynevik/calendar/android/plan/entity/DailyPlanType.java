/*
 * Source-only marker for fields and parameters holding a daily plan type; it has no members.
 */
package cn.cynevik.calendar.android.plan.entity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface DailyPlanType {
}
