/*
 * Bundles five values into one request object: an owner id, a registration id, a device id, a
 * device name and an int provider id. The constructor fills all of them in one step, and accessors
 * read or change them afterwards.
 */
package cn.cynevik.calendar.android.api.gson;

public class MsgRequestPushRegister {

    private String device_id;
    private String device_name;
    private String owner_id;
    private int provider_id;
    private String register_id;

    /**
     * The parameters come in the order owner, register, device id, device name, provider, which is
     * not the order the fields are declared. Callers must follow this signature, because swapping
     * two String arguments still compiles.
     */
    public MsgRequestPushRegister(String ownerId, String registerId, String deviceId, String deviceName, int providerId) {
        this.owner_id = ownerId;
        this.register_id = registerId;
        this.device_id = deviceId;
        this.device_name = deviceName;
        this.provider_id = providerId;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public int getProvider_id() {
        return provider_id;
    }

    public String getRegister_id() {
        return register_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public void setProvider_id(int provider_id) {
        this.provider_id = provider_id;
    }

    public void setRegister_id(String register_id) {
        this.register_id = register_id;
    }

    /**
     * Prints the fields in constructor order, with string values in single quotes and the int
     * bare; a null string shows as null inside the quotes.
     */
    @Override public String toString() {
        return "MsgRequestPushRegister{" +
                "owner_id='" + owner_id + '\'' +
                ", register_id='" + register_id + '\'' +
                ", device_id='" + device_id + '\'' +
                ", device_name='" + device_name + '\'' +
                ", provider_id=" + provider_id +
                '}';
    }

}
