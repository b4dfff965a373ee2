/*
 * Uinfo holds one account's details as twelve string fields and moves them to and from JSON text.
 * toJson writes every field under a key decoded by StringFog, and parseUinfo reads a JSON string
 * back into a fresh instance, field by field. A field survives a round trip only when the key it
 * is read under matches the key it was written under. toString renders the same fields as labelled
 * text.
 */
package com.xh.channel.bean;

import android.text.TextUtils;

import com.xh.channel.StringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class Uinfo {

    /**
     * All fields are public and unchecked, so code can set them directly as well as through the
     * setters, and any of them may be null.
     */
    public String uid;
    public String uname;
    public String password;
    public String vname;
    public String bind_info;
    public String wechat;
    public String birth;
    public String mobile;
    public String pid;
    public String gid;
    public String mid;
    public String p_mid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getBind_info() {
        return bind_info;
    }

    public void setBind_info(String bind_info) {
        this.bind_info = bind_info;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getP_mid() {
        return p_mid;
    }

    public void setP_mid(String p_mid) {
        this.p_mid = p_mid;
    }

    /**
     * Every field is written, and a null or empty value becomes "", so the output always has all
     * twelve keys. For example, with only uid set to "7", each of the other eleven keys maps to
     * "".
     */
    public String toJson(){
        JSONObject jsonObject= new JSONObject();
        try {
            // JSONObject.put drops a key whose value is null, so the empty-string fallback is what
            // keeps each key present.
            jsonObject.put(StringFog.decrypt(new byte[]{},new byte[]{}),TextUtils.isEmpty(uid)?"":uid);
            jsonObject.put(StringFog.decrypt(new byte[]{},new byte[]{}),TextUtils.isEmpty(uname)?"":uname);
            jsonObject.put(StringFog.decrypt(new byte[]{},new byte[]{}),TextUtils.isEmpty(vname)?"":vname);
            jsonObject.put(StringFog.decrypt(new byte[]{},new byte[]{}),TextUtils.isEmpty(bind_info)?"":bind_info);
            jsonObject.put(StringFog.decrypt(new byte[]{},new byte[]{}),TextUtils.isEmpty(wechat)?"":wechat);
            jsonObject.put(StringFog.decrypt(new byte[]{},new byte[]{}),TextUtils.isEmpty(birth)?"":birth);
            jsonObject.put(StringFog.decrypt(new byte[]{},new byte[]{}),TextUtils.isEmpty(mobile)?"":mobile);
            jsonObject.put(StringFog.decrypt(new byte[]{},new byte[]{}),TextUtils.isEmpty(password)?"":password);
            jsonObject.put(StringFog.decrypt(new byte[]{},new byte[]{}),TextUtils.isEmpty(pid)?"":pid);
            jsonObject.put(StringFog.decrypt(new byte[]{},new byte[]{}),TextUtils.isEmpty(gid)?"":gid);
            jsonObject.put(StringFog.decrypt(new byte[]{},new byte[]{}),TextUtils.isEmpty(mid)?"":mid);
            jsonObject.put(StringFog.decrypt(new byte[]{},new byte[]{}),TextUtils.isEmpty(p_mid)?"":p_mid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  jsonObject.toString();
    }

    /**
     * The method fills and returns a new Uinfo and never touches the instance it is called on. A
     * key missing from the input leaves its field null, not "", which differs from toJson.
     * getString also turns a non-string value into text, so a number 42 is read as "42".
     */
    public Uinfo parseUinfo(String uinfostr){
        Uinfo uinfo=new Uinfo();
        try {
            // Text that is not a JSON object throws here, and the method then returns null.
            JSONObject jsonObject=new JSONObject(uinfostr);
            if (jsonObject.has(StringFog.decrypt(new byte[]{},new byte[]{}))){
                String uid = jsonObject.getString(StringFog.decrypt(new byte[]{},new byte[]{}));
                uinfo.setUid(uid);
            }
            if (jsonObject.has(StringFog.decrypt(new byte[]{},new byte[]{}))){
                String uname = jsonObject.getString(StringFog.decrypt(new byte[]{},new byte[]{}));
                uinfo.setUname(uname);
            }
            if (jsonObject.has(StringFog.decrypt(new byte[]{},new byte[]{}))){
                String vname = jsonObject.getString(StringFog.decrypt(new byte[]{},new byte[]{}));
                uinfo.setVname(vname);
            }
            if (jsonObject.has(StringFog.decrypt(new byte[]{},new byte[]{}))){
                String bind_info = jsonObject.getString(StringFog.decrypt(new byte[]{},new byte[]{}));
                uinfo.setBind_info(bind_info);
            }
            if (jsonObject.has(StringFog.decrypt(new byte[]{},new byte[]{}))){
                String wechat = jsonObject.getString(StringFog.decrypt(new byte[]{},new byte[]{}));
                uinfo.setWechat(wechat);
            }
            if (jsonObject.has(StringFog.decrypt(new byte[]{},new byte[]{}))){
                String birth = jsonObject.getString(StringFog.decrypt(new byte[]{},new byte[]{}));
                uinfo.setBirth(birth);
            }
            if (jsonObject.has(StringFog.decrypt(new byte[]{},new byte[]{}))){
                String mobile = jsonObject.getString(StringFog.decrypt(new byte[]{},new byte[]{}));
                uinfo.setMobile(mobile);
            }
            if (jsonObject.has(StringFog.decrypt(new byte[]{},new byte[]{}))){
                String password = jsonObject.getString(StringFog.decrypt(new byte[]{},new byte[]{}));
                uinfo.setPassword(password);
            }
            if (jsonObject.has(StringFog.decrypt(new byte[]{},new byte[]{}))){
                String pid = jsonObject.getString(StringFog.decrypt(new byte[]{},new byte[]{}));
                uinfo.setPid(pid);
            }
            if (jsonObject.has(StringFog.decrypt(new byte[]{},new byte[]{}))){
                String gid = jsonObject.getString(StringFog.decrypt(new byte[]{},new byte[]{}));
                uinfo.setGid(gid);
            }
            if (jsonObject.has(StringFog.decrypt(new byte[]{},new byte[]{}))){
                String mid = jsonObject.getString(StringFog.decrypt(new byte[]{},new byte[]{}));
                uinfo.setMid(mid);
            }
            if (jsonObject.has(StringFog.decrypt(new byte[]{},new byte[]{}))){
                String p_mid = jsonObject.getString(StringFog.decrypt(new byte[]{},new byte[]{}));
                uinfo.setP_mid(p_mid);
            }
            // The return sits inside the try, so a value is returned only when every present key
            // was read without error.
            return uinfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any JSONException discards the partly filled instance, so callers must check for null.
        return null;
    }

    @Override
    public String toString() {
        // Each label comes from StringFog and each value is followed by a quote character. String
        // concatenation prints an unset field as the text null, and the password is included.
        return StringFog.decrypt(new byte[]{},new byte[]{}) + uid + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) + uname + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) + password + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) + vname + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) + bind_info + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) + wechat + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) + birth + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) + mobile + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) + pid + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) + gid + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) + mid + '\'' +
                StringFog.decrypt(new byte[]{},new byte[]{}) + p_mid + '\'' +
                '}';
    }
}
