package dorreto.community.wkbno2o.model;

/**
 * A staff member who serves an order: nickname and phone.
 */
public class KejieModel {
    private String nickname;
    private String phone;

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }
}
