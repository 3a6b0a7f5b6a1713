/*
 * The stand-in server's data, in memory (part of stubs/server, see StubServer).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;

class Store {

    static class User {
        String id;
        String userName;
        String realName;
        String password;
        String mobile;
        String type;
        String sex = "";
        String city = "";
        String province = "";
        String birth = "";
        String email = "";
        String avatar = "";
        String profession = "";
        String disease = "";
        int score;
        String registerTime;
        String lastLoginTime = "";
    }

    final List<User> users = new ArrayList<>();
    private int nextId = 1000;

    String newId() {
        return String.valueOf(++nextId);
    }

    /** A user by user name or mobile number. */
    User findUser(String loginName) {
        for (User user : users) {
            if (loginName.equals(user.userName) || loginName.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }
}
