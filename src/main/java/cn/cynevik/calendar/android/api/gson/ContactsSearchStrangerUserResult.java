/*
 * Holds a Gson-parsed response whose data member is one user profile made of six strings. The
 * profile also implements Parcelable, so it can travel between Android components. writeToParcel
 * and the Parcel constructor must handle the same fields in the same order, and CREATOR is the
 * entry point Android uses to rebuild the object. Gson sets fields by reflection and does not use
 * the Parcel path.
 */
package cn.cynevik.calendar.android.api.gson;

import android.os.Parcel;
import android.os.Parcelable;

import app.base2.ApiResult;

public class ContactsSearchStrangerUserResult extends ApiResult {

    /**
     * Null when the response has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Parcelable {
        /**
         * Required by the Parcelable contract; Android calls createFromParcel to rebuild one bean
         * and newArray to allocate typed arrays.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
        private String wm_id;
        private String avatar_url;
        private String user_name;
        private String alias;
        private String block_user_invitation;
        private String block_user_request;

        /**
         * The no-argument constructor lets the bean be created empty and then filled through the
         * setters.
         */
        public DataBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(wm_id);
            dest.writeString(avatar_url);
            dest.writeString(user_name);
            dest.writeString(alias);
            dest.writeString(block_user_invitation);
            dest.writeString(block_user_request);
        }

        /**
         * Reads the six strings in the exact order writeToParcel wrote them. Adding, removing or
         * reordering a field on only one side would shift every later value into the wrong field.
         */
        protected DataBean(Parcel in) {
            wm_id = in.readString();
            avatar_url = in.readString();
            user_name = in.readString();
            alias = in.readString();
            block_user_invitation = in.readString();
            block_user_request = in.readString();
        }

        public String getAlias() {
            return alias;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getBlock_user_invitation() {
            return block_user_invitation;
        }

        public String getBlock_user_request() {
            return block_user_request;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getWm_id() {
            return wm_id;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public void setBlock_user_invitation(String block_user_invitation) {
            this.block_user_invitation = block_user_invitation;
        }

        public void setBlock_user_request(String block_user_request) {
            this.block_user_request = block_user_request;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setWm_id(String wm_id) {
            this.wm_id = wm_id;
        }
    }
}
