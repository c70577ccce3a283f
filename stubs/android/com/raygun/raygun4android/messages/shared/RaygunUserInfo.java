// Stand-in for Raygun's RaygunUserInfo, which no registry serves: the signed-in user that crash
// reports name.
package com.raygun.raygun4android.messages.shared;

public class RaygunUserInfo {
    private final String identifier;
    private final String firstName;
    private final String fullName;
    private final String email;

    public RaygunUserInfo(String identifier, String firstName, String fullName, String email) {
        this.identifier = identifier;
        this.firstName = firstName;
        this.fullName = fullName;
        this.email = email;
    }

    @Override
    public String toString() {
        return identifier + " (" + fullName + ", " + email + ")";
    }
}
