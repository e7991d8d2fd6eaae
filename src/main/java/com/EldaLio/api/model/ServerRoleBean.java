/*
 * Reads Result and Data itself, because Data is a list of roles rather than a string.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gift/GetServerRole answer: this user's roles on one server.
 */
public class ServerRoleBean {

    @SerializedName("Result")
    int code;
    @SerializedName("Data")
    List<Role> data;

    public int getCode() {
        return code;
    }

    public List<Role> getData() {
        return data;
    }

    /**
     * One role entry; both fields are Strings and stay null when missing. The list keeps the
     * answer's order.
     */
    public static class Role {
        @SerializedName("RoleId")
        String roleId;
        @SerializedName("RoleName")
        String roleName;

        public String getRoleId() {
            return roleId;
        }

        public String getRoleName() {
            return roleName;
        }
    }
}
