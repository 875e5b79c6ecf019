/*
 * Holds what authentication hands back to a caller: a token plus, when filled in, the user's name,
 * SIP password, role names and menu group tree; Lombok supplies accessors and a no-argument
 * constructor.
 */
package com.welrozo.telemetry.service.user.model;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@NoArgsConstructor
@Accessors(prefix = "")
public class AuthenticationRequestResponseModel {
    private String token;
    private String userName;
    private String sipPassword;
    private List<String> roles;
    private List<MenuGroupModel> groups;


    /**
     * Token-only form; the list fields and strings other than token stay null.
     */
    public AuthenticationRequestResponseModel(String token) {
        this.token = token;
    }

    public AuthenticationRequestResponseModel(String token,String userName, String sipPassword, List<String> roles,
                                              List<MenuGroupModel> groups) {
        this.token = token;
        this.userName = userName;
        this.sipPassword = sipPassword;
        this.roles = roles;
        this.groups = groups;
    }
}
