package dorreto.community.wkbno2o.model;

/**
 * One staff member of yesterday's ranking: nickname, avatar address and the amount earned.
 */
public class RankModel {
    private String nickname;
    private String avatar;
    private String money;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMoney() {
        return money;
    }
}
