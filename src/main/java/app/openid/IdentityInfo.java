/*
 * Holds an optional enabled flag and a string value that input can be compared against.
 */
package app.openid;

import android.text.TextUtils;

public class IdentityInfo {

    public Boolean enabled;
    public String value;

    /**
     * enabled is a Boolean so null can mean never set; isEnabledSet reports that, and isEnabled
     * reads it as false.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabledSet() {
        return enabled != null;
    }

    public boolean matches(String valueToMatch) {
        // Empty or null input never matches, even when value is itself null or empty.
        if (TextUtils.isEmpty(valueToMatch)) {
            return false;
        }
        return TextUtils.equals(this.value, valueToMatch);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isEnabled() {
        return enabled != null ? enabled : false;
    }
}
