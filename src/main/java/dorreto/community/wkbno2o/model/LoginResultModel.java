package dorreto.community.wkbno2o.model;

import java.io.Serializable;

/**
 * The result of a login: the ticket later requests carry and the user it belongs to.
 */
public class LoginResultModel implements Serializable {
    private String ticket;
    private UserModel user;

    public String getTicket() {
        return ticket;
    }

    public UserModel getUser() {
        return user;
    }
}
