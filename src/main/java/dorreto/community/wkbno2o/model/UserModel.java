/*
 * Keeps the staff member's details read-only: no constructor or setter fills them, so they stay
 * null or 0 until something writes the fields directly.
 */
package dorreto.community.wkbno2o.model;

import java.io.Serializable;

/**
 * The logged-in staff member, as the login reply gives it.
 */
public class UserModel implements Serializable {
    private String uid;
    private String phone;
    private String birthday;
    private String nickname;
    private String sex;
    /**
     * The coordinates stay 0.0 when the reply leaves them out.
     */
    private double lat;
    private double lng;

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
