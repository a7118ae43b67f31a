package com.quavizo.app.core.data.model.game;

import java.io.Serializable;

/**
 * Kept with a game download (its extra1): which game and which package it installs.
 */
public class GameExtraVo implements Serializable {

    private int gameid;
    private String client_package_name;

    public int getGameid() {
        return gameid;
    }

    public String getClient_package_name() {
        return client_package_name;
    }
}
