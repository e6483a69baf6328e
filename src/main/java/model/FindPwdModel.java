package model;

import android.os.Parcel;
import android.os.Parcelable;

import android.text.TextUtils;

/**
 * What the registration, password recovery and email binding steps hand on to the next screen
 * under "model": the account (a phone number or an email), the code the user typed and the chosen
 * password. The code is stored once, whichever name a step uses for it (code, verify code, or the
 * captcha id the recovery steps send with it).
 */
public class FindPwdModel implements Parcelable {
    private String email;
    private String phone;
    private String account;
    private String code;
    private String password;

    public FindPwdModel() {
    }

    protected FindPwdModel(Parcel in) {
        email = in.readString();
        phone = in.readString();
        account = in.readString();
        code = in.readString();
        password = in.readString();
    }

    public FindPwdModel setEmail(String email) {
        this.email = email;
        return this;
    }

    public FindPwdModel setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public FindPwdModel withAccount(String account) {
        this.account = account;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The account given as such, else the phone number, else the email.
     */
    public String getAccount() {
        if (!TextUtils.isEmpty(account)) {
            return account;
        }
        return !TextUtils.isEmpty(phone) ? phone : email;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setVerifyCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getVerifyCode() {
        return code;
    }

    public String getCaptchaId() {
        return code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(account);
        dest.writeString(code);
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FindPwdModel> CREATOR = new Creator<FindPwdModel>() {
        @Override
        public FindPwdModel createFromParcel(Parcel in) {
            return new FindPwdModel(in);
        }

        @Override
        public FindPwdModel[] newArray(int size) {
            return new FindPwdModel[size];
        }
    };
}
