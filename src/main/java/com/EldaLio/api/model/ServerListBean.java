/*
 * Reads Result and Data itself, because Data is a list of servers rather than the string BaseBean
 * expects.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gift/GetServerList answer: the game's servers.
 */
public class ServerListBean {

    @SerializedName("Result")
    int code;
    @SerializedName("Data")
    List<Server> data;

    public int getCode() {
        return code;
    }

    public List<Server> getData() {
        return data;
    }

    /**
     * One server entry; both fields are Strings and stay null when their key is missing. The list
     * keeps the answer's order.
     */
    public static class Server {
        @SerializedName("ServerId")
        String serverId;
        @SerializedName("ServerName")
        String serverName;

        public String getServerId() {
            return serverId;
        }

        public String getServerName() {
            return serverName;
        }
    }
}
