package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The phone number that the bind and unbind screens hand on under "model", with the captcha id
 * and captcha that a resend carries. The unbind screen is opened with the MD5 of the bound number
 * in the captcha id slot, and reads it back as getPhoneMd5.
 */
public class UnBindPhoneModel implements Parcelable {
    private String phone;
    private String captchaId;
    private String captcha;

    public UnBindPhoneModel() {
    }

    protected UnBindPhoneModel(Parcel in) {
        phone = in.readString();
        captchaId = in.readString();
        captcha = in.readString();
    }

    public UnBindPhoneModel withPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public UnBindPhoneModel setPhone(String phone) {
        return withPhone(phone);
    }

    public UnBindPhoneModel withCaptchaId(String captchaId) {
        this.captchaId = captchaId;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneNum() {
        return phone;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public String getPhoneMd5() {
        return captchaId;
    }

    public String getCaptcha() {
        return captcha;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(captchaId);
        dest.writeString(captcha);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UnBindPhoneModel> CREATOR = new Creator<UnBindPhoneModel>() {
        @Override
        public UnBindPhoneModel createFromParcel(Parcel in) {
            return new UnBindPhoneModel(in);
        }

        @Override
        public UnBindPhoneModel[] newArray(int size) {
            return new UnBindPhoneModel[size];
        }
    };
}
