/*
 * Login result with a token, a numeric userId and a phone, each stored and returned unchanged.
 * Absent keys leave token and phone null and userId 0.
 */
package cn.beldarix.baseframe.basebean;

public class LoginInfoBean extends BaseDataBean {

    /**
     * token is kept as given; nothing here checks it.
     */
    private String token;
    private int userId;
    private String phone; // empty: a phone must be bound

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
