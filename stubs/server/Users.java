package server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Part of the server stand-in: the users signed up, found by account (mobile or email) or by the
 * token of their login.
 */
public class Users {

    private final List<User> users = new ArrayList<>();

    public User add() {
        User user = new User(10001 + users.size());
        users.add(user);
        return user;
    }

    public void remove(User user) {
        users.remove(user);
    }

    public List<User> all() {
        return users;
    }

    /** The user with this mobile number or email, or null. */
    public User find(String account) {
        for (User user : users) {
            if (account != null && (account.equals(user.mobile) || account.equalsIgnoreCase(user.email))) {
                return user;
            }
        }
        return null;
    }

    public User byId(int id) {
        for (User user : users) {
            if (user.id == id) {
                return user;
            }
        }
        return null;
    }

    public User byToken(String token) {
        for (User user : users) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /** Gives the user a new login token. */
    public String logIn(User user) {
        user.token = UUID.randomUUID().toString();
        return user.token;
    }
}
