/*
 * Holds a user's profile and fills it from a JSON reply. parse copies each key into the given
 * Profile only when JsonHelper.isSuccess accepts the reply; otherwise it leaves the object
 * untouched, so an existing instance keeps its old values. Missing string keys become empty
 * strings through optString, missing numbers become 0 and missing flags false. setBirthday trims
 * any time part after the date.
 */
package com.zalleria.entity;

import android.text.TextUtils;

import com.zalleria.helper.JsonHelper;

import org.json.JSONObject;

public class Profile {
    /**
     * username, mobile, email and birthday start as empty strings, while gender, status, photourl
     * and returnreason start null until parse or a setter fills them.
     */
    private String username = ""; // string 用户名
    private String mobile = ""; // string 手机号码
    private String email = ""; // string 邮箱
    private String birthday = ""; // string 生日,不带时分秒
    private String gender; // string 性别
    private String status; // string 状态
    private boolean isphotourl; // bool 是否上传头像
    private String photourl; // string 头像地址
    private long point; // long 用户积分
    private long returncode; // long 返回码
    private String returnreason; // string 返回错误信息

    /**
     * parse never touches genderId, so it stays 0 unless setGenderId is called.
     */
    private int genderId = 0;

    public static void parse(JSONObject json, Profile p) {
        if (JsonHelper.isSuccess(json)) {
            p.setUsername(json.optString("username"));
            p.setMobile(json.optString("mobile"));
            p.setEmail(json.optString("email"));
            p.setBirthday(json.optString("birthday"));
            p.setGender(json.optString("gender"));
            p.setStatus(json.optString("status"));
            p.setIsphotourl(json.optBoolean("isphotourl"));
            p.setPhotourl(json.optString("photourl"));
            p.setPoint(json.optLong("point"));
            // returncode and returnreason are copied only on a successful reply, so after a
            // failure this object does not carry the server's error.
            p.setReturncode(json.optLong("returncode"));
            p.setReturnreason(json.optString("returnreason"));
        }
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public int getGenderId() {
        return genderId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhotourl() {
        return photourl;
    }

    public long getPoint() {
        return point;
    }

    public long getReturncode() {
        return returncode;
    }

    public String getReturnreason() {
        return returnreason;
    }

    public String getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }

    public boolean isIsphotourl() {
        return isphotourl;
    }

    /**
     * A null or empty birthday is ignored, which keeps the previous value (an empty string on a
     * new Profile). Otherwise the text before the first space is kept, so a date followed by a
     * time keeps only the date, and a value with no space is stored whole. A value that begins
     * with a space stores an empty string.
     */
    public void setBirthday(String birthday) {

        if (!TextUtils.isEmpty(birthday)) {
            // 只保留空格前的日期部分
            String[] strs = birthday.split(" ");
            // The length check matters for a value made only of spaces. split turns it into an
            // empty array, and birthday is left unchanged.
            if (strs != null && strs.length > 0) {
                this.birthday = strs[0];
            }
        }
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGenderId(int genderId) {
        this.genderId = genderId;
    }

    public void setIsphotourl(boolean isphotourl) {
        this.isphotourl = isphotourl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public void setPoint(long point) {
        this.point = point;
    }

    public void setReturncode(long returncode) {
        this.returncode = returncode;
    }

    public void setReturnreason(String returnreason) {
        this.returnreason = returnreason;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUsername(String username) {
        this.username = username;
    }
    
}
