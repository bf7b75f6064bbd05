package users;

/**
 * Holds one hidden {@code android.content.pm.UserInfo} object, whose fields are read by reflection.
 */
public class UserInfoWrapper {
    public final Object user;

    public UserInfoWrapper(Object user) {
        this.user = user;
    }
}
